package app.ui.avatar

import androidx.compose.runtime.Composable

interface AvatarCropScreen {
    /**
     * Shows the crop dialog for the picked image; onDismiss closes it, onConfirm receives the
     * cropped bytes and the file name.
     */
    @Composable
    fun AvatarCropDialog(imageBytes: ByteArray, fileName: String, onDismiss: () -> Unit, onConfirm: (ByteArray, String) -> Unit)
}
