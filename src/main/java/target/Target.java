package target;

import android.graphics.drawable.Drawable;

import lifecycle.LifecycleListener;

import loading.Request;

import transition.Transition;

public interface Target<R> extends LifecycleListener {

    void onLoadCleared(Drawable placeholder);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);


    /**
     * The size comes back through the callback, so an implementation may answer later.
     * removeCallback withdraws a callback that has not been answered yet.
     */
    void getSize(SizeReadyCallback cb);

    void removeCallback(SizeReadyCallback cb);
    void setRequest(Request request);
    Request getRequest();
}
