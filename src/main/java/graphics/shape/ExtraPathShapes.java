/*
 * Appends short fixed runs of Compose vector path commands to a PathBuilder, so an icon outline
 * can be written as a chain of calls. Methods whose names begin with start create a new builder
 * already placed at the start point. The others append to a builder passed in, and those ending in
 * Nodes close the subpath and return the builder's node list as the last step. Parameters follow
 * the command order in the name: To takes absolute coordinates and By takes offsets from the
 * current pen position.
 */
package graphics.shape;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public abstract class ExtraPathShapes {
    /**
     * Ends the current subpath, starts a new one at (moveX, moveY), then steps vertically by dy
     * and horizontally by dx; e.g. move (2,2), dy 4, dx 3 leaves the pen at (5,6).
     */
    public static void closeMoveToVertByHorizBy(PathBuilder pathBuilder, float moveX, float moveY, float dy, float dx) {
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
    }

    /**
     * The lineTo point is the last vertex before close joins it to the subpath start; the moveTo
     * then begins the next subpath, so later relative steps are measured from (moveX, moveY).
     */
    public static void lineToCloseMoveTo(PathBuilder pathBuilder, float x, float y, float moveX, float moveY) {
        pathBuilder.lineTo(x, y);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    /**
     * Relative horizontal steps keep the current y; e.g. from (1,1) with dx 2, line to (6,4) and
     * dx2 -1, the pen passes (3,1) and (6,4) and stops at (5,4).
     */
    public static void horizByLineToHorizBy(PathBuilder pathBuilder, float dx, float x, float y, float dx2) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineToRelative(dx2);
    }

    /**
     * Starts a subpath and draws an absolute right angle, across to x at row moveY and then to row
     * y at that x; move (0,0), x 8, y 3 makes the corner at (8,0).
     */
    public static void moveToHorizToVertTo(PathBuilder pathBuilder, float moveX, float moveY, float x, float y) {
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y);
    }

    /**
     * Only creates the builder and places the pen, drawing no segment, so the result is a bare
     * entry point for the other helpers.
     */
    public static PathBuilder start(float startX, float startY) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        return pathBuilder;
    }

    /**
     * Draws a closed quadrilateral; start (0,0), dx 10, dy 5, dx2 -10 gives vertices (0,0),
     * (10,0), (10,5), (0,5), and close adds the edge back to (0,0).
     */
    public static PathBuilder startHorizByVertByHorizByClose(float startX, float startY, float dx, float dy, float dx2) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx2);
        pathBuilder.close();
        return pathBuilder;
    }

    /**
     * Closes with a relative diagonal and returns getNodes(), so it is meant as the last call of a
     * chain.
     */
    public static List lineByCloseNodes(PathBuilder pathBuilder, float dx, float dy) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * The final horizontal goes to absolute x at the row reached after dy and dy2; from (0,0) with
     * dy 4, dx 6, dy2 -4, x 0 the pen visits (0,4), (6,4), (6,0), (0,0) before close.
     */
    public static List vertByHorizByVertByHorizToCloseNodes(PathBuilder pathBuilder, float dy, float dx, float dy2, float x) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * After the relative diagonal, the vertical goes to absolute row y and keeps the x just
     * reached.
     */
    public static void lineByVertToClose(PathBuilder pathBuilder, float dx, float dy, float y) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
    }

    /**
     * Leaves the subpath open; only the first step is absolute, so the pen ends at (x + dx,
     * currentY + dy + dy2).
     */
    public static void horizToVertByHorizByVertBy(PathBuilder pathBuilder, float x, float dy, float dx, float dy2) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy2);
    }

    /**
     * Returns an open builder with the pen at (startX + dx + dx2, startY + dy2), ready for more
     * helpers.
     */
    public static PathBuilder startHorizByLineBy(float startX, float startY, float dx, float dx2, float dy2) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.lineToRelative(dx2, dy2);
        return pathBuilder;
    }

    /**
     * reflectiveCurveToRelative draws a smooth cubic: (dx1, dy1) is the second control point and
     * (dx2, dy2) the end point, both relative; the first control point mirrors the previous
     * cubic's second control point, or is the current point when the previous command was not a
     * cubic curve.
     */
    public static List curveByCloseNodes(PathBuilder pathBuilder, float dx1, float dy1, float dx2, float dy2) {
        pathBuilder.reflectiveCurveToRelative(dx1, dy1, dx2, dy2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Both verticals are absolute, so only the x offset depends on the pen; from (3,0) with y 5,
     * dx 2, y2 0 the pen goes to (3,5), (5,5), (5,0).
     */
    public static void vertToHorizByVertTo(PathBuilder pathBuilder, float y, float dx, float y2) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y2);
    }

    /**
     * Only the first vertical is absolute; the other three steps are offsets from where it ends.
     */
    public static void vertToHorizByVertByHorizBy(PathBuilder pathBuilder, float y, float dx, float dy, float dx2) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx2);
    }

    /**
     * Close runs before the move, so the old subpath is finished; the new one goes across to
     * absolute x at row moveY and then steps by dy.
     */
    public static void closeMoveToHorizToVertBy(PathBuilder pathBuilder, float moveX, float moveY, float x, float dy) {
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * The close edge runs from (currentX + dx, y) back to the subpath start, after which the pen
     * is lifted to (moveX, moveY).
     */
    public static void horizByVertToCloseMoveTo(PathBuilder pathBuilder, float dx, float y, float moveX, float moveY) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    /**
     * x fixes the column and y the final row; dy and dx only place the two middle corners before
     * close.
     */
    public static void horizToVertByHorizByVertToClose(PathBuilder pathBuilder, float x, float dy, float dx, float y) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
    }

    public static void horizToVertToCloseMoveTo(PathBuilder pathBuilder, float x, float y, float moveX, float moveY) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    /**
     * Unlike moveToVertByHorizTo, the horizontal step here is relative, so the pen ends at (moveX
     * + dx, moveY + dy).
     */
    public static void moveToVertByHorizBy(PathBuilder pathBuilder, float moveX, float moveY, float dy, float dx) {
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
    }

    public static void vertToHorizToCloseMoveTo(PathBuilder pathBuilder, float y, float x, float moveX, float moveY) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    public static void vertToHorizToVertByHorizBy(PathBuilder pathBuilder, float y, float x, float dy, float dx) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
    }

    /**
     * The pen always ends at absolute (x, y); dy and dx only shape the intermediate corners.
     */
    public static void vertByHorizByVertToHorizTo(PathBuilder pathBuilder, float dy, float dx, float y, float x) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineTo(x);
    }

    /**
     * Returns an open builder at (x, y + dy): the diagonal lands on the absolute point and the
     * vertical offset is added to it.
     */
    public static PathBuilder startLineToVertBy(float startX, float startY, float x, float y, float dy) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.lineTo(x, y);
        pathBuilder.verticalLineToRelative(dy);
        return pathBuilder;
    }

    /**
     * Close joins (currentX + dx2, currentY + dy + dy2) back to the subpath start.
     */
    public static void vertByLineByClose(PathBuilder pathBuilder, float dy, float dx2, float dy2) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.lineToRelative(dx2, dy2);
        pathBuilder.close();
    }

    /**
     * Ends open at (x2, y2) after passing through (x, y) and (x, y2).
     */
    public static void lineToVertToHorizTo(PathBuilder pathBuilder, float x, float y, float y2, float x2) {
        pathBuilder.lineTo(x, y);
        pathBuilder.verticalLineTo(y2);
        pathBuilder.horizontalLineTo(x2);
    }

    public static void horizByLineByClose(PathBuilder pathBuilder, float dx, float dx2, float dy2) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.lineToRelative(dx2, dy2);
        pathBuilder.close();
    }

    /**
     * Same commands as horizByLineToHorizBy plus a close, so the end of the last horizontal is
     * joined to the subpath start.
     */
    public static void horizByLineToHorizByClose(PathBuilder pathBuilder, float dx, float x, float y, float dx2) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineToRelative(dx2);
        pathBuilder.close();
    }

    /**
     * The diagonal starts at (currentX, y) after the vertical and ends at absolute (x, y2) before
     * close.
     */
    public static void vertToLineToClose(PathBuilder pathBuilder, float y, float x, float y2) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.lineTo(x, y2);
        pathBuilder.close();
    }

    /**
     * The horizontal is absolute, so the pen ends at (x, moveY + dy).
     */
    public static void moveToVertByHorizTo(PathBuilder pathBuilder, float moveX, float moveY, float dy, float x) {
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineTo(x);
    }

    /**
     * Only the last step is absolute, so the pen always ends at (x, y) whatever dy and dx are.
     */
    public static void vertByHorizByLineTo(PathBuilder pathBuilder, float dy, float dx, float x, float y) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.lineTo(x, y);
    }
}
