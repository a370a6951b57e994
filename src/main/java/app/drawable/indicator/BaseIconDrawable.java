/*
 * Shared base for the indicator drawables. It owns one anti-aliased fill Paint, light gray by
 * default, and sends alpha and colour-filter changes to that paint, which subclasses draw with.
 */
package app.drawable.indicator;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class BaseIconDrawable extends Drawable {

    protected Paint paint;

    protected BaseIconDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFFaaaaaa);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make the paint partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
