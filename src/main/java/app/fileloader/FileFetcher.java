package app.fileloader;

import java.io.File;

import z2.a_2;

public class FileFetcher extends a_2<File> {

    public FileFetcher(File resource) {
        super(resource);
    }
}
