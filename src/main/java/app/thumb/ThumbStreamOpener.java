/*
 * Opens a thumbnail image stream for a content URI and reads an image's orientation. openThumbnail
 * asks cursorSource for a cursor and takes the first column of the first row as a file path. It
 * checks through fileService that the file exists and is non-empty, then opens it through the
 * content resolver as a file URI. getOrientation separately opens the given URI and hands the
 * stream to the header parsers together with the bitmap pool. The four-argument constructor falls
 * back to one shared static FileService.
 */
package app.thumb;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import image.options.ImageHeaderParser;
import image.options.ImageHeaderParserUtils;
import pool.BitmapPool;

class ThumbStreamOpener {
    /**
     * Shared by every instance built through the four-argument constructor.
     */
    private static final FileService defaultService = new FileService();
    private final FileService fileService;
    private final ServerApi cursorSource;
    private final BitmapPool bitmapPool;
    private final ContentResolver resolver;
    private final List<ImageHeaderParser> headerParsers;

    ThumbStreamOpener(List<ImageHeaderParser> headerParsers,
                      ServerApi cursorSource, BitmapPool bitmapPool, ContentResolver resolver) {
        this(headerParsers, defaultService, cursorSource, bitmapPool, resolver);
    }

    /**
     * Returns null when the query gives no cursor or no rows. The finally block closes the cursor
     * on every path, including the early return from the first row.
     */
    private String queryFilePath(Uri uri) {
        Cursor cursor = cursorSource.query(uri);
        try {
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private boolean isValidFile(File file) {
        // A zero-length file counts as invalid, so an empty file is treated the same as a missing
        // one.
        return fileService.exists(file) && 0 < fileService.length(file);
    }

    /**
     * Returns -1 when opening or parsing throws IOException or NullPointerException. The stream is
     * closed in finally, and any error while closing is ignored.
     */
    int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            return ImageHeaderParserUtils.getOrientation(headerParsers, is, bitmapPool);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Failed to open uri: ").append(uri);
            }
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns null rather than throwing when the query finds no path, the path is empty, or the
     * file is missing or empty. A NullPointerException from the resolver is rethrown as
     * FileNotFoundException with both URIs and the original cause, so callers handle a single
     * exception type.
     */
    public InputStream openThumbnail(Uri uri) throws FileNotFoundException {
        String filePath = queryFilePath(uri);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = fileService.get(filePath);
        if (!isValidFile(file)) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);
        try {
            return resolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            throw (FileNotFoundException) new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri).initCause(e);
        }
    }

    ThumbStreamOpener(List<ImageHeaderParser> headerParsers, FileService fileService,
                      ServerApi cursorSource, BitmapPool bitmapPool, ContentResolver resolver) {
        this.fileService = fileService;
        this.cursorSource = cursorSource;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.headerParsers = headerParsers;
    }
}
