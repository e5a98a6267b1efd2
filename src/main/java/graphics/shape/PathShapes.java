/*
 * Appends fixed sequences of line, close and move commands to a Compose PathBuilder, so vector
 * outlines can be built by chaining static calls. Builders come from the start methods, which move
 * to the first point and draw the leading segments. Middle helpers extend a subpath or close it
 * and begin the next, and methods ending in Nodes close the subpath and return getNodes() for the
 * finished path. Relative steps are measured from where the previous call left the pen, so calls
 * must stay in drawing order.
 */
package graphics.shape;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public abstract class PathShapes {
    /**
     * All four steps are offsets; with dy 2, dx 3, dy2 -2, dx2 1 from (0,0) the pen passes (0,2),
     * (3,2), (3,0) and stops at (4,0).
     */
    public static void vertByHorizByVertByHorizBy(PathBuilder pathBuilder, float dy, float dx, float dy2, float dx2) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.horizontalLineToRelative(dx2);
    }

    /**
     * The diagonal goes to absolute (x, y), and the next two steps are offsets from it, ending at
     * (x + dx, y + dy).
     */
    public static void lineToHorizByVertBy(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * Close joins (currentX + dx, currentY + dy) to the subpath start, then the pen lifts to
     * (moveX, moveY) to begin the next subpath.
     */
    public static void horizByVertByCloseMoveTo(PathBuilder pathBuilder, float dx, float dy, float moveX, float moveY) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    /**
     * The relative diagonal is the last drawn edge before close; the next subpath starts at
     * absolute (moveX, moveY).
     */
    public static void lineByCloseMoveTo(PathBuilder pathBuilder, float dx, float dy, float moveX, float moveY) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    /**
     * Returns an open builder at (startX + dx, startY + dy); start (4,4), dy 6, dx -2 places the
     * corners at (4,10) and then (2,10).
     */
    public static PathBuilder startVertByHorizBy(float startX, float startY, float dy, float dx) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        return pathBuilder;
    }

    /**
     * The horizontal keeps startY, so the returned builder's pen is at (x + dx, startY + dy).
     */
    public static PathBuilder startHorizToLineBy(float startX, float startY, float x, float dx, float dy) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.lineToRelative(dx, dy);
        return pathBuilder;
    }

    /**
     * Shortest finishing helper: one relative vertical before close, then the node list is
     * returned as the chain's final value.
     */
    public static List vertByCloseNodes(PathBuilder pathBuilder, float dy) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Ends a subpath with a relative right angle; from (5,0) with dx -5, dy 5 the last vertices
     * are (0,0) and (0,5) before close.
     */
    public static List horizByVertByCloseNodes(PathBuilder pathBuilder, float dx, float dy) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * The vertical after the diagonal is absolute, so it lands on row y at x = currentX + dx.
     */
    public static List lineByVertToCloseNodes(PathBuilder pathBuilder, float dx, float dy, float y) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List lineByLineToCloseNodes(PathBuilder pathBuilder, float dx, float dy, float x, float y) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.lineTo(x, y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Closes after one relative vertical and lifts the pen to (moveX, moveY) for the next subpath.
     */
    public static void vertByCloseMoveTo(PathBuilder pathBuilder, float dy, float moveX, float moveY) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    /**
     * Close comes first so the previous subpath is finished before the pen moves; lineTo then
     * draws the first edge of the new subpath to absolute (x, y).
     */
    public static void closeMoveToLineTo(PathBuilder pathBuilder, float moveX, float moveY, float x, float y) {
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.lineTo(x, y);
    }

    /**
     * Returns an open builder at (x + dx, startY + dy), since the absolute horizontal keeps
     * startY.
     */
    public static PathBuilder startHorizToVertByHorizBy(float startX, float startY, float x, float dy, float dx) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        return pathBuilder;
    }

    /**
     * The vertical goes to absolute row y at the current x before close; returning getNodes()
     * makes this the last call of a chain.
     */
    public static List vertToCloseNodes(PathBuilder pathBuilder, float y) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List lineByVertByCloseNodes(PathBuilder pathBuilder, float dx, float dy, float dy2) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Two absolute points then a relative vertical, so the last vertex before close is (x2, y +
     * dy).
     */
    public static List lineToHorizToVertByCloseNodes(PathBuilder pathBuilder, float x, float y, float x2, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Joins (currentX + dx, currentY + dy + dy2) to the subpath start but returns nothing, so the
     * chain can continue with a move.
     */
    public static void vertByHorizByVertByClose(PathBuilder pathBuilder, float dy, float dx, float dy2) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.close();
    }

    /**
     * Same commands as lineToHorizByVertBy followed by close; lineToHorizByVertByCloseNodes also
     * returns the nodes.
     */
    public static void lineToHorizByVertByClose(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
    }

    /**
     * Started at a vertex this closes a triangle; from (0,0) with (4,0) then (-2,3) the vertices
     * are (0,0), (4,0) and (2,3).
     */
    public static void lineByLineByClose(PathBuilder pathBuilder, float dx, float dy, float dx2, float dy2) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.lineToRelative(dx2, dy2);
        pathBuilder.close();
    }

    /**
     * The vertical keeps absolute column x, so the pen ends at (x + dx, y2).
     */
    public static void lineToVertToHorizBy(PathBuilder pathBuilder, float x, float y, float y2, float dx) {
        pathBuilder.lineTo(x, y);
        pathBuilder.verticalLineTo(y2);
        pathBuilder.horizontalLineToRelative(dx);
    }

    /**
     * Ends open at (currentX + dx + dx2, y), since the vertical sets the row absolutely.
     */
    public static void lineByVertToHorizBy(PathBuilder pathBuilder, float dx, float dy, float y, float dx2) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineToRelative(dx2);
    }

    /**
     * Ends open at absolute (x2, y2), passing through (x, y) and (x2, y).
     */
    public static void lineToHorizToVertTo(PathBuilder pathBuilder, float x, float y, float x2, float y2) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineTo(y2);
    }

    public static List vertByLineByCloseNodes(PathBuilder pathBuilder, float dy, float dx2, float dy2) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.lineToRelative(dx2, dy2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Same commands as lineByLineByClose, with the node list returned as well.
     */
    public static List lineByLineByCloseNodes(PathBuilder pathBuilder, float dx, float dy, float dx2, float dy2) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.lineToRelative(dx2, dy2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Ends open at (x2, y + dy).
     */
    public static void lineToHorizToVertBy(PathBuilder pathBuilder, float x, float y, float x2, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * The relative diagonal starts from absolute (x, y), so the last vertex before close is (x +
     * dx, y + dy).
     */
    public static List lineToLineByCloseNodes(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static void lineByVertByHorizBy(PathBuilder pathBuilder, float dx, float dy, float dy2, float dx2) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.horizontalLineToRelative(dx2);
    }

    public static List lineToHorizByVertByCloseNodes(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Closing before the move means dx and dy are measured from (moveX, moveY), not from the old
     * subpath.
     */
    public static void closeMoveToHorizByVertBy(PathBuilder pathBuilder, float moveX, float moveY, float dx, float dy) {
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * Two absolute vertices, then close draws the third edge; from (0,0) with (4,0) and (4,3) this
     * is a right triangle.
     */
    public static void lineToLineToClose(PathBuilder pathBuilder, float x, float y, float x2, float y2) {
        pathBuilder.lineTo(x, y);
        pathBuilder.lineTo(x2, y2);
        pathBuilder.close();
    }
}
