package app.ui.avatar;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.FunctionKeyMeta;

public interface AvatarCropScreen {
    /**
     * The last two parameters carry the Composer and an int from the Compose call.
     */
    @Composable
    @FunctionKeyMeta(endOffset = 513, key = 1790093379, startOffset = 338)
    void AvatarCropDialog(byte[] imageBytes, String label, functions.ZeroArgFunction callback, functions.TwoArgFunction selector, Composer factory, int spec);
}
