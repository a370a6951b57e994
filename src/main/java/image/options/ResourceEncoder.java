/*
 * A file encoder for resources that also reports which encode strategy it uses for given Options.
 */
package image.options;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
    EncodeStrategy getEncoder(Options options);
}
