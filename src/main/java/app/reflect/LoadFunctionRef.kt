package app.reflect

import kotlin.jvm.internal.FunctionReferenceImpl as q_2
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Function as SendRegisterCodeContinuation
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer as GetOfflineMessagesContinuation

class LoadFunctionRef(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : q_2(
    arity,
    owner,
    name,
    signature,
    flags,
),
    (GetOfflineMessagesContinuation, SendRegisterCodeContinuation) -> Any? {

    /**
     * Forwards both arguments to p1.loadFunction(p2); the arity of 2 passed in d matches these two
     * parameters.
     */
    override fun invoke(p1: GetOfflineMessagesContinuation, p2: SendRegisterCodeContinuation): Any? =
        p1.loadFunction(p2)

    companion object {
        // Single shared reference; its name and signature strings point at loadFunction.
        val d: LoadFunctionRef = LoadFunctionRef(
            2,
            GetOfflineMessagesContinuation::class.java,
            "loadFunction",
            "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;",
            0,
        )
    }
}
