package com.renridor.vedit.scene;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.renridor.vedit.R;

import app.editor.ConfirmClickListener;

import functions.Function1;

import internal.Lambda;

import lang.Unit;

/**
 * Shows the export dialog with the given message and one close button wired to
 * ConfirmClickListener.
 */
public final class ExportAlertHandler extends Lambda implements Function1 {
  public final VEditActivity activity;

  @Override
  public final Object invoke(Object value) {
     // The value must be a String, or the cast throws.
     String message = (String) value;

     AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

     AlertController.AlertParams param = builder.P;
     param.mTitle = param.mContext.getText(R.string.export);
     builder.P.mMessage = message;

     ConfirmClickListener listener =
             new ConfirmClickListener(this.activity);

     builder.b(R.string.close, listener);

     builder.a().show();

     return Unit.INSTANCE;
  }

  public ExportAlertHandler(VEditActivity activity) {
     super(1);
     this.activity = activity;
  }
}
