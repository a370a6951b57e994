/*
 * A named, typed setting used as a key in Options: equality and hash come from the key string
 * alone, value is the default Options.get falls back to, and the updater decides how the key and a
 * chosen value are written into a disk cache digest. keyOnly and withDefault use a shared updater
 * that writes nothing, so such options leave the cache key unchanged.
 */
package image.options;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class Option<T> {
    private static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public void update(
                byte[] keyBytes,
                Object value,
                MessageDigest messageDigest) {
            // Do nothing.
        }
    };

    private final T value;
    private final Updater<T> updater;
    private final String key;

    /**
     * Encoded lazily with Key.CHARSET; volatile so other threads see the cached array, and two
     * threads racing here only build equal arrays.
     */
    private volatile byte[] keyBytes;

    public static <T> Option<T> of(String key, T value,
                                   Updater<T> updater) {
        return new Option<T>(key, value, updater);
    }

    private Option(String key, T value, Updater<T> updater) {
        // Rejects an empty key and a null updater at construction.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    public static <T> Option<T> keyOnly(String key) {
        return new Option<T>(key, null, emptyUpdater());
    }

    public static <T> Option<T> withDefault(String key, T defaultValue) {
        return new Option<T>(key, defaultValue, emptyUpdater());
    }

    @SuppressWarnings("unchecked")
    private static <T> Updater<T> emptyUpdater() {
        return (Updater<T>) EMPTY_UPDATER;
    }

    public T getValue() {
        return value;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    public void update(T value, MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /**
     * Writes an option's key bytes and value into a message digest.
     *
     * @param <T> The type of the option's value.
     */
    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
