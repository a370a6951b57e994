/*
 * Adds the java.util.Map interface to ArrayMapBase's array storage. Key, value and entry views
 * come from one CollectionViews instance that is created on first use and cached. Every change
 * made through a view is routed back to this map's clear, put, removeAt and setValueAt, so the
 * views and the map show the same entries.
 */
package support.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ObjectArrayMap<K, V> extends ArrayMapBase<K, V> implements Map<K, V>{
    /**
     * Null until a view is first requested, then reused for every later view.
     */
    CollectionViews<K, V> collectionViews;

    private CollectionViews<K, V> getCollectionViews() {
        if (collectionViews == null) {
            collectionViews = new CollectionViews<K, V>() {
                @Override
                protected void clearEntries() {
                    ObjectArrayMap.this.clear();
                }

                @Override
                protected Object getElement(int index, int offset) {
                    // Entries are stored as adjacent pairs in one array, so entry index occupies
                    // slots 2*index and 2*index + 1 and offset picks between them; e.g. index 3
                    // with offset 1 reads array[7].
                    return array[(index << 1) + offset];
                }

                @Override
                protected Map<K, V> getMap() {
                    return ObjectArrayMap.this;
                }

                @Override
                protected int getSize() {
                    // Reads the live size on each call, so views follow later changes to the map.
                    return size;
                }

                @Override
                protected int indexOfKey(Object key) {
                    return ObjectArrayMap.this.indexOfKey(key);
                }

                @Override
                protected int indexOfValue(Object value) {
                    return ObjectArrayMap.this.indexOfValue(value);
                }

                @Override
                protected void putEntry(K key, V value) {
                    ObjectArrayMap.this.put(key, value);
                }

                @Override
                protected void removeAt(int index) {
                    ObjectArrayMap.this.removeAt(index);
                }

                @Override
                protected V setValueAt(int index, V value) {
                    return ObjectArrayMap.this.setValueAt(index, value);
                }
            };
        }
        return collectionViews;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return getCollectionViews().getEntrySetView();
    }

    @Override
    public Set<K> keySet() {
        return getCollectionViews().getKeySetView();
    }


    /**
     * Delegates to the shared CollectionViews helper with this map as the target.
     */
    public boolean removeAllKeys(Collection<?> keys) {
        return CollectionViews.removeAllKeys(this, keys);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows once for the worst case before inserting; keys already present are overwritten by
        // put, so the reserved room can exceed what is used.
        ensureCapacity(size + map.size());

        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }

    }

    @Override
    public Collection<V> values() {
        return getCollectionViews().getValuesView();
    }



}
