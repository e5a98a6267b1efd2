package app.meta

import versioning.MetadataVersion

class ClassHeader(
    val kind: ClassKind,
    val metadataVersion: MetadataVersion?,
    val data1: Array<String>?,
    val data2: Array<String>?,
    val data3: Array<String>?,
    val packageName: String?,
    val extraInt: Int,
) {
    /**
     * Prints only kind and version; the data arrays and package name are left out.
     */
    override fun toString(): String =
        "$kind version=$metadataVersion"
}
