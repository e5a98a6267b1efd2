/*
 * Static helpers that append short fixed runs of PathBuilder commands to a builder. They mix
 * absolute moves, relative moves (offsets from the current point) and close, which ends a subpath
 * by returning to its start. The create methods make a new builder, start it with moveTo and
 * return it for further calls. The methods returning a List close the path and hand back the
 * builder's node list. closeResource is separate: it releases an object by calling the cleanup
 * method of the first type it matches.
 */
package graphics.paths;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class PathBuilders {
    /**
     * Example: in a subpath starting at (0, 0), with x = 5, x2 = 5 and y = 8, the point goes to
     * (5, 0), then (5, 8), then back to (0, 0) on close.
     */
    public static void appendHorizontalLineClose(PathBuilder pathBuilder, float x, float x2, float y) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.lineTo(x2, y);
        pathBuilder.close();
    }

    /**
     * Example: from (10, 10) with dx = 5, dy = 0, the point moves to (15, 10); then the point goes to
     * the absolute x, then the absolute y.
     */
    public static void appendLineRelHorizontalVertical(PathBuilder pathBuilder, float dx, float dy, float x, float y) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y);
    }

    /**
     * Example: from (0, 0) with y = 10, dx = 5 and dy = −3, the point goes to (0, 10), then (5,
     * 10), then (5, 7).
     */
    public static void appendVerticalHorizontalRel(PathBuilder pathBuilder, float y, float dx, float dy) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * The vertical line finishes the current subpath before it is closed; the relative vertical
     * line then runs dy from (moveX, moveY).
     */
    public static void appendCloseMoveVerticalRel(PathBuilder pathBuilder, float y, float moveX, float moveY, float dy) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * Works like appendCloseMoveVerticalRel but horizontally: the line to x ends the subpath,
     * close returns to its start, and a new subpath runs dx from (moveX, moveY).
     */
    public static void appendHorizontalCloseMoveRel(PathBuilder pathBuilder, float x, float moveX, float moveY, float dx) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.horizontalLineToRelative(dx);
    }

    /**
     * Differs from appendHorizontalCloseMoveRel only in that x2 is an absolute x, not an offset.
     */
    public static void appendHorizontalCloseMoveHorizontal(PathBuilder pathBuilder, float x, float moveX, float moveY, float x2) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.horizontalLineTo(x2);
    }

    /**
     * dx is relative to the current x, while y and x are absolute; close then joins the path back
     * to the subpath start.
     */
    public static void appendHorizontalZigzagClose(PathBuilder pathBuilder, float dx, float y, float x) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
    }

    /**
     * Example: in a subpath starting at (0, 0), with dy = 4, dx = 3, x = 0 and y = 6, the point
     * goes to (0, 4), (3, 4) and (0, 6), then closes to (0, 0).
     */
    public static void appendVerticalRelLineClose(PathBuilder pathBuilder, float dy, float dx, float x, float y) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.lineTo(x, y);
        pathBuilder.close();
    }

    /**
     * Closes the current subpath first, so the moveTo begins a new subpath instead of jumping in
     * the middle of one.
     */
    public static void appendCloseMoveVerticalHorizontal(PathBuilder pathBuilder, float moveX, float moveY, float y, float x) {
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineTo(x);
    }

    /**
     * Example: a start of (1, 1) with x = 4, y = 5 and y2 = 9 gives the points (1, 1), (4, 5) and
     * (4, 9).
     */
    public static PathBuilder createMoveLineVertical(float startX, float startY, float x, float y, float y2) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.lineTo(x, y);
        pathBuilder.verticalLineTo(y2);
        return pathBuilder;
    }

    public static PathBuilder createMoveRelLineVertical(float startX, float startY, float dx, float dy, float y) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineTo(y);
        return pathBuilder;
    }

    public static PathBuilder createMoveVerticalHorizontal(float startX, float startY, float dy, float dx, float y) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        return pathBuilder;
    }

    /**
     * Example: a start of (2, 2) with dy = 4 and (dx, dy2) = (3, −1) reaches (2, 6), then (5, 5).
     */
    public static PathBuilder createVerticalRelLine(float startX, float startY, float dy, float dx, float dy2) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.lineToRelative(dx, dy2);
        return pathBuilder;
    }

    /**
     * Mixes absolute and relative moves: only dx is an offset, from the x set just before. Returns the
     * builder's node list after closing.
     */
    public static List closeHorizontalZigzag(PathBuilder pathBuilder, float x, float y, float dx, float y2) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Has the same shape as closeHorizontalZigzag with the order swapped: the first horizontal
     * step is relative and the second is absolute.
     */
    public static List closeRelHorizontalZigzag(PathBuilder pathBuilder, float dx, float y, float x, float y2) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List appendHorizontalRelClose(PathBuilder pathBuilder, float dx, float x, float y) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.lineTo(x, y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List closeVerticalLineAndGetNodes(PathBuilder pathBuilder, float y, float x, float y2) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.lineTo(x, y2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * closeMoveHorizontal below does the same but ends with a horizontal line to x.
     */
    public static void closeMoveVertical(PathBuilder pathBuilder, float moveX, float moveY, float y) {
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.verticalLineTo(y);
    }

    public static void closeMoveHorizontal(PathBuilder pathBuilder, float moveX, float moveY, float x) {
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.horizontalLineTo(x);
    }

    public static void closeResource(AutoCloseable autoCloseable) throws Exception {
        // The parameter is typed AutoCloseable, so any non-null argument matches here and is
        // closed. A null argument matches no branch and ends in IllegalArgumentException.
        if (autoCloseable instanceof AutoCloseable) {
            autoCloseable.close();
        } else if (autoCloseable instanceof ExecutorService) {
            ExecutorService executorService = (ExecutorService) autoCloseable;
            // The shared common pool is left running.
            if (executorService != ForkJoinPool.commonPool()) {
                boolean isTerminated = executorService.isTerminated();
                if (!isTerminated) {
                    executorService.shutdown();
                    boolean interrupted = false;
                    // Waits in one-day steps until the executor reports termination. The first
                    // interrupt calls shutdownNow, later interrupts are swallowed, and the
                    // thread's interrupt flag is set again once the wait ends.
                    do {
                        try {
                            isTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException unused) {
                            if (!interrupted) {
                                executorService.shutdownNow();
                                interrupted = true;
                            }
                        }
                    } while (!isTerminated);
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else if (autoCloseable instanceof TypedArray) {
            ((TypedArray) autoCloseable).recycle();
        } else if (autoCloseable instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) autoCloseable).release();
        } else if (autoCloseable instanceof MediaDrm) {
            ((MediaDrm) autoCloseable).release();
        } else {
            throw new IllegalArgumentException();
        }
    }
}
