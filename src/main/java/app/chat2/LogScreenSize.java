/*
 * Coroutine body that prints one debug line for a packed screen size. The long stores the width's
 * float bits in its upper 32 bits and the height's in its lower 32 bits. create copies that long
 * into a new instance for each run, and invokeSuspend decodes both halves and prints them with a
 * small-screen flag.
 */
package app.chat2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LogScreenSize extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long size;

    public LogScreenSize(long size, Continuation continuation) {
        super(2, continuation);
        this.size = size;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LogScreenSize(this.size, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LogScreenSize) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        long size = this.size;
        // Example: a size with 411.0f in the upper half and 891.0f in the lower half prints
        // "Screen size: 411.0.dp x 891.0.dp, isSmallScreen: true".
        String width = Float.intBitsToFloat((int) (size >>> 32)) + ".dp";
        String height = Float.intBitsToFloat((int) size) + ".dp";
        // screens narrower than 600dp count as small
        boolean isSmallScreen = Float.compare(Float.intBitsToFloat((int) (size >>> 32)), 600f) < 0;
        String message = new StringBuilder("[LoginRegisterApp DEBUG] Screen size: ").append(width).append(" x ").append(height).append(", isSmallScreen: ").append(isSmallScreen).toString();
        System.out.println(message);
        return Unit.INSTANCE;
    }
}
