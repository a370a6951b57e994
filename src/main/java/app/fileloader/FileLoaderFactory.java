package app.fileloader;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import image.options.j_2;
import image.options.k_2;

public class FileLoaderFactory implements k_2<File, File> {
    @Override
    public boolean b(File file, j_2 options) {
        return true;
    }

    @Override
    public Resource<File> a(File file, int width, int height, j_2 options) {
        return new FileFetcher(file);
    }
}
