package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import app.chat2.UiTheme

/**
 * App theme: UiTheme's light or dark palette (following the system setting) and its shapes.
 */
@Composable
fun ChatTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colors = UiTheme.colors(darkTheme),
        shapes = UiTheme.shapes,
        content = content
    )
}
