package app.picker

import androidx.compose.runtime.Composable

/** The platform's file picker, registered once in the activity's composition. */
interface FilePickerContent {
    @Composable
    fun Register()
}
