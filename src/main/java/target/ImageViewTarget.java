/*
 * Shows a loaded resource in an ImageView through the subclass's setResource, and starts it if it
 * is Animatable. Placeholder, error and cleared states first clear the resource with null, then
 * show their drawable through setDrawable. onStart and onStop start and stop the current animation
 * along with the lifecycle.
 */
package target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {

    private Animatable animatable;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    protected abstract void setResource(Z resource);

    private void updateAnimation(Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }


    private void setResourceInternal(Z resource) {

        setResource(resource);
        updateAnimation(resource);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // A null transition, or one that returns false because it did not set the view itself,
        // means the resource is set directly. Otherwise the transition has shown it, and only the
        // animation is tracked and started.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceInternal(resource);
        } else {
            updateAnimation(resource);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // null is not Animatable, so this drops the old animation reference and lets the subclass
        // clear its resource before the placeholder appears.
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);

        // Stopped before the reference is dropped, so the old animation does not keep running
        // unseen.
        if (animatable != null) {
            animatable.stop();
        }

        setResourceInternal(null);
        setDrawable(placeholder);
    }


    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getDrawable();
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
