/*
 * A decoder that accepts every File and returns it unchanged, wrapped in a FileFetcher resource;
 * the requested width, height and options are ignored.
 */
package app.fileloader;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import image.options.Options;
import image.options.ResourceDecoder;

public class FileLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(File file, Options options) {
        return true;
    }

    @Override
    public Resource<File> decode(File file, int width, int height, Options options) {
        return new FileFetcher(file);
    }
}
