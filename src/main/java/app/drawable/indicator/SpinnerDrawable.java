/*
 * Draws an animated spinner of twelve capsule-shaped spokes around the centre of the bounds, each
 * spoke more opaque than the last. A looping ValueAnimator counts from 30 to 3600 over 10 s. Each
 * update rounds the value down to a multiple of 30, stores it as the rotation and redraws, so the
 * spinner turns in 30° steps. The spoke path is cached for each bounds size. start adds this as
 * the update listener and stop removes all listeners.
 */
package app.drawable.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public class SpinnerDrawable extends BaseIconDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener{

    // last drawn width
    protected int lastWidth = 0;
    // last drawn height
    protected int lastHeight = 0;
    // rotation
    protected int rotation = 0;
    // path
    protected Path circlePath = new Path();
    // animator
    protected ValueAnimator animator;

    public SpinnerDrawable() {
        // 3600 degrees over 10000 ms is one full turn per second, which is twelve 30° steps per
        // second.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        // A null interpolator makes the animator run linearly, so the steps are evenly spaced in
        // time.
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // dot radius
        float radius = Math.max(1f, (float)width / 22);
        // calculate
        if(lastWidth != width || lastHeight != height) {
            circlePath.reset();
            // dot
            circlePath.addCircle(width - radius, (float)height / 2, radius, Path.Direction.CW);
            // rect
            circlePath.addRect(width - radius * 5, (float)height / 2 - radius, width - radius, (float)height / 2 + radius, Path.Direction.CW);
            circlePath.addCircle(width - radius * 5, (float)height / 2, radius, Path.Direction.CW);
            // save width and height
            lastWidth = width;
            lastHeight = height;
        }
        // rotation
        canvas.save();
        canvas.rotate(rotation, (float)width / 2, (float)height / 2);
        // draw
        for(int i = 0; i < 12; i++) {
            // The alpha rises from 85 for i=0 by 17 per spoke. It reaches 255 at i=10, and the cap
            // stops i=11 going past 255.
            paint.setAlpha(Math.min(255, 17 * (i + 5)));
            // The canvas is rotated before each draw, so the first spoke sits 30° past the current
            // rotation.
            canvas.rotate(30, (float)width / 2, (float)height / 2);
            canvas.drawPath(circlePath, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    // update listener
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (Integer) valueAnimator.getAnimatedValue();
        // Integer division drops the remainder: 95 becomes 90 and 119 becomes 90.
        rotation = 30 * (value / 30);
        invalidateSelf();
    }

    @Override
    public void start() {
        // The guard stops the listener being added twice when start is called again while running.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // This also removes any other listeners a caller attached to this animator.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
