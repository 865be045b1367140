/*
 * Turns an export result code into a localized status string and passes it to a completion
 * function. VideoSaver posts it to the main looper, so the function runs on the UI thread.
 */
package app.editor;

import com.renridor.vedit.R;

public final class ResultNotifier implements Runnable {
    /**
     * Receives the chosen message. Its return value is discarded.
     */
    public final kotlin.jvm.functions.Function1 completion;
    public final int resultCode;
    public final EditorViewModel viewModel;

    public ResultNotifier(int resultCode, EditorViewModel vEditViewModel, kotlin.jvm.functions.Function1 completion) {
        this.resultCode = resultCode;
        this.viewModel = vEditViewModel;
        this.completion = completion;
    }

    @Override
    public final void run() {
        int resultCode = this.resultCode;
        EditorViewModel viewModel = this.viewModel;
        kotlin.jvm.functions.Function1 completion = this.completion;
        // Both values are checked before any string lookup, so a null view model or completion
        // throws here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewModel, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "$completion");
        // 0 means succeeded, 1 means canceled, anything else failed
        completion.invoke(resultCode != 0
                ? resultCode != 1 ? ViewModels.getString(viewModel, R.string.failed)
                : ViewModels.getString(viewModel, R.string.canceled) : ViewModels.getString(viewModel, R.string.succeed));
    }
}
