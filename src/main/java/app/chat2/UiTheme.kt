/*
 * Holds the chat UI's visual theme: light and dark Material palettes, one set of rounded shapes, a
 * background gradient and a press-scale animation helper. Callers choose palette and gradient
 * through separate isDark arguments, so passing the same flag keeps them matched. The shapes are
 * shared by both modes. rememberElasticScale links an InteractionSource's pressed state to a
 * spring animation, so a component shrinks while pressed and springs back on release.
 */
package app.chat2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.Shapes
import androidx.compose.material.lightColors
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object UiTheme {
    /**
     * 浅色主题
     */
    private val LightColors = lightColors(
        primary = Color(0xFFD78345),
        primaryVariant = Color(0xFFBA6D35),
        secondary = Color(0xFFE8A474),
        secondaryVariant = Color(0xFFCC8754),
        background = Color(0xFFF8F5F2),
        surface = Color(0xFFFFFDFC),
        error = Color(0xFFD74A3D),
        onPrimary = Color(0xFFFFF7EF),
        onSecondary = Color(0xFF2C221A),
        onBackground = Color(0xFF2F2A25),
        onSurface = Color(0xFF312B27),
        onError = Color(0xFFFFFFFF)
    )

    /**
     * 深色主题
     */
    private val DarkColors = darkColors(
        primary = Color(0xFFE3A16D),
        primaryVariant = Color(0xFFC98655),
        secondary = Color(0xFFF0B285),
        secondaryVariant = Color(0xFFD69666),
        background = Color(0xFF191512),
        surface = Color(0xFF241D19),
        error = Color(0xFFFF8A7A),
        onPrimary = Color(0xFF2B190F),
        onSecondary = Color(0xFF321F13),
        onBackground = Color(0xFFF2E4D7),
        onSurface = Color(0xFFECDAC8),
        onError = Color(0xFF250D0A)
    )

    /**
     * The palette for the given theme, for theme.ChatTheme.
     */
    fun colors(isDark: Boolean): Colors = if (isDark) DarkColors else LightColors

    /**
     * 柔和圆角风格
     */
    val shapes = Shapes(
        small = RoundedCornerShape(10.dp),
        medium = RoundedCornerShape(16.dp),
        large = RoundedCornerShape(22.dp)
    )

    /**
     * 背景渐变
     */
    fun gradientBrush(isDark: Boolean): Brush {
        // Each mode uses three warm stops; with default start and end offsets the gradient runs
        // from the top-left to the bottom-right of the drawn area.
        return if (isDark) {
            Brush.linearGradient(
                colors = listOf(
                    Color(0xFF875126),
                    Color(0xFFA26433),
                    Color(0xFFC07D4A)
                )
            )
        } else {
            Brush.linearGradient(
                colors = listOf(
                    Color(0xFFCA763A),
                    Color(0xFFD9894C),
                    Color(0xFFE9A770)
                )
            )
        }
    }

    /**
     * 按下缩放，松开回弹
     */
    @Composable
    fun rememberElasticScale(
        interactionSource: InteractionSource,
        pressedScale: Float = 0.92f
    ): Float {
        // Reading this state makes the caller recompose whenever the pressed state flips.
        val pressed = interactionSource.collectIsPressedAsState().value
        // The target is pressedScale while pressed (0.92 by default, 8% smaller) and 1 otherwise;
        // a damping ratio of 0.5 lets the spring overshoot before settling, which gives the
        // rebound.
        return animateFloatAsState(
            targetValue = if (pressed) pressedScale else 1f,
            animationSpec = spring(
                dampingRatio = 0.5f,
                stiffness = 200f
            )
        ).value
    }
}
