package app.chat2;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import functions.ZeroArgFunction;

public interface BackHandlerContent {
    /**
     * Like the other composables here, this takes the Composer and the changed bit mask last.
     */
    @Composable
    @FunctionKeyMeta(key = -1699173953, startOffset = 221, endOffset = 281)
    void BackHandler(boolean enabled, ZeroArgFunction onBack, Composer lastEdited, int changed);
}
