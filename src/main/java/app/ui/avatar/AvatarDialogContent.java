package app.ui.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import chat.ChatViewModel;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the dialog's states, scope and view model so the Compose call can pass only a Composer and
 * an Integer.
 */
public final class AvatarDialogContent implements kotlin.jvm.functions.Function2 {
    public final MutableState uriState;
    public final MutableState rectState;
    public final MutableState zoomState;
    public final MutableState visibleState;
    public final CoroutineScope scope;
    public final ChatViewModel host;

    public AvatarDialogContent(MutableState uriState, MutableState rectState, MutableState zoomState, MutableState visibleState, CoroutineScope appScope, ChatViewModel chatViewModel) {
        this.scope = appScope;
        this.host = chatViewModel;
        this.uriState = uriState;
        this.rectState = rectState;
        this.zoomState = zoomState;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // obj2 must be a non-null Integer. Unboxing null throws NullPointerException, and any
        // other type throws ClassCastException.
        int changed = (Integer) obj2;
        return AvatarComposables.dialogContent(this.scope, this.host, this.uriState, this.rectState, this.zoomState, this.visibleState, composer, changed);
    }
}
