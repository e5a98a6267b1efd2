/*
 * Converts ApiResponse<T1> to and from kotlinx.serialization formats through a three-element
 * descriptor, with the caller-supplied typeSerial handling the data payload. deserialize reads
 * code, message and data either in fixed order or by reported index, tracks which ones arrived,
 * and passes that mask to ApiResponse; serialize leaves the field writing to
 * ApiResponse.writeSelf. The file-level opt-in and suppressions allow use of the library's
 * internal serializer classes.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat4

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

class ApiResponseSerializer<T1 : Any>(
    val typeSerial: KSerializer<T1>
) : GeneratedSerializer<ApiResponse<T1>> {
    /**
     * Declaration order fixes indices 0, 1 and 2, which deserialize and childSerializers rely on;
     * the true flag marks every element optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("core.ApiResponse", this, 3)
        .apply {
            addElement("code", true)
            addElement("message", true)
            addElement("data", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer,
        StringSerializer.nullable,
        typeSerial.nullable,
    )

    override fun deserialize(decoder: Decoder): ApiResponse<T1> {
        val composite = decoder.beginStructure(descriptor)
        // bit mask of the elements that were present in the input
        var seen = 0
        var code = 0
        var message: String? = null
        var data: T1? = null

        fun decodeData() {
            data = composite.decodeNullableSerializableElement(descriptor, 2, typeSerial, data)
            // Each decoder sets its own bit (code 1, message 2, data 4), so input holding only
            // code and data yields seen = 5.
            seen = seen or 4
        }

        fun decodeMessage() {
            message = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, message)
            seen = seen or 2
        }

        fun decodeCode() {
            code = composite.decodeIntElement(descriptor, 0)
            seen = seen or 1
        }

        // Formats that guarantee declaration order skip the index loop and read all three elements
        // directly.
        if (composite.decodeSequentially()) {
            decodeCode()
            decodeMessage()
            decodeData()
        } else {
            var decoding = true
            while (decoding) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> decoding = false
                    0 -> decodeCode()
                    1 -> decodeMessage()
                    2 -> decodeData()
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        return ApiResponse(seen, code, message, data, null)
    }

    override fun serialize(
        encoder: Encoder,
        value: ApiResponse<T1>,
    ) {
        val composite = encoder.beginStructure(descriptor)
        ApiResponse.writeSelf(value, composite, descriptor, typeSerial)
        composite.endStructure(descriptor)
    }

    /**
     * Returns typeSerial so the library can see which serializer fills ApiResponse's type
     * parameter.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf(typeSerial)
}
