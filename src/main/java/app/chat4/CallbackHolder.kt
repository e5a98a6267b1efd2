package app.chat4

import androidx.compose.foundation.content.ReceiveContentNode
import androidx.compose.ui.draganddrop.DragAndDropEvent
import app.di.appModule
import app.platform.platformModule
import com.mirorex.charroom.ChatApplication
import com.mirorex.charroom.MainActivity
import io.ktor.utils.io.core.BytePacketBuilder
import io.ktor.utils.io.core.writeFully
import java.io.IOException
import okhttp3.internal.cache.DiskLruCache
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

/**
 * One callable whose behaviour is picked by kind; target and arg are cast to the types that kind
 * expects, so a mismatch throws ClassCastException.
 */
class CallbackHolder : (Any?) -> Any? {
    private val kind: Int
    private val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Always sets kind 6, which is handled by the else branch.
     */
    constructor(target: y8.c_2, owner: y8.b_2) {
        kind = 6
        this.target = target
    }

    override fun invoke(arg: Any?): Any? {
        val target = this.target
        return when (kind) {
            0 -> {
                (arg as BytePacketBuilder).writeFully(target as ByteArray)
                Unit
            }
            1 -> {
                val koin = arg as KoinApplication
                (target as CallbackHolder).invoke(koin)
                koin.modules(appModule)
                Unit
            }
            2 -> DiskLruCache.g(target as DiskLruCache, arg as IOException)
            3 -> ReceiveContentNode.a(target as ReceiveContentNode, arg as DragAndDropEvent)
            4 -> {
                val koin = arg as KoinApplication
                koin.androidContext(target as ChatApplication)
                koin.modules(platformModule)
                Unit
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                (target as MainActivity).callback = arg as () -> Unit
                Unit
            }
            else -> {
                (target as y8.c_2).f(null)
                Unit
            }
        }
    }
}
