package app.chat3;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material.ScaffoldState;
import androidx.compose.material.SnackbarHostState;
import androidx.compose.runtime.Composer;

import core.model.AppVersionInfo;

import coroutines.CoroutineContext;

import functions.Function3;

import kotlin.Unit;

import app.chat4.b1_2;

import q8.n_2;

import settings.MessageSender;

/**
 * One Function3 whose behavior is chosen by kind. Each branch casts captured to its own type, so
 * the object passed in must match the kind.
 */
public final class MultiActionFunction implements Function3 {

    // selects the action run by invoke()
    public final int kind;
    public final Object captured;

    public MultiActionFunction(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    /**
     * Always sets kind 4. The node argument is not stored.
     */
    public MultiActionFunction(y8.c_2 scheduler, y8.b_2 node) {
        this.kind = 4;
        this.captured = scheduler;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (kind) {
            case 0:
                return JoinGroupContinuation.snackbarHost((ScaffoldState) this.captured, (SnackbarHostState) p1,
                        (Composer) p2, (Integer) p3);
            case 1:
                return MessageSender.versionInfoRow((AppVersionInfo) this.captured, (RowScope) p1,
                        (Composer) p2, (Integer) p3);
            // Only the throwable reaches the handler. p2 and the context are ignored.
            case 2: {
                b1_2 handler = (b1_2) this.captured;
                Throwable throwable = (Throwable) p1;
                CoroutineContext context = (CoroutineContext) p3;
                handler.invoke(throwable);
                return Unit.INSTANCE;
            }
            case 3: {
                n_2 cont = (n_2) this.captured;
                // Only a null first argument is accepted. Anything else throws ClassCastException.
                if (p1 != null) {
                    throw new ClassCastException();
                }
                return new androidx.compose.foundation.contextmenu.i_2(5, p3, cont);
            }
            case 4: {
                y8.c_2 scheduler = (y8.c_2) this.captured;
                Throwable throwable = (Throwable) p1;
                Unit result = (Unit) p2;
                CoroutineContext context = (CoroutineContext) p3;
                // Sets h on the scheduler to null before f(null) runs.
                y8.c_2.h.set(scheduler, null);
                scheduler.f(null);
                return Unit.INSTANCE;
            }
            // Covers every kind other than 0 to 4, including negative values.
            default: {
                y8.g_2 items = (y8.g_2) this.captured;
                Throwable throwable = (Throwable) p1;
                Unit result = (Unit) p2;
                CoroutineContext context = (CoroutineContext) p3;
                items.b();
                return Unit.INSTANCE;
            }
        }
    }
}
