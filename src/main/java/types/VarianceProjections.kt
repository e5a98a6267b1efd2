package types

import declarations.ResolvedTypeParameter
import typesystem.TypeSignature

/**
 * Holds the in- and out-projections paired with one type parameter.
 */
class VarianceProjections(
    @JvmField val typeParameter: ResolvedTypeParameter,
    @JvmField val inProjection: TypeSignature,
    @JvmField val outProjection: TypeSignature,
)
