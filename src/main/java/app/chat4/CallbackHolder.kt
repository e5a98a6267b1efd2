/*
 * Invokable holder whose behaviour is picked by an integer kind fixed at construction, casting the
 * stored target and the call argument to the types that kind expects. Kinds 0, 1, 4 and 5 are
 * handled and return Unit, while any other kind throws IllegalArgumentException, and a target or
 * argument of the wrong type fails with ClassCastException.
 */
package app.chat4

import app.di.appModule
import app.platform.platformModule
import com.mirorex.charroom.ChatApplication
import com.mirorex.charroom.MainActivity
import io.ktor.utils.io.core.BytePacketBuilder
import io.ktor.utils.io.core.writeFully
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

class CallbackHolder : (Any?) -> Any? {
    private val kind: Int
    private val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                (arg as BytePacketBuilder).writeFully(target as ByteArray)
                Unit
            }
            // Kind 1 first runs the nested holder on the same Koin application, so whatever it
            // registers is added before appModule.
            1 -> {
                val koin = arg as KoinApplication
                (target as CallbackHolder).invoke(koin)
                koin.modules(appModule)
                Unit
            }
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
            else -> throw IllegalArgumentException("CallbackHolder kind $kind")
        }
    }
}
