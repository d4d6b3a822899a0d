/*
 * Starts a coroutine by intercepting a continuation and resuming it with a unit outcome through
 * the dispatched resumer. startCoroutine resumes a continuation that already exists.
 * startCoroutineCancellable first creates the coroutine from a block, a receiver and a completion,
 * and also takes an optional cancellation handler. In both paths, a throwable raised while
 * creating, intercepting or resuming reaches the completion as a failure outcome and is then
 * thrown again to the caller.
 */
package app.coroutines;

import app.continuation.Continuation;
import app.functions.BinaryFunction;
import app.functions.UnaryFunction;
import app.internal.DispatchedResumer;
import app.intrinsics.CoroutineIntrinsics;
import app.version.Failures;
import app.version.Outcome;
import app.version.Unit;

public abstract class CoroutineStartKt {
    public static final void startCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = CoroutineIntrinsics.intercepted(continuation);
            // The unit outcome is the first value the intercepted continuation receives.
            DispatchedResumer.resumeCancellable$default(intercepted, Outcome.of(Unit.INSTANCE), (UnaryFunction) null, 2, (Object) null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    /**
     * Bit 4 of mask marks the cancellation handler as omitted, so it becomes null. For example,
     * mask 4 starts the coroutine with no handler, while mask 0 keeps the one passed. Other bits
     * and obj are not read.
     */
    public static void startCoroutineCancellable$default(BinaryFunction block, Object receiver, Continuation completion, UnaryFunction onCancellation, int mask, Object obj) {
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }

    public static final void startCoroutineCancellable(BinaryFunction block, Object receiver, Continuation completion, UnaryFunction onCancellation) {
        try {
            Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutine(block, receiver, completion));
            DispatchedResumer.resumeCancellable(intercepted, Outcome.of(Unit.INSTANCE), onCancellation);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    // Resumes the completion with the failure and then rethrows it unchecked.
    private static final void resumeWithException(Continuation continuation, Throwable th) {
        continuation.resumeWith(Outcome.of(Failures.create(th)));
        // The throw statement lets callers end on this call. sneakyThrow never returns; it throws
        // th itself, even a checked exception, without declaring it.
        throw sneakyThrow(th);
    }

    /**
     * The cast to the type parameter is erased at run time, so thrown leaves unchanged and
     * unwrapped. The RuntimeException return type is never produced; it only makes "throw
     * sneakyThrow(...)" legal at call sites.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
