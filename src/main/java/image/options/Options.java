/*
 * Map of options to chosen values that serves as a cache key: get falls back to the option's
 * default, and updateDiskCacheKey feeds every stored pair through its option's updater in map
 * order.
 */
package image.options;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @SuppressWarnings("unchecked")
    private static <T> void updateDigest(
            Option<T> option, Object value, MessageDigest md) {
        option.update((T) value, md);
    }

    public void putAll(Options options) {
        // Entries from options replace any entry here with an equal key.
        values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    public <T> Options set(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // containsKey is checked first so an explicitly stored null is returned instead of the
        // default.
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);
            updateDigest(option, values.valueAt(i), messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            // Compares stored pairs only; defaults of unset options play no part.
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
