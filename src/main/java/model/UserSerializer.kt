/*
 * Converts `User` to and from any kotlinx.serialization format as a structure of nine elements: an
 * int `id`, a string `username` and seven nullable fields. The descriptor fixes each element's
 * name and index, and `childSerializers` lists one serializer per element in the same order.
 * `deserialize` reads elements either in fixed order or by index, records which ones arrived in a
 * bit mask, and hands that mask to the `User` constructor. `serialize` passes all writing to
 * `User.writeSelf`. Indices must agree across the descriptor, `childSerializers` and both decode
 * branches.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object UserSerializer : GeneratedSerializer<User> {
    /**
     * Declaration order gives the indices 0 to 8 that `deserialize` matches on. The boolean marks
     * whether an element is optional: `id` and `username` are required and the other seven are
     * optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("model.User", this, 9).apply {
            addElement("id", false)
            addElement("username", false)
            addElement("email", true)
            addElement("phone", true)
            addElement("signature", true)
            addElement("avatarUrl", true)
            addElement("avatarKey", true)
            addElement("online", true)
            addElement("createdAt", true)
        }

    /**
     * Position n must hold the serializer for descriptor element n. The nullable wrappers line up
     * with the nullable fields at indices 2 to 8.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            IntSerializer,
            StringSerializer,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            BooleanSerializer.nullable,
            LongSerializer.nullable,
        )

    override fun deserialize(decoder: Decoder): User =
        decoder.decodeStructure(descriptor) {
            // These starting values are what `User` receives for any element the input leaves out.
            var id = 0
            var username: String? = null
            var email: String? = null
            var phone: String? = null
            var signature: String? = null
            var avatarUrl: String? = null
            var avatarKey: String? = null
            var online: Boolean? = null
            var createdAt: Long? = null
            // Bit mask of the elements that were present in the input
            var seen = 0

            // When the format reports sequential decoding, every element comes in descriptor order
            // exactly once, so each one is read directly without asking for an index.
            if (decodeSequentially()) {
                id = decodeIntElement(descriptor, 0)
                username = decodeStringElement(descriptor, 1)
                email = decodeNullableSerializableElement(descriptor, 2, StringSerializer, null)
                phone = decodeNullableSerializableElement(descriptor, 3, StringSerializer, null)
                signature = decodeNullableSerializableElement(descriptor, 4, StringSerializer, null)
                avatarUrl = decodeNullableSerializableElement(descriptor, 5, StringSerializer, null)
                avatarKey = decodeNullableSerializableElement(descriptor, 6, StringSerializer, null)
                online = decodeNullableSerializableElement(descriptor, 7, BooleanSerializer, null)
                createdAt = decodeNullableSerializableElement(descriptor, 8, LongSerializer, null)
                // 511 is 0x1FF, which sets the nine low bits, one for each element, so every field
                // counts as present.
                seen = 511
            } else {
                // In this branch the decoder returns element indices in input order, and may skip
                // elements, until it returns `DECODE_DONE`.
                while (true) {
                    // Any index outside 0 to 8 throws `UnknownFieldException`.
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            id = decodeIntElement(descriptor, 0)
                            // Element n sets bit 1 shl n. For example, index 3 sets 0x8 and index
                            // 8 sets 0x100.
                            seen = seen or 1
                        }
                        1 -> {
                            username = decodeStringElement(descriptor, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            // The current value is passed in as the previous value. If a key
                            // appears twice, the later decode wins, and OR-ing the bit again
                            // leaves the mask unchanged.
                            email = decodeNullableSerializableElement(descriptor, 2, StringSerializer, email)
                            seen = seen or 4
                        }
                        3 -> {
                            phone = decodeNullableSerializableElement(descriptor, 3, StringSerializer, phone)
                            seen = seen or 0x8
                        }
                        4 -> {
                            signature = decodeNullableSerializableElement(descriptor, 4, StringSerializer, signature)
                            seen = seen or 0x10
                        }
                        5 -> {
                            avatarUrl = decodeNullableSerializableElement(descriptor, 5, StringSerializer, avatarUrl)
                            seen = seen or 0x20
                        }
                        6 -> {
                            avatarKey = decodeNullableSerializableElement(descriptor, 6, StringSerializer, avatarKey)
                            seen = seen or 0x40
                        }
                        7 -> {
                            online = decodeNullableSerializableElement(descriptor, 7, BooleanSerializer, online)
                            seen = seen or 0x80
                        }
                        8 -> {
                            createdAt = decodeNullableSerializableElement(descriptor, 8, LongSerializer, createdAt)
                            seen = seen or 0x100
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            // `seen` goes first so the constructor can tell which elements were actually present.
            // The trailing `null` fills a last constructor parameter that this serializer does not
            // decode.
            User(
                seen,
                id,
                username,
                email,
                phone,
                signature,
                avatarUrl,
                avatarKey,
                online,
                createdAt,
                null,
            )
        }

    /**
     * Element order and any rules for leaving out fields are set inside `User.writeSelf`, which
     * gets this composite encoder and the shared descriptor.
     */
    override fun serialize(encoder: Encoder, value: User) {
        encoder.encodeStructure(descriptor) {
            User.writeSelf(value, this, descriptor)
        }
    }
}
