package app.ui.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import chat.ChatViewModel;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the dialog's states, scope and view model so the Compose call can pass only a Composer and
 * an Integer.
 */
public final class ApplicationsDialogBody implements kotlin.jvm.functions.Function2 {
    public final MutableState busy;
    public final MutableState mode;
    public final MutableState friendRequests;
    public final MutableState groupRequests;
    public final CoroutineScope scope;
    public final ChatViewModel viewModel;

    public ApplicationsDialogBody(MutableState busy, MutableState mode, MutableState friendRequests, MutableState groupRequests, CoroutineScope appScope, ChatViewModel chatViewModel) {
        this.scope = appScope;
        this.viewModel = chatViewModel;
        this.busy = busy;
        this.mode = mode;
        this.friendRequests = friendRequests;
        this.groupRequests = groupRequests;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // obj2 must be a non-null Integer. Unboxing null throws NullPointerException, and any
        // other type throws ClassCastException.
        int changed = (Integer) obj2;
        return ApplicationsDialogParts.body(this.scope, this.viewModel, this.busy, this.mode, this.friendRequests, this.groupRequests, composer, changed);
    }
}
