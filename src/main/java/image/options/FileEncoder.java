/*
 * Writes data of type T into a file under the given Options and reports whether it succeeded.
 */
package image.options;

import java.io.File;

public interface FileEncoder<T> {
    boolean encode(T data, File file, Options options);
}
