/*
 * Combines Glide's LifecycleListener and Target and declares again the load callbacks, the size
 * exchange and the request accessors. BaseTarget implements it and leaves the callbacks empty.
 */
package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public interface Target<R> extends LifecycleListener, com.bumptech.glide.request.target.Target<R> {

    void onLoadCleared(Drawable placeholder);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);


    /**
     * Paired with removeCallback, which withdraws a callback that getSize has not yet answered.
     */
    void getSize(SizeReadyCallback cb);

    void removeCallback(SizeReadyCallback cb);
    void setRequest(Request request);
    Request getRequest();
}
