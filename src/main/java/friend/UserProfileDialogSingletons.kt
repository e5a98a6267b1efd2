/*
 * Gathers the composable pieces of a user profile dialog. These are the cancel, edit-profile and
 * logout button labels, a close icon, and field labels for username, phone, signature and password
 * change. Each is a lambda stored once in the object, so every caller gets the same instance.
 */
package friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Logout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object UserProfileDialogSingletons {
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("取消")
    }

    val editProfileLabel: @Composable RowScope.() -> Unit = {
        Text("编辑资料")
    }

    /**
     * The contentDescription is null, so accessibility services read only the adjacent text. The
     * 4dp spacer separates the 18dp icon from that text within the button row.
     */
    val logoutButtonLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Logout, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Text("退出登录")
    }

    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "关闭")
    }

    val usernameLabel: @Composable () -> Unit = {
        Text("用户名")
    }

    val phoneLabel: @Composable () -> Unit = {
        Text("手机号")
    }

    val signatureLabel: @Composable () -> Unit = {
        Text("个性签名")
    }

    /**
     * The label text tells the user that leaving this field empty means no change.
     */
    val newPasswordLabel: @Composable () -> Unit = {
        Text("新密码（留空不修改）")
    }

    val confirmPasswordLabel: @Composable () -> Unit = {
        Text("确认新密码")
    }
}
