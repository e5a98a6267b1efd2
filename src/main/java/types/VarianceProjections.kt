package types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor as ResolvedTypeParameter
import kotlin.reflect.jvm.internal.impl.types.KotlinType as TypeSignature

/**
 * Holds the in- and out-projections paired with one type parameter.
 */
class VarianceProjections(
    @JvmField val typeParameter: ResolvedTypeParameter,
    @JvmField val inProjection: TypeSignature,
    @JvmField val outProjection: TypeSignature,
)
