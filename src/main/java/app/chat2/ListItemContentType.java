package app.chat2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListItemContentType implements Function1 {
    public final int kind;
    public final List items;

    public ListItemContentType(List items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    // Every kind only reads the item at the given index.
    @Override
    public final Object invoke(Object value) {
        // The argument must be a Number. Its int value indexes items, so an index out of range
        // throws from get.
        int index = ((Number) value).intValue();
        this.items.get(index);
        return null;
    }
}
