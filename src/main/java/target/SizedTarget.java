/*
 * Target with fixed dimensions that answers getSize at once with the width and height given to its
 * constructor. The default constructor uses Integer.MIN_VALUE for both, the value Glide uses for
 * Target.SIZE_ORIGINAL, which Util.isValidDimensions accepts.
 */
package target;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

@Deprecated
public abstract class SizedTarget<Z> extends BaseTarget<Z> {

    private final int width;
    private final int height;

    public SizedTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {

        // Each side must be above 0 or equal SIZE_ORIGINAL; e.g. a width of 0 throws here instead
        // of reaching the callback.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0"
                    + " or Target#SIZE_ORIGINAL,"
                    + " but given width: " + width + " and height: " + height
                    + ", either provide dimensions in the constructor"
                    + " or call override()");
        }

        cb.onSizeReady(width, height);
    }

    /**
     * Nothing to remove, since getSize answers at once and keeps no callback.
     */
    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }
}
