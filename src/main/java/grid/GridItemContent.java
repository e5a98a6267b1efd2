package grid;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;

import java.util.List;

import app.chat2.EmojiGridItemKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * Item content of the emoji grid: the cell at the given index of the captured labels, which calls
 * the captured callback with its label when tapped.
 */
public final class GridItemContent implements Function4<Object, Object, Object, Object, Object> {
    public final List items;
    public final Function1 callback;

    public GridItemContent(List items, Function1 callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        LazyGridItemScope scope = (LazyGridItemScope) scopeArg;
        int index = ((Integer) indexArg).intValue();
        Composer composer = (Composer) composerArg;
        EmojiGridItemKt.EmojiGridItem(scope, items, callback, index, composer, 0);
        return Unit.INSTANCE;
    }
}
