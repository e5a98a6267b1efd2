/*
 * Holds a lower and an upper bound of any type and compares them by value, so equal bound pairs
 * give equal hashes.
 */
package types

class ApproximationBounds<T>(
    @JvmField val lower: T,
    @JvmField val upper: T,
)
{
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is ApproximationBounds<*>) return false
        if (lower != other.lower) return false
        if (upper != other.upper) return false
        return true
    }

    override fun hashCode(): Int
    {
        // A null bound counts as 0, so a pair with both bounds null hashes to 0.
        var result = lower?.hashCode() ?: 0
        result = 31 * result + (upper?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String
    {
        return "ApproximationBounds(lower=$lower, upper=$upper)"
    }
}
