/*
 * Wraps MemberDeserializer.loadFunction as a two-argument function value. The object is a
 * FunctionReferenceImpl that carries the owner class, name and JVM signature for reflection and
 * equality checks, and its invoke passes the call straight to the deserializer.
 */
package app.reflect

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

class LoadFunctionRef(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(
    arity,
    owner,
    name,
    signature,
    flags,
),
    (MemberDeserializer, ProtoBuf.Function) -> Any? {

    /**
     * Forwards both arguments to memberDeserializer.loadFunction(proto); the arity of 2 passed in INSTANCE matches these two
     * parameters.
     */
    override fun invoke(memberDeserializer: MemberDeserializer, proto: ProtoBuf.Function): Any? =
        memberDeserializer.loadFunction(proto)

    companion object {
        // Single shared instance; flags 0 and the signature string are what this reference reports
        // when inspected, while actual calls always go through invoke.
        val INSTANCE: LoadFunctionRef = LoadFunctionRef(
            2,
            MemberDeserializer::class.java,
            "loadFunction",
            "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;",
            0,
        )
    }
}
