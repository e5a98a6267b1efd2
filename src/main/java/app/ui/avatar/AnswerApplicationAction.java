/*
 * A click handler for an application row's reject and accept buttons. When invoked, it builds an
 * AnswerApplicationTask from its captured states and launches that task in the captured scope. The
 * busy, mode and request-list states are shared with the row and the dialog, so the task's changes
 * show up there.
 */
package app.ui.avatar;

import androidx.compose.runtime.MutableState;

import chat.ChatViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnswerApplicationAction implements Function0 {
    /**
     * This is the scope the answer coroutine is launched in, so its lifetime bounds the request.
     */
    public final CoroutineScope scope;
    public final MutableState groupRequests;
    public final MutableState friendRequests;
    public final User user;
    /**
     * The task reads the mode when it runs, so the tab selected at that moment decides between a
     * group and a friend request.
     */
    public final MutableState mode;
    public final ChatViewModel viewModel;
    /**
     * This holds the id of the request being answered, or null when no request is running.
     */
    public final MutableState busy;
    /**
     * ApplicationRow passes 0 for reject and 1 for accept.
     */
    public final int kind;

    public AnswerApplicationAction(User user, CoroutineScope appScope, ChatViewModel viewModel, MutableState busy, MutableState mode, MutableState friendRequests, MutableState groupRequests, int kind) {
        this.kind = kind;
        this.user = user;
        this.scope = appScope;
        this.viewModel = viewModel;
        this.busy = busy;
        this.mode = mode;
        this.friendRequests = friendRequests;
        this.groupRequests = groupRequests;
    }

    /**
     * The user id is read when invoked, not when built. The only difference between kinds is the
     * boolean flag: kind 0 passes false and every other kind passes true. The coroutine is
     * launched without waiting for it to finish.
     */
    @Override
    public final Object invoke() {
        int userId;
        switch (this.kind) {
            case 0:
                userId = this.user.getId();
                AnswerApplicationTask rejectTask = new AnswerApplicationTask(userId, this.viewModel, this.busy, false, this.mode, this.friendRequests, this.groupRequests, null);
                // With an empty context the task starts on the scope's own dispatcher. The network
                // call is moved to IO inside answerApplication.
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, rejectTask);
                return Unit.INSTANCE;
            default:
                userId = this.user.getId();
                AnswerApplicationTask acceptTask = new AnswerApplicationTask(userId, this.viewModel, this.busy, true, this.mode, this.friendRequests, this.groupRequests, null);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, acceptTask);
                return Unit.INSTANCE;
        }
    }
}
