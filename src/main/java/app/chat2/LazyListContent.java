/*
 * Holds the twenty-two values a chat message list needs and passes them all into
 * ChatContent.listContent each time Compose invokes it with a composer and flags. The constructor
 * only stores references. No state is read or written here, so all reading and updating of the
 * eleven State and MutableState holders happens inside listContent. The same holders stay shared
 * with whoever else holds them.
 */
package app.chat2;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.ClipboardManager;

import java.util.Set;

import chat.ChatViewModel;
import model.User;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LazyListContent implements Function2 {
    public final LazyListState listState;
    public final User peer;
    public final ChatViewModel vm;
    public final State messagesState;
    public final State hasMoreItems;
    /**
     * The Set object itself is stored, not a snapshot, so listContent sees whatever the set holds
     * at invoke time.
     */
    public final Set readIds;
    public final ColumnScope columnScope;
    /**
     * A primitive captured at construction, fixed for this instance.
     */
    public final boolean isDark;
    /**
     * Takes one argument, while onMyAvatarClick takes none.
     */
    public final Function1 onAvatarClick;
    public final State senderState;
    public final Function0 onMyAvatarClick;
    public final ClipboardManager clipboard;
    public final MutableState loading;
    public final MutableState hasMore;
    public final MutableState page;

    /**
     * Unlike the State fields, lastReadTime and maxWidth are plain values fixed at construction;
     * passing a new value needs a new instance.
     */
    public final long lastReadTime;
    public final float maxWidth;
    /**
     * This and the four holders after it are MutableState, so listContent can write them and the
     * caller sees the change.
     */
    public final MutableState selectedMessage;
    public final MutableState menuOpen;
    public final MutableState replyState;
    public final MutableState focusInput;
    public final MutableState forwardState;


    /**
     * Eleven parameters are State or MutableState, so swapping two of them still compiles and
     * silently exchanges their roles.
     */
    public LazyListContent(LazyListState listState, User peer, ChatViewModel vm, State messagesState, State hasMoreItems, Set readIds, ColumnScope columnScope, boolean isDark, Function1 onAvatarClick, State senderState, Function0 onMyAvatarClick, ClipboardManager clipboard, MutableState loading, MutableState hasMore, MutableState page, long lastReadTime, float maxWidth, MutableState selectedMessage, MutableState menuOpen, MutableState replyState, MutableState focusInput, MutableState forwardState) {
        super();
        this.listState = listState;
        this.peer = peer;
        this.vm = vm;
        this.messagesState = messagesState;
        this.hasMoreItems = hasMoreItems;
        this.readIds = readIds;
        this.columnScope = columnScope;
        this.isDark = isDark;
        this.onAvatarClick = onAvatarClick;
        this.senderState = senderState;
        this.onMyAvatarClick = onMyAvatarClick;
        this.clipboard = clipboard;
        this.loading = loading;
        this.hasMore = hasMore;
        this.page = page;
        this.lastReadTime = lastReadTime;
        this.maxWidth = maxWidth;
        this.selectedMessage = selectedMessage;
        this.menuOpen = menuOpen;
        this.replyState = replyState;
        this.focusInput = focusInput;
        this.forwardState = forwardState;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        // A composer argument that is not a Composer throws ClassCastException before listContent
        // runs.
        Composer composer = (Composer) composerArg;
        // Unboxing throws NullPointerException on null and ClassCastException on a non-Integer.
        int changedFlags = ((Integer) changedArg).intValue();
        // Argument order here must match the field order above. The caller's flags go through as
        // given, with no bits added, unlike the restart lambdas in this package. Twenty-two
        // parameters take three changed ints; the last two are zero.
        ChatContent.listContent(listState, peer, vm, messagesState, hasMoreItems, readIds, columnScope, isDark, onAvatarClick, senderState, onMyAvatarClick, clipboard, loading, hasMore, page, lastReadTime, maxWidth, selectedMessage, menuOpen, replyState, focusInput, forwardState, composer, changedFlags, 0, 0);
        // Function2 must return an object, and Unit.INSTANCE is Kotlin's no-value result.
        return Unit.INSTANCE;
    }
}
