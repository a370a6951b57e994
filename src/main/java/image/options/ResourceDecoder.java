/*
 * handles reports whether a source is accepted, and decode builds a resource of the given size
 * from it.
 */
package image.options;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T, Z> {

    boolean handles(T source, Options options);

    Resource<Z> decode(T source, int width, int height, Options options);
}
