package app.chat2;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpSize;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.TextUtil;

public final class LogScreenSize extends SuspendLambda implements Function2 {
    public final long size;

    /**
     * size is a packed DpSize value, and width and height are read back out of it.
     */
    public LogScreenSize(long j, Continuation continuation) {
        super(2, continuation);
        this.size = j;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LogScreenSize(this.size, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LogScreenSize) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.A0(obj);
        long size = this.size;
        String width = Dp.toString_impl(DpSize.getWidth_D9Ej5fM(size));
        String height = Dp.toString_impl(DpSize.getHeight_D9Ej5fM(size));
        // screens narrower than 600dp count as small
        boolean isSmallScreen = Dp.compareTo_0680j_4_2(DpSize.getWidth_D9Ej5fM(size), Dp.constructor_impl(600)) < 0;
        // Example: a width of 411dp logs isSmallScreen true. Exactly 600dp logs false, because the
        // compare is strictly less than. Output goes to standard out only.
        String message = TextUtil.builderOf("[LoginRegisterApp DEBUG] Screen size: ", width, " x ", height, ", isSmallScreen: ").append(isSmallScreen).toString();
        System.out.println((Object) message);
        return Unit.INSTANCE;
    }
}
