package app.editor;

import com.renridor.vedit.R;

/**
 * Posted to the main looper once an export ends. Hands the completion a localized message chosen
 * from the result code. The string is looked up when run, not when constructed.
 */
public final class ResultNotifier implements Runnable {
    public final r8.l_2 completion;
    public final int resultCode;
    public final VEditViewModel viewModel;

    public ResultNotifier(int resultCode, VEditViewModel vEditViewModel, r8.l_2 completion) {
        this.resultCode = resultCode;
        this.viewModel = vEditViewModel;
        this.completion = completion;
    }

    @Override
    public final void run() {
        int resultCode = this.resultCode;
        VEditViewModel viewModel = this.viewModel;
        r8.l_2 completion = this.completion;
        s8.f_2.e("this$0", viewModel);
        s8.f_2.e("$completion", completion);
        // 0 means succeeded, 1 means canceled, anything else failed
        completion.g(resultCode != 0
                ? resultCode != 1 ? androidx.lifecycle.o0_2.g(viewModel, R.string.failed)
                : androidx.lifecycle.o0_2.g(viewModel, R.string.canceled) : androidx.lifecycle.o0_2.g(viewModel, R.string.succeed));
    }
}
