/*
 * A Kotlin function object that shows a given message in an alert dialog for the editor activity.
 * invoke builds the dialog with the export title and a close button handled by
 * ConfirmClickListener, shows it, and returns Unit.
 */
package com.renridor.vedit.scene;

import androidx.appcompat.app.AlertDialog;

import com.renridor.vedit.R;

import app.editor.ConfirmClickListener;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ExportAlertHandler extends Lambda implements Function1 {
  public final VEditActivity activity;

  @Override
  public final Object invoke(Object value) {
     String message = (String) value;

     AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

     builder.setTitle(R.string.export);
     builder.setMessage(message);

     ConfirmClickListener listener =
             new ConfirmClickListener(this.activity);

     builder.setPositiveButton(R.string.close, listener);

     builder.create().show();

     return Unit.INSTANCE;
  }

  /** Shows the message, as invoke does. */
  public final void showError(String message) {
     invoke(message);
  }

  public ExportAlertHandler(VEditActivity activity) {
     // Arity 1 for the Kotlin Lambda base, matching invoke's single argument.
     super(1);
     this.activity = activity;
  }
}
