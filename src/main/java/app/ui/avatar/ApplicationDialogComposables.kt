/*
 * Exposes three composable lambdas that each render one fixed text label by calling a private
 * composable, so dialog slots can take the labels as values.
 */
package app.ui.avatar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver makes this lambda fit row-content parameters.
 */
val closeButtonLambda: @Composable RowScope.() -> Unit = @Composable {
  closeButton()
}

@Composable
private fun RowScope.closeButton() {
  Text("关闭")
}

val applyTitleLambda: @Composable () -> Unit = @Composable {
  applyTitle()
}

@Composable
private fun applyTitle() {
  Text("申请管理")
}

val rejectButtonLambda: @Composable RowScope.() -> Unit = @Composable {
  rejectButton()
}

@Composable
private fun RowScope.rejectButton() {
  Text(text = "拒绝")
}
