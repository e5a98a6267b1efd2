/*
 * Read-only record tying a type parameter to its in-projection and out-projection types.
 */
package types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class VarianceProjections(
    @JvmField val typeParameter: TypeParameterDescriptor,
    @JvmField val inProjection: KotlinType,
    @JvmField val outProjection: KotlinType,
)
