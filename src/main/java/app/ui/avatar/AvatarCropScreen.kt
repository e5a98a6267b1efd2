package app.ui.avatar

import androidx.compose.runtime.Composable

interface AvatarCropScreen {
    /**
     * Shows the crop dialog for the picked image; callback closes it, selector receives the
     * cropped bytes and the file name.
     */
    @Composable
    fun AvatarCropDialog(imageBytes: ByteArray, label: String, callback: () -> Unit, selector: (ByteArray, String) -> Unit)
}
