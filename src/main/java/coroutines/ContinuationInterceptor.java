/*
 * Declares a context element that can wrap a continuation before it resumes and is told when that
 * wrapped continuation is released.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext.Element;

public interface ContinuationInterceptor extends Element {
    Continuation interceptContinuation(Continuation continuation);

    void releaseInterceptedContinuation(Continuation continuation);
}
