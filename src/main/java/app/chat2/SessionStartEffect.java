/*
 * Coroutine body for two start-up effects, with kind chosen by the constructor used. Kind 0
 * launches AutoLoginLambda once and marks loadedState. When that job completes, kind 0 reads the
 * auth repository's login state to prefill the account state and post a notice. Kind 1 only
 * launches AvatarLoadLambda in its captured scope, passing the view model and two states. create
 * copies the captured fields into a new instance of the same kind and ignores the receiver value.
 */
package app.chat2;

import androidx.compose.runtime.MutableState;

import app.chat5.LoginSuccess;
import app.ui.avatar.AvatarLoadLambda;
import chat.ChatDependencies;
import chat.ChatViewModel;
import chat.AutoLoginLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SessionStartEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The first constructor sets it to 1 and the second to 0. create and invokeSuspend send every
     * value other than 0 down the kind 1 path.
     */
    public final int kind;
    /**
     * owner is the ChatDependencies for kind 0 and the launch scope for kind 1. extra is the
     * notice state for kind 0 and the ChatViewModel for kind 1.
     */
    public final Object owner;
    public final Object extra;
    public final MutableState loadedState;
    public final MutableState valueState;

    public SessionStartEffect(CoroutineScope scope, ChatViewModel viewModel, MutableState userState, MutableState avatarState, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.owner = scope;
        this.extra = viewModel;
        this.loadedState = userState;
        this.valueState = avatarState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new SessionStartEffect((ChatDependencies) this.owner, this.loadedState, this.valueState, (MutableState) this.extra, continuation);
            default:
                return new SessionStartEffect((CoroutineScope) this.owner, (ChatViewModel) this.extra, this.loadedState, this.valueState, continuation);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SessionStartEffect) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                ChatDependencies chatDependencies = (ChatDependencies) this.owner;
                ResultKt.throwOnFailure(result);
                // loadedState makes this a one-time step. Once true, later runs skip both
                // AutoLoginLambda and the fill, even if no username was found.
                if (!((Boolean) this.loadedState.getValue()).booleanValue()) {
                    Job autoLogin = BuildersKt.launch(chatDependencies.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AutoLoginLambda(chatDependencies, null, 0));
                    // Set right after launch, without waiting for the job, so a rerun while
                    // auto-login is still in progress does not start a second one.
                    this.loadedState.setValue(Boolean.TRUE);
                    // The login state is read once the auto-login has finished.
                    autoLogin.invokeOnCompletion(cause -> {
                    String username = null;
                    Object value = chatDependencies.authRepository.loginState.getValue();
                    LoginSuccess loginSuccess;
                    // Any login state other than LoginSuccess, or a null or blank user id, leaves
                    // both the account state and the notice state untouched.
                    if (value instanceof LoginSuccess) {
                        loginSuccess = (LoginSuccess) value;
                    } else {
                        loginSuccess = null;
                    }
                    if (loginSuccess != null) {
                        username = loginSuccess.getUserId();
                    }
                    if (username != null && !StringsKt.isBlank(username)) {
                        this.valueState.setValue(username);
                        ((MutableState) this.extra).setValue("已填充上次使用的账号");
                    }
                    return Unit.INSTANCE;
                    });
                }
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(result);
                // Kind 1 does no work of its own and returns at once after handing off to
                // AvatarLoadLambda.
                BuildersKt.launch((CoroutineScope) this.owner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AvatarLoadLambda((ChatViewModel) this.extra, this.loadedState, this.valueState, null));
                return Unit.INSTANCE;
        }
    }

    public SessionStartEffect(ChatDependencies dependencies, MutableState loadedState, MutableState accountState, MutableState noticeState, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.owner = dependencies;
        this.loadedState = loadedState;
        this.valueState = accountState;
        this.extra = noticeState;
    }
}
