/*
 * Draws a filled arrow pointing down, scaled to the drawable's bounds, using the paint from
 * BaseIconDrawable. The path is rebuilt only when the bounds size changes and is reused on every
 * other draw.
 */
package app.drawable.indicator;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowDrawable extends BaseIconDrawable {

    private int lastWidth = 0;
    private int lastHeight = 0;
    private Path path = new Path();

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int rawWidth = bounds.width();
        int rawHeight = bounds.height();
        if(lastWidth != rawWidth || lastHeight != rawHeight) {
            // The shaft is 30/225 of the bounds width, using integer division. A bounds width of
            // 225 gives a 30 px shaft, and 90 gives 12.
            int width = 30 * rawWidth / 225;
            path.reset();
            // sin(45°)
            float sideW = 0.70710677f * width;
            // bottomH is the shaft width divided by sin 45°. It sets where the slanted inner edges
            // of the head meet the shaft.
            float bottomH = width / 0.70710677f;
            // The outline starts at the tip at bottom centre. It runs up the left wing, along the
            // shaft to the top edge, down the right side and out to the right wing.
            path.moveTo((float)rawWidth / 2, rawHeight);
            path.lineTo(0, (float)rawHeight / 2);
            path.lineTo(sideW, (float)rawHeight / 2 - sideW);
            path.lineTo((float)rawWidth / 2 - ((float)width / 2), rawHeight - bottomH - ((float)width / 2));
            path.lineTo((float)rawWidth / 2 - ((float)width / 2), 0);
            path.lineTo((float)rawWidth / 2 + ((float)width / 2), 0);
            path.lineTo((float)rawWidth / 2 + ((float)width / 2), rawHeight - bottomH - ((float)width / 2));
            path.lineTo(rawWidth - sideW, (float)rawHeight / 2 - sideW);
            path.lineTo(rawWidth, (float)rawHeight / 2);
            path.close();
            // Saving the size here is what makes later draws at the same size skip the rebuild.
            lastWidth = rawWidth;
            lastHeight = rawHeight;
        }
        canvas.drawPath(path, paint);
    }
}
