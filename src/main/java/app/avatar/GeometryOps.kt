package app.avatar

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

/**
 * Offset and Size arithmetic for the Java crop classes, which cannot call the inline-class
 * members. Packed values hold x (width) in the high 32 bits and y (height) in the low 32 bits.
 */
object GeometryOps {
    @JvmStatic
    fun box(packed: Long): Any = unpack(packed)

    @JvmStatic
    fun unbox(offset: Any): Long = pack(offset as Offset)

    @JvmStatic
    fun sizeBits(size: Any): Long {
        val s = size as Size
        return bits(s.width, s.height)
    }

    @JvmStatic
    fun zero(): Long = pack(Offset.Zero)

    @JvmStatic
    fun plus(a: Long, b: Long): Long = pack(unpack(a) + unpack(b))

    @JvmStatic
    fun minus(a: Long, b: Long): Long = pack(unpack(a) - unpack(b))

    @JvmStatic
    fun times(a: Long, factor: Float): Long = pack(unpack(a) * factor)

    internal fun pack(offset: Offset): Long = bits(offset.x, offset.y)

    internal fun unpack(packed: Long): Offset =
        Offset(Float.fromBits((packed ushr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))

    private fun bits(x: Float, y: Float): Long =
        (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}
