/*
 * Holds one Kotlin class header as plain values; toString prints only the kind and metadata
 * version and leaves the string arrays out.
 */
package app.meta

import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.MetadataVersion

class ClassHeader(
    val kind: KotlinClassHeader.Kind,
    val metadataVersion: MetadataVersion?,
    val data: Array<String>?,
    val incompatibleData: Array<String>?,
    val strings: Array<String>?,
    val packageName: String?,
    val extraInt: Int,
) {
    override fun toString(): String =
        "$kind version=$metadataVersion"
}
