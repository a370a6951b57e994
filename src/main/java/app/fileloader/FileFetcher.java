/*
 * Wraps a File in Glide's SimpleResource so a decoder can return the file itself as a resource.
 */
package app.fileloader;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileFetcher extends SimpleResource<File> {

    public FileFetcher(File resource) {
        super(resource);
    }
}
