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

/**
 * Captures twenty-two values and passes them to ChatContent.listContent in constructor order,
 * followed by the Composer and changed flags.
 */
public final class LazyListContent implements Function2 {
    public final LazyListState lazyListState;
    public final User selectedItem;
    public final ChatViewModel coroutineScope;
    public final State listOffset;
    public final State visibleItems;
    public final Set selectedKeys;
    public final ColumnScope columnScope;
    public final boolean enabled;
    public final Function1 onLongPress;
    public final State showMenu;
    public final Function0 onDismiss;
    public final ClipboardManager clipboard;
    public final MutableState query;
    public final MutableState focused;
    public final MutableState cursor;

    public final long selectionStart;
    public final float rowHeight;
    public final MutableState hovered;
    public final MutableState pressed;
    public final MutableState expanded;
    public final MutableState dragOffset;
    public final MutableState scrollPosition;


    /**
     * Eleven parameters are State or MutableState, so swapping two of them still compiles and
     * silently exchanges their roles.
     */
    public LazyListContent(LazyListState lazyListState, User selectedItem, ChatViewModel coroutineScope, State listOffset, State visibleItems, Set selectedKeys, ColumnScope columnScope, boolean enabled, Function1 onLongPress, State showMenu, Function0 onDismiss, ClipboardManager clipboard, MutableState query, MutableState focused, MutableState cursor, long selectionStart, float rowHeight, MutableState hovered, MutableState pressed, MutableState expanded, MutableState dragOffset, MutableState scrollPosition) {
        super();
        this.lazyListState = lazyListState;
        this.selectedItem = selectedItem;
        this.coroutineScope = coroutineScope;
        this.listOffset = listOffset;
        this.visibleItems = visibleItems;
        this.selectedKeys = selectedKeys;
        this.columnScope = columnScope;
        this.enabled = enabled;
        this.onLongPress = onLongPress;
        this.showMenu = showMenu;
        this.onDismiss = onDismiss;
        this.clipboard = clipboard;
        this.query = query;
        this.focused = focused;
        this.cursor = cursor;
        this.selectionStart = selectionStart;
        this.rowHeight = rowHeight;
        this.hovered = hovered;
        this.pressed = pressed;
        this.expanded = expanded;
        this.dragOffset = dragOffset;
        this.scrollPosition = scrollPosition;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Integer) changedArg).intValue();
        // Argument order here must match the field order above. The caller's flags go through as
        // given, with no bits added, unlike the restart lambdas in this package. Twenty-two
        // parameters take three changed ints; the last two are zero.
        ChatContent.listContent(lazyListState, selectedItem, coroutineScope, listOffset, visibleItems, selectedKeys, columnScope, enabled, onLongPress, showMenu, onDismiss, clipboard, query, focused, cursor, selectionStart, rowHeight, hovered, pressed, expanded, dragOffset, scrollPosition, composer, changedFlags, 0, 0);
        return Unit.INSTANCE;
    }
}
