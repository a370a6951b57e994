/*
 * Asks a list of image header parsers, in order, for an image's orientation or type and returns
 * the first definite answer; -1 for orientation or UNKNOWN for type means a parser could not tell.
 * Stream inputs are marked once and reset after each parser so every parser reads from the image's
 * start, while the buffer form restores the position instead. Exceptions from parsers, checked
 * ones included, reach the caller unchanged through sneakyThrow.
 */
package image.options;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is,
                                    ArrayPool byteArrayPool) {
        try {
            if (is == null) {
                return -1;
            }

            // Marking is required, so a stream without mark support is wrapped in a buffered
            // stream that borrows its arrays from byteArrayPool.
            if (!is.markSupported()) {
                is = new RecyclableBufferedInputStream(is, byteArrayPool);
            }

            // 5 MB read limit for the header parsers.
            is.mark(5242880);

            for (int i = 0, size = parsers.size(); i < size; i++) {
                ImageHeaderParser parser = parsers.get(i);
                try {
                    int orientation = parser.getOrientation(is, byteArrayPool);
                    if (orientation != -1) {
                        return orientation;
                    }
                } finally {
                    // The reset in finally also runs before a found orientation is returned, so
                    // the caller gets the stream back at the marked start.
                    is.reset();
                }
            }

            // No parser recognised the header, or the list was empty.
            return -1;
        } catch (Throwable thrown) {
            // Rethrows the original Throwable, including an IOException from reading or reset,
            // without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    public static ImageType getType(List<ImageHeaderParser> parsers, InputStream is,
                                    ArrayPool byteArrayPool) {
        try {
            if (is == null) {
                return ImageType.UNKNOWN;
            }

            if (!is.markSupported()) {
                is = new RecyclableBufferedInputStream(is, byteArrayPool);
            }

            // 5 MB read limit for the header parsers.
            is.mark(5242880);
            for (int i = 0, size = parsers.size(); i < size; i++) {
                ImageHeaderParser parser = parsers.get(i);
                try {
                    ImageType type = parser.getType(is);
                    if (type != ImageType.UNKNOWN) {
                        return type;
                    }

                } finally {
                    // Runs after every parser, whether it found a type, returned UNKNOWN or threw.
                    is.reset();
                }
            }

            return ImageType.UNKNOWN;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The buffer position is restored after every parser; every parser gets the same buffer object in turn.
     */
    public static ImageType getTypeFromBuffer(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }

        // The starting position, not zero, is restored, so a buffer handed in part-way through is
        // left where the caller had it.
        int start = buffer.position();
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageType type = parser.getType(buffer);
                if (type != ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                buffer.position(start);
            }
        }

        return ImageType.UNKNOWN;
    }

    // Rethrows checked exceptions from the parsers without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
