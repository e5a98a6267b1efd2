/*
 * Entry screen that wires platform singletons, paints the system bars, starts the chat foreground
 * service, asks for the notification permission on Android 13 and later, follows the default
 * network and hosts the Compose UI. The Compose content resolves ChatViewModel through Koin,
 * starts ChatStarter once with the view model's dependencies and shows LoginRegisterApp, one of
 * whose callbacks opens this app's system settings page. Notification intents, at launch and in
 * onNewIntent, cancel the matching chat notification, and onResume clears all of them. onDestroy
 * removes the network callback and stops the service.
 */
package com.mirorex.charroom

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.graphics.colorspace.PermissionResultCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.fragment.app.AppBackPressedCallback
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import chat.ChatViewModel
import chat.ChatStarter
import com.mirorex.charroom.core.NetworkChangeReceiver
import com.mirorex.charroom.service.ChatForegroundService
import globals.AppGlobals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.chat4.DownloadTask
import app.chat4.ImageCache
import network.NetworkMonitor
import org.koin.androidx.compose.KoinAndroidContext
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.compose.currentKoinScope
import org.koin.core.context.GlobalContext
import app.avatar.FilePicker
import app.avatar.BackHandlerImpl
import app.chat2.BackHandlers
import screens.LoginRegisterApp
import settings.Platform
import settings.PlatformSettings
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.storage.BitmapDiskCache
import storage.NetworkStateCallback
import theme.ChatTheme

class MainActivity : ComponentActivity() {

    var callback: (() -> Unit)? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; the granted or denied map goes to PermissionResultCallback(23).
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(23))

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackHandlers.backHandlerImpl = BackHandlerImpl
        // 初始化文件选择器
        AppGlobals.filePicker = FilePicker
        ImageCache.imageLoader = BitmapDiskCache.INSTANCE
        PlatformSettings.platform = Platform.ANDROID
        AppGlobals.downloadTask = DownloadTask(this)

        GlobalScope.launch(Dispatchers.IO) {
        }

        // Content draws behind the status and navigation bars, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint both bars with the solid colour
        // set below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getWindow().setStatusBarColor(Color.parseColor("#F98701"))
        getWindow().setNavigationBarColor(Color.parseColor("#F98701"))
        // The controller picks the implementation for the running SDK; the bar icons stay light.
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).isAppearanceLightStatusBars = false
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so text fields near the bottom
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        try {
            // startForegroundService can throw, for example when the app may not start a
            // foreground service from its current state; the exception is printed and onCreate
            // goes on.
            startForegroundService(Intent(this, ChatForegroundService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Bound to this activity's lifecycle, so the callback is active only while the activity is
        // at least STARTED and is removed when it is destroyed.
        onBackPressedDispatcher.addCallback(
            this, AppBackPressedCallback(3, false, this)
        )
        val permissionsToRequest = ArrayList<String>()
        val sdkVersion: Int = Build.VERSION.SDK_INT
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that nothing is added
        // and no request is shown.
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                if (this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }


        // The system dialog is launched only when at least one permission is still missing.
        if (!permissionsToRequest.isEmpty()) {
            permissionLauncher.launch(permissionsToRequest.toTypedArray<String>())
        }

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // 已注册过回调时先注销，再注册新的网络回调
        if (NetworkChangeReceiver.callback != null) {
            NetworkMonitor.unregister(this)
        }
        val networkCallback = NetworkStateCallback()
        NetworkChangeReceiver.callback = networkCallback
        // The callback follows whichever network the system treats as default and is stored in
        // NetworkChangeReceiver so a later instance can find it.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)

        // Covers the intent that created the activity; intents sent to an existing instance arrive
        // through onNewIntent.
        handleNotificationIntent(getIntent())

        val content: @Composable () -> Unit = {
            // The composition resolves from the Koin context started last (ChatApplication may restart Koin).
            KoinAndroidContext {
            AppGlobals.filePicker.Register()
            ChatTheme {
                val context = LocalContext.current
                val coroutineScope = rememberCoroutineScope()
                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                // error throws IllegalStateException, so composition stops here when no owner is
                // provided.
                if (viewModelStoreOwner == null) {
                    error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                }

                val extras = defaultExtras(viewModelStoreOwner)
                val koinScope = currentKoinScope()
                // The view model is kept in viewModelStore, so the same ChatViewModel comes back
                // on recomposition and across configuration changes.
                val chatViewModel = resolveViewModel(
                    ChatViewModel::class, viewModelStoreOwner.viewModelStore, null, extras, null, koinScope, null
                )
                val deps = chatViewModel.dependencies
                // Resolved from the global Koin root scope rather than from the composition's
                // koinScope.
                val chatStarter: ChatStarter =
                    GlobalContext.get().scopeRegistry.rootScope.get(ChatStarter::class, null, null)
                deps.loginState.collectAsState()

                // A Unit key starts chatStarter.start once per composition and does not restart it on
                // recomposition.
                LaunchedEffect(Unit) {
                    chatStarter.start(deps, context)
                }

                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The third argument ignores its one parameter and opens this app's details
                    // page in system settings, a "package:" Uri naming this package, where the
                    // user can grant permissions.
                    LoginRegisterApp(false, {}, { _ ->
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", this@MainActivity.packageName, null)
                        )
                        this@MainActivity.startActivity(intent)
                    })
                }
            }
            }
        }

        // Used only when a new ComposeView is added below.
        val layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentRoot = getWindow().getDecorView().findViewById<ViewGroup>(android.R.id.content)
        // When android.R.id.content already holds a ComposeView as its first child, that view gets
        // the new content, so a second view is never stacked on it.
        val existingComposeView: ComposeView? = contentRoot?.getChildAt(0) as? ComposeView
        if (existingComposeView != null) {
            existingComposeView.setParentCompositionContext(null)
            existingComposeView.setContent(content)
        } else {
            val composeView = ComposeView(this)
            composeView.setParentCompositionContext(null)
            composeView.setContent(content)
            val rootView = getWindow().getDecorView()
            // ComposeView looks up lifecycle, ViewModelStore and saved-state owners on the view
            // tree when it is attached; setting them on the decor view before setContentView lets
            // it find them, and owners that are already set are left alone.
            if (rootView.findViewTreeLifecycleOwner() == null) {
                rootView.setViewTreeLifecycleOwner(this)
            }
            if (rootView.findViewTreeViewModelStoreOwner() == null) {
                rootView.setViewTreeViewModelStoreOwner(this)
            }
            if (rootView.findViewTreeSavedStateRegistryOwner() == null) {
                rootView.setViewTreeSavedStateRegistryOwner(this)
            }
            setContentView(composeView, layoutParams)
        }
    }

    /**
     * An intent without a NOTIFICATION_TYPE extra is ignored; a missing USER_ID or GROUP_ID reads
     * as -1, and then nothing is cancelled.
     */
    fun handleNotificationIntent(intent: Intent) {
        val type = intent.getStringExtra("NOTIFICATION_TYPE")
            ?: return

        val userId = intent.getIntExtra(
            "USER_ID",
            -1
        )
        val groupId = intent.getIntExtra(
            "GROUP_ID",
            -1
        )

        // 通知 ID：私聊为 2000 + 用户 ID，群聊为 2000 - 群 ID
        val notificationHolder = (this.getApplication() as ChatApplication).notificationHolder
        val notificationId: Int
        if (type == "private") {
            if (userId != -1) {
                // Example: USER_ID 15 gives 2000 + 15 = 2015.
                notificationId = 2000 + userId
                // A null tag makes cancel target the untagged notification with this id.
                notificationHolder.value.notificationHelper.notificationManager.cancel(null, notificationId)
            }
        } else {
            if (type == "group" && groupId != -1) {
                // Example: GROUP_ID 15 gives 2000 - 15 = 1985.
                notificationId = -groupId + 2000
                notificationHolder.value.notificationHelper.notificationManager.cancel(null, notificationId)
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        try {
            // Both calls share one try, so an exception from unregister skips stopService.
            NetworkMonitor.unregister(this)
            stopService(Intent(this, ChatForegroundService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs when an intent reaches an activity instance that already exists, so notification taps
     * in that case are handled here instead of in onCreate.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
    }

    public override fun onResume() {
        super.onResume()
        val application: ChatApplication = this.getApplication() as ChatApplication
        // Each time the activity returns to the foreground, every notification this app has posted
        // is removed, not only the one that was tapped.
        application.notificationHolder.value.notificationHelper.notificationManager.cancelAll()
    }
}
