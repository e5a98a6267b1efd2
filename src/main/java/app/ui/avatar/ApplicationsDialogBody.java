/*
 * Wraps the applications dialog's state as a two-argument Compose content lambda. invoke casts the
 * composer and the changed-flags integer. It passes them, with the scope, the view model and the
 * four states, to ApplicationsDialogParts.body and returns its result.
 */
package app.ui.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import chat.ChatViewModel;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class ApplicationsDialogBody implements Function2 {
    public final MutableState busy;
    public final MutableState mode;
    public final MutableState friendRequests;
    public final MutableState groupRequests;
    public final CoroutineScope scope;
    public final ChatViewModel viewModel;

    /**
     * The constructor takes the scope and view model last, while body takes them first, so check
     * argument order when adding a parameter.
     */
    public ApplicationsDialogBody(MutableState busy, MutableState mode, MutableState friendRequests, MutableState groupRequests, CoroutineScope appScope, ChatViewModel chatViewModel) {
        this.scope = appScope;
        this.viewModel = chatViewModel;
        this.busy = busy;
        this.mode = mode;
        this.friendRequests = friendRequests;
        this.groupRequests = groupRequests;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg must be a non-null Integer. Unboxing null throws NullPointerException, and any
        // other type throws ClassCastException.
        int changed = (Integer) changedArg;
        return ApplicationsDialogParts.body(this.scope, this.viewModel, this.busy, this.mode, this.friendRequests, this.groupRequests, composer, changed);
    }
}
