/*
 * Turns a resource into one for the requested output size; as a Key, it also contributes to cache
 * keys.
 */
package image.options;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource,
                                      int outWidth, int outHeight);
}
