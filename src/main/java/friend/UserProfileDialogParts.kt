/*
 * Builds the own-profile dialog around states that UserProfileDialog remembers for the dialog's
 * lifetime: the loaded user and avatar, the edit flag and the draft fields. The body switches
 * between a read-only view and an edit form on editing, and keeps its own states for the pending
 * crop, the status message and the save spinner. Saving runs saveProfile, and when the server
 * accepts the change, ProfileDialogLoader re-fetches the profile into the same states. A tapped
 * avatar goes from FilePicker to AvatarCropDialog to uploadFile and is then shown from the cropped
 * bytes.
 */
package friend

import android.graphics.BitmapFactory
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.avatar.AvatarCropDialogComponent
import app.avatar.CropLambdaDispatch
import app.avatar.FilePicker
import app.chat2.ScreenStateEffect
import app.chat2.RowSlotContent
import app.chat4.ChatApi
import app.chat4.uploadFile
import app.chat5.AppContext
import app.ui.avatar.DualComposable
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.User

/**
 * The own profile dialog: profile, avatar change (pick, crop, upload), profile editing and
 * logout.
 */
@Composable
fun UserProfileDialog(vm: ChatViewModel, scope: CoroutineScope, onDismiss: () -> Unit, onLogout: () -> Unit) {
    // Remembered without keys, these live as long as the dialog stays in composition and start
    // empty until the profile arrives.
    val user = remember { mutableStateOf<User?>(null) }
    val avatar = remember { mutableStateOf<ImageBitmap?>(null) }
    val editing = remember { mutableStateOf(false) }
    val username = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val signature = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    // Keyed on Unit, the effect runs once per entry into composition and is handed the scope,
    // user, avatar and the three editable field states.
    LaunchedEffect(
        Unit,
        block = ScreenStateEffect(scope, user, avatar, username, phone, signature, null) as suspend CoroutineScope.() -> Unit
    )
    // Dismissal goes to onDismiss; the Surface content comes from CropLambdaDispatch, which is
    // handed all twelve of the dialog's callbacks and states.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.medium) {
            (CropLambdaDispatch(
                onDismiss, onLogout, user, scope, vm, avatar, editing, username, phone, signature, newPassword, confirmPassword
            ) as @Composable () -> Unit)()
        }
    }
}

/**
 * Composable pieces of the profile dialog; the three public ones return Unit typed as Any.
 */
object UserProfileDialogParts {
    /** The "edit profile" button of the profile view. */
    @JvmStatic
    @Composable
    fun editProfileButton(action: () -> Unit, editing: MutableState<Boolean>): Any {
        // The button is enabled only while editing is false.
        Button(onClick = action, enabled = !editing.value, content = UserProfileDialogSingletons.editProfileLabel)
        return Unit
    }

    /** Label of the save button: a spinner while saving. */
    @JvmStatic
    @Composable
    fun saveButtonLabel(saving: MutableState<Boolean>, scope: RowScope): Any {
        // Swaps the label for a 16 dp spinner while saving is true.
        if (saving.value) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        } else {
            Text("保存")
        }
        return Unit
    }

    /** Body of the profile dialog. */
    @JvmStatic
    @Composable
    fun body(
        onDismiss: () -> Unit,
        onLogout: () -> Unit,
        user: MutableState<User?>,
        scope: CoroutineScope,
        vm: ChatViewModel,
        avatar: MutableState<ImageBitmap?>,
        editing: MutableState<Boolean>,
        username: MutableState<String>,
        phone: MutableState<String>,
        signature: MutableState<String>,
        newPassword: MutableState<String>,
        confirmPassword: MutableState<String>
    ): Any {
        // cropBytes doubles as the crop dialog's open flag: non-null bytes show the dialog at the
        // end of body, and its dismiss callback sets them back to null. cropName keeps avatar.jpg
        // until a pick reports a name.
        val cropBytes = remember { mutableStateOf<ByteArray?>(null) }
        val cropName = remember { mutableStateOf("avatar.jpg") }
        val message = remember { mutableStateOf("") }
        val saving = remember { mutableStateOf(false) }

        // Scrolls because the edit form stacks five fields under the avatar.
        Column(modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState())) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(if (editing.value) "编辑资料" else "个人资料", style = MaterialTheme.typography.h6, modifier = Modifier.weight(1f))
                IconButton(onClick = onDismiss, content = UserProfileDialogSingletons.closeIcon)
            }
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Tapping the avatar picks an image; the picked bytes open the crop dialog.
                UserAvatar(user.value, avatar.value, 80, Modifier.clickable {
                    // The pick handler is installed on each tap before the request, so picked
                    // bytes land in this dialog's crop states; with no pickCallback set, the tap
                    // does nothing.
                    FilePicker.onImagePicked = { bytes, name ->
                        cropName.value = name
                        cropBytes.value = bytes
                    }
                    FilePicker.pickCallback?.invoke("image/*")
                })
                Spacer(modifier = Modifier.height(8.dp))
                // View mode lists only what is known: an unloaded user gives an empty name and no
                // id line, and blank email, phone and signature are left out.
                if (!editing.value) {
                    val me = user.value
                    Text(me?.username ?: "", style = MaterialTheme.typography.subtitle1)
                    me?.let { Text("账号: ${it.id}", style = MaterialTheme.typography.caption) }
                    me?.email?.takeIf { it.isNotBlank() }?.let { Text("邮箱: $it") }
                    me?.phone?.takeIf { it.isNotBlank() }?.let { Text("手机号: $it") }
                    me?.signature?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.body2) }
                }
            }
            // One message line serves every flow: entering edit mode clears it, and saving and
            // uploading write their progress or result here.
            if (message.value.isNotEmpty()) {
                Text(message.value, color = MaterialTheme.colors.primary, modifier = Modifier.padding(vertical = 8.dp))
            }
            if (!editing.value) {
                // DualComposable receives a lambda that clears the message and sets editing, along
                // with the editing state and 1.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    (DualComposable({ message.value = ""; editing.value = true }, editing, 1) as @Composable () -> Unit)()
                    TextButton(onClick = onLogout, content = UserProfileDialogSingletons.logoutButtonLabel)
                }
            } else {
                // The fields edit the states shared with UserProfileDialog directly, so Cancel
                // keeps any typed username, phone or signature and clears only the two password
                // drafts.
                OutlinedTextField(username.value, { username.value = it }, label = UserProfileDialogSingletons.usernameLabel, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(
                    phone.value, { phone.value = it }, label = UserProfileDialogSingletons.phoneLabel, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(signature.value, { signature.value = it }, label = UserProfileDialogSingletons.signatureLabel, modifier = Modifier.fillMaxWidth())
                // Both password fields are masked; their equality is checked only when saving.
                OutlinedTextField(
                    newPassword.value, { newPassword.value = it }, label = UserProfileDialogSingletons.newPasswordLabel, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    confirmPassword.value, { confirmPassword.value = it }, label = UserProfileDialogSingletons.confirmPasswordLabel, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth()
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
                ) {
                    TextButton(
                        onClick = {
                            editing.value = false
                            newPassword.value = ""
                            confirmPassword.value = ""
                        },
                        content = UserProfileDialogSingletons.cancelLabel
                    )
                    // Saving runs in the dialog's scope, and the button is disabled while saving
                    // is true, so taps during a request do nothing.
                    Button(
                        onClick = {
                            scope.launch {
                                if (saveProfile(editing, username, phone, signature, newPassword, confirmPassword, message, saving)) {
                                    // After the server accepts the change, ProfileDialogLoader
                                    // re-reads the profile and overwrites user and the three field
                                    // states, plus the avatar when the user has a non-blank avatar
                                    // URL; with no token or no profile it changes nothing.
                                    scope.launch(block = ProfileDialogLoader(user, avatar, username, phone, signature, null))
                                }
                            }
                        },
                        enabled = !saving.value,
                        content = RowSlotContent(saving, 7) as @Composable RowScope.() -> Unit
                    )
                }
            }
        }

        // The upload reports its progress in message. The returned URL is only checked for null:
        // on success the cropped bytes are decoded locally for display. Bytes that fail to decode
        // leave the old avatar while the message still reports the upload.
        val bytes = cropBytes.value
        if (bytes != null) {
            AvatarCropDialogComponent.AvatarCropDialog(bytes, cropName.value, { cropBytes.value = null }) { cropped, name ->
                scope.launch {
                    message.value = "正在上传头像..."
                    val url = uploadFile(name, cropped)
                    if (url != null) {
                        BitmapFactory.decodeByteArray(cropped, 0, cropped.size)?.let { avatar.value = it.asImageBitmap() }
                        message.value = "头像已上传"
                    } else {
                        message.value = "头像上传失败"
                    }
                }
            }
        }
        return Unit
    }

    /** Checks the form and sends it with ChatApi.updateProfile; true when the server took it. */
    private suspend fun saveProfile(
        editing: MutableState<Boolean>,
        username: MutableState<String>,
        phone: MutableState<String>,
        signature: MutableState<String>,
        newPassword: MutableState<String>,
        confirmPassword: MutableState<String>,
        message: MutableState<String>,
        saving: MutableState<Boolean>
    ): Boolean {
        // Checks run in order and stop at the first failure, each leaving its reason in message:
        // blank username first, then unequal passwords, then no token.
        if (username.value.isBlank()) {
            message.value = "用户名不能为空"
            return false
        }
        // Two empty password fields are equal, so leaving both empty passes here, and the new
        // password is sent as null below.
        if (newPassword.value != confirmPassword.value) {
            message.value = "两次输入的新密码不一致"
            return false
        }
        val token = AppContext.currentToken()
        if (token == null) {
            message.value = "请先登录"
            return false
        }
        // saving brackets only the network call, and the save button's enabled state and spinner
        // follow it.
        saving.value = true
        // Username and phone are trimmed, while the signature goes as typed. A blank new password
        // is sent as null: for example, both fields holding three spaces pass the equality check
        // and send null.
        val ok = ChatApi.updateProfile(token, username.value.trim(), phone.value.trim(), signature.value, newPassword.value.ifBlank { null })
        saving.value = false
        // Success clears the password drafts and leaves edit mode, while failure keeps everything
        // in the form for another try. The returned flag tells the caller whether to reload.
        if (ok) {
            newPassword.value = ""
            confirmPassword.value = ""
            editing.value = false
            message.value = "资料已更新"
        } else {
            message.value = "保存失败，请稍后重试"
        }
        return ok
    }
}
