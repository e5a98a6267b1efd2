package app.paths

import androidx.compose.ui.graphics.vector.PathBuilder
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KProperty1

/**
 * Each helper appends commands in call order to the builder it is given or creates. Absolute calls
 * take coordinates and relative calls take offsets from the current point, whatever the parameter
 * names suggest.
 */
object PathShapes {

    fun closePathAndMoveTo(builder: PathBuilder, startX: Float, moveX: Float, moveY: Float, lineToY: Float) {
        // verticalLineTo takes an absolute y, so startX is used as a y value here.
        builder.verticalLineTo(startX)
        // close() ends the current subpath, so the next moveTo starts a separate one and lineToY
        // draws from (moveX, moveY).
        builder.close()
        builder.moveTo(moveX, moveY)
        builder.verticalLineTo(lineToY)
    }

    fun relativeVerticalLineClose(builder: PathBuilder, dy1: Float, dx: Float, dy: Float, endX: Float) {
        builder.verticalLineToRelative(dy1)
        builder.lineToRelative(dx, dy)
        builder.verticalLineTo(endX)
        builder.close()
    }

    fun zigzagVerticalHorizontal(builder: PathBuilder, vY1: Float, hX1: Float, vY2: Float, hX2: Float) {
        builder.verticalLineTo(vY1)
        builder.horizontalLineTo(hX1)
        builder.verticalLineTo(vY2)
        builder.horizontalLineToRelative(hX2)
    }

    /**
     * Example: offset 2, base 3, blockSize 4 and productScale 5 give 2 * (3 + 4 * 5) = 46. Int
     * arithmetic wraps silently on overflow.
     */
    fun scaleOffset(productScale: Int, blockSize: Int, base: Int, offset: Int): Int {
        return offset * (base + blockSize * productScale)
    }

    fun propertyReference1(ownerClass: Class<*>, name: String, signature: String, flags: Int, factory: ReflectionFactory): KProperty1<*, *> {
        return factory.property1(PropertyReference1Impl(ownerClass, name, signature, flags))
    }

    fun buildStepPath(mY1: Float, mX1: Float, hX: Float, vY3: Float, hX3: Float): PathBuilder {
        val builder = PathBuilder()
        // moveTo takes (x, y), so mY1 is the x coordinate and mX1 the y coordinate.
        builder.moveTo(mY1, mX1)
        builder.horizontalLineTo(hX)
        builder.verticalLineToRelative(vY3)
        builder.horizontalLineTo(hX3)
        return builder
    }

    fun appendToString(base: Any, prefix: String): String {
        val sb = StringBuilder(prefix)
        // append(Any) adds base's toString() after the prefix.
        sb.append(base)
        return sb.toString()
    }

    fun concatFiveStrings(s1: String, s2: String, s3: String, s4: String, s5: String): String {
        val sb = StringBuilder(s1)
        sb.append(s2)
        sb.append(s3)
        sb.append(s4)
        sb.append(s5)
        return sb.toString()
    }

    /**
     * This mutates the caller's sb and returns its whole contents, not just the appended name.
     */
    fun appendTypeName(factory: ReflectionFactory, type: Class<*>, sb: java.lang.StringBuilder): String {
        sb.append(factory.getOrCreateKotlinClass(type))
        return sb.toString()
    }

    fun buildClosedPathNodes(builder: PathBuilder, hX2: Float, vY2: Float, hX1: Float): List<androidx.compose.ui.graphics.vector.PathNode> {
        builder.horizontalLineToRelative(hX2)
        builder.verticalLineToRelative(vY2)
        builder.horizontalLineTo(hX1)
        builder.close()
        // The returned list holds every node in the builder, including those added before this
        // call.
        return builder.nodes
    }

    fun lineThenVerticalClose(builder: PathBuilder, lX: Float, lY: Float, vY: Float) {
        builder.lineTo(lX, lY)
        builder.verticalLineTo(vY)
        builder.close()
    }

    fun verticalHorizontalClosedPath(builder: PathBuilder, startVY1: Float, vX1: Float, vY2: Float, hX2: Float) {
        builder.verticalLineToRelative(startVY1)
        builder.horizontalLineToRelative(vX1)
        builder.verticalLineTo(vY2)
        builder.horizontalLineTo(hX2)
        builder.close()
    }

    fun logRequestUrl(builder: io.ktor.client.request.HttpRequestBuilder, logger: Any) {
        builder.url.toString()
        logger.javaClass
    }

    /**
     * A HashSet skips duplicates, so the set grows by fewer than four when arguments repeat or are
     * already present.
     */
    fun addAllStrings(targetMap: java.util.HashSet<String>, s1: String, s2: String, s3: String, s4: String) {
        targetMap.add(s1)
        targetMap.add(s2)
        targetMap.add(s3)
        targetMap.add(s4)
    }

    fun buildHorizontalVerticalPath(hY: Float, canvasX: Float, hX1: Float, vY1: Float, vX2: Float): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(hY, canvasX)
        builder.horizontalLineTo(hX1)
        builder.verticalLineTo(vY1)
        builder.horizontalLineTo(vX2)
        return builder
    }

    fun horizontalVerticalRelative(builder: PathBuilder, hX: Float, vY1: Float, hX1: Float) {
        builder.horizontalLineTo(hX)
        builder.verticalLineTo(vY1)
        builder.horizontalLineToRelative(hX1)
    }

    fun relativeHorizontalCurveClose(builder: PathBuilder, vY: Float, thumbVX1: Float, thumbVY1: Float, hX: Float) {
        // vY is used as a horizontal offset and hX as an absolute x.
        builder.horizontalLineToRelative(vY)
        builder.lineToRelative(thumbVX1, thumbVY1)
        builder.horizontalLineTo(hX)
        builder.close()
    }

    fun horizontalLineToLine(builder: PathBuilder, hX1: Float, nX1: Float, nY1: Float, hX2: Float) {
        builder.horizontalLineTo(hX1)
        builder.lineTo(nX1, nY1)
        builder.horizontalLineTo(hX2)
    }

    fun relativeHorizontalVerticalClose(builder: PathBuilder, vY2: Float, vY: Float, hX2: Float, hX1: Float) {
        builder.horizontalLineToRelative(vY2)
        builder.verticalLineToRelative(vY)
        // lineToRelative takes (dx, dy), so hX2 is the x offset and hX1 the y offset.
        builder.lineToRelative(hX2, hX1)
        builder.close()
    }

    fun lineVerticalHorizontalClose(builder: PathBuilder, lX: Float, lY: Float, vY2: Float, hX1: Float) {
        builder.lineTo(lX, lY)
        builder.verticalLineTo(vY2)
        builder.horizontalLineTo(hX1)
        builder.close()
    }

    fun horizontalVerticalSquareClose(builder: PathBuilder, canvasX: Float, canvasY: Float, vY1: Float, pHY1: Float) {
        builder.horizontalLineToRelative(canvasX)
        builder.verticalLineTo(canvasY)
        builder.horizontalLineTo(vY1)
        builder.verticalLineTo(pHY1)
        builder.close()
    }

    fun verticalLineHorizontal(builder: PathBuilder, dy: Float, hX1: Float, vY1: Float, vX1: Float) {
        builder.verticalLineToRelative(dy)
        builder.lineTo(hX1, vY1)
        builder.horizontalLineTo(vX1)
    }

    fun relativeHorizontalVerticalHorizontal(builder: PathBuilder, canvasX: Float, pHY1: Float, vX1: Float) {
        builder.horizontalLineToRelative(canvasX)
        builder.verticalLineTo(pHY1)
        builder.horizontalLineTo(vX1)
    }

    fun horizontalRelativeVertical(builder: PathBuilder, nY: Float, nX: Float, nY2: Float, vY2: Float) {
        builder.horizontalLineTo(nY)
        builder.verticalLineToRelative(nX)
        builder.horizontalLineTo(nY2)
        builder.verticalLineTo(vY2)
    }

    fun verticalHorizontalVerticalSeq(builder: PathBuilder, mX: Float, vY: Float, hX: Float) {
        builder.verticalLineTo(mX)
        builder.horizontalLineTo(vY)
        builder.verticalLineTo(hX)
    }

    fun horizontalLineRelativeHorizontal(builder: PathBuilder, vY1: Float, dX1: Float, dY1: Float, dX: Float) {
        builder.horizontalLineTo(vY1)
        builder.lineToRelative(dX1, dY1)
        builder.horizontalLineToRelative(dX)
    }

    fun verticalRelativeLineHorizontal(builder: PathBuilder, vY: Float, lX: Float, lY: Float, hX1: Float) {
        builder.verticalLineToRelative(vY)
        builder.lineTo(lX, lY)
        builder.horizontalLineToRelative(hX1)
    }

    fun verticalHorizontalRelativeLine(builder: PathBuilder, mX: Float, canvasX: Float, mY1: Float, mY: Float) {
        builder.verticalLineTo(mX)
        builder.horizontalLineToRelative(canvasX)
        builder.lineToRelative(mY1, mY)
    }

    fun relativeLineVerticalHorizontal(builder: PathBuilder, dX: Float, dY: Float, mY: Float, mY1: Float) {
        builder.lineToRelative(dX, dY)
        builder.verticalLineTo(mY)
        builder.horizontalLineTo(mY1)
    }
}
