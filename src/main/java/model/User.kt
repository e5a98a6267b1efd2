package model

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * A user as the server sends it (friends, profile, search); groups travel as users with the negated
 * group id. isSent is local state only and is never serialized.
 */
@Serializable(with = UserSerializer::class)
data class User(
    val id: Int,
    val username: String,
    val email: String? = null,
    val phone: String? = null,
    val signature: String? = null,
    val avatarUrl: String? = null,
    val avatarKey: String? = null,
    val online: Boolean? = null,
    val createdAt: Long? = null,
    val isSent: Boolean = false,
) {
    /** Used by UserSerializer: seen has one bit per element present in the input; id and username are required. */
    internal constructor(
        seen: Int, id: Int, username: String?, email: String?, phone: String?, signature: String?,
        avatarUrl: String?, avatarKey: String?, online: Boolean?, createdAt: Long?, marker: Any?,
    ) : this(
        if (seen and 1 == 0) throw MissingFieldException("id", "model.User") else id,
        if (seen and 2 == 0 || username == null) throw MissingFieldException("username", "model.User") else username,
        email, phone, signature, avatarUrl, avatarKey, online, createdAt,
    )

    // The name parts that the user search reads: the whole username is the first name.
    fun firstName(): String? = username
    fun lastName(): String? = null

    companion object {
        /** Writes the nine serialized elements; the nullable ones only when set (or when defaults are encoded). */
        fun writeSelf(self: User, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeIntElement(serialDesc, 0, self.id)
            output.encodeStringElement(serialDesc, 1, self.username)
            val optional = listOf(self.email, self.phone, self.signature, self.avatarUrl, self.avatarKey)
            optional.forEachIndexed { i, value ->
                if (value != null || output.shouldEncodeElementDefault(serialDesc, i + 2)) {
                    output.encodeNullableSerializableElement(serialDesc, i + 2, String.serializer(), value)
                }
            }
            if (self.online != null || output.shouldEncodeElementDefault(serialDesc, 7)) {
                output.encodeNullableSerializableElement(serialDesc, 7, Boolean.serializer().nullable, self.online)
            }
            if (self.createdAt != null || output.shouldEncodeElementDefault(serialDesc, 8)) {
                output.encodeNullableSerializableElement(serialDesc, 8, Long.serializer().nullable, self.createdAt)
            }
        }
    }
}
