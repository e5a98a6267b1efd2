/*
 * Zero-argument action whose kind picks one of two effects. Kind 0 moves the pending User held in
 * targetState into the view model's selection and then empties the state. Any other kind closes a
 * Boolean flag, points ChatHistoryStore at the signed-in user and starts a session refresh in the
 * view model's scope. The value type held by targetState therefore depends on kind.
 */
package app.chat3;

import androidx.compose.runtime.MutableState;

import app.chat5.AppContext;

import chat.ChatViewModel;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import model.User;

import history.ChatHistoryStore;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ClearTargetAction implements Function0 {

    // selects the action run by invoke()
    public final int kind;
    public final ChatViewModel viewModel;
    public final MutableState targetState;

    public ClearTargetAction(ChatViewModel vm, MutableState state, int kind) {
        this.kind = kind;
        this.viewModel = vm;
        this.targetState = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                User target = (User) targetState.getValue();
                // The value is read before the state is cleared, so the view model receives the
                // previous value, and a null target is passed through as it is.
                viewModel.setSelectedUser(target);
                targetState.setValue(null);
                break;
            default:
                targetState.setValue(false);
                Integer userId = AppContext.INSTANCE.currentUserId();
                if (userId != null) {
                    // A current user id of 42 is stored as the text 42, and with no signed-in user
                    // the history store is left untouched.
                    String userIdText = String.valueOf(userId.intValue());
                    if (userIdText != null) {
                        ChatHistoryStore.getInstance().setUserId(userIdText);
                    }
                }
                // The launch does not wait: invoke returns Unit without waiting for
                // SessionRefreshTask, and the history user id is already set when the task is
                // launched.
                BuildersKt.launch(
                        viewModel.scope,
                        EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        new SessionRefreshTask(viewModel, null, 3)
                );
                break;
        }
        return Unit.INSTANCE;
    }
}
