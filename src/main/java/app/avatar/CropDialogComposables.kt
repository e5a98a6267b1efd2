/*
 * Provides the crop dialog's close icon and its cancel and confirm labels as composables. Each one
 * is offered in two shapes: as a stored lambda, and as a static function that returns Unit typed
 * as Any. This serves callers that expect either form, and both paths end in the same private
 * composables.
 */
package app.avatar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

object CropDialogComposables {
    val closeIconLambda: @Composable () -> Unit = { closeIcon() }
    val cancelButtonLambda: @Composable RowScope.() -> Unit = { cancelButton() }
    val confirmButtonLambda: @Composable RowScope.() -> Unit = { confirmButton() }

    @JvmStatic
    @Composable
    fun closeIconContent(): Any {
        closeIcon()
        return Unit
    }

    @JvmStatic
    @Composable
    fun cancelButtonContent(scope: RowScope): Any {
        scope.cancelButton()
        return Unit
    }

    @JvmStatic
    @Composable
    fun confirmButtonContent(scope: RowScope): Any {
        scope.confirmButton()
        return Unit
    }

    @Composable
    private fun closeIcon() {
        // The second argument is the icon's content description, read by accessibility services.
        Icon(Icons.Default.Close, "关闭")
    }

    @Composable
    private fun RowScope.cancelButton() {
        Text("取消")
    }

    @Composable
    private fun RowScope.confirmButton() {
        Text("确认")
    }
}
