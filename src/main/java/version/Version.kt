package version

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion

class Version(vararg numbers: Int) : BinaryVersion(*numbers)
{
    companion object
    {
        // Current version 1.0.7, exposed to Java as a static field.
        @JvmField
        val current = Version(1, 0, 7)

        init
        {
            // An empty version is built here, but the instance is not kept.
            Version()
        }
    }
}
