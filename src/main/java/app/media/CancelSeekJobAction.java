/*
 * Cancels the job of the scope it was built with; the seek loop in PlaybackEngine stops once its
 * job is no longer active.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class CancelSeekJobAction extends Lambda implements Function0 {
    public final CoroutineScope scope;

    @Override
    public final Object invoke() {
        Job job = (Job) this.scope.getCoroutineContext().get(Job.Key);
        if (job != null) {
            job.cancel(null);
            return Unit.INSTANCE;
        }
        // A scope without a Job cannot be cancelled this way, so the call fails loudly.
        throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + this.scope).toString());
    }

    public CancelSeekJobAction(CoroutineScope coroutineScope) {
        super(0);
        this.scope = coroutineScope;
    }
}
