package app.chat4

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * The REST envelope {"code", "message", "data"}; every key may be absent. The server reports success
 * with code 200, the same number a failed call gets from its HTTP status otherwise.
 */
@Serializable(with = ApiResponseSerializer::class)
class ApiResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
) {
    val isSuccess: Boolean get() = code == 200

    /** Used by ApiResponseSerializer: seen has one bit per element present in the input. */
    internal constructor(seen: Int, code: Int, message: String?, data: T?, marker: Any?) :
        this(if (seen and 1 != 0) code else 0, if (seen and 2 != 0) message else null, if (seen and 4 != 0) data else null)

    companion object {
        /** Writes code always, message and data when set (or when defaults are encoded). */
        fun <T0> writeSelf(self: ApiResponse<T0>, output: CompositeEncoder, serialDesc: SerialDescriptor, typeSerial0: KSerializer<T0>) {
            output.encodeIntElement(serialDesc, 0, self.code)
            if (self.msg != null || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, String.serializer().nullable, self.msg)
            }
            if (self.data != null || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeNullableSerializableElement(serialDesc, 2, typeSerial0, self.data)
            }
        }
    }
}
