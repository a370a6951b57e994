/*
 * Maps long keys to values using two parallel arrays kept sorted by key, so lookups are binary
 * searches over the first size slots. Removal only marks a slot with a shared sentinel and sets
 * needsGc. The positional accessors and size() compact the arrays before use, while put either
 * reuses a marked slot or compacts only when the arrays are full. Entries are addressed by key
 * through get, put and remove, and by position 0 to size() - 1 through keyAt and valueAt.
 */
package support.collection;

/**
 * 以long为键的映射
 * @param <E> 值类型
 */
public class LongKeyMap<E> implements Cloneable {
    /**
     * Shared sentinel stored in values to mark a removed entry; its key stays in keys so the array
     * remains sorted and searchable.
     */
    private static final Object deletedMarker = new Object();
    /**
     * Sorted ascending over the first size slots; slots past size are unused.
     */
    private long keys[];
    private Object[] values;
    /**
     * Number of used slots, including those marked deleted until compact runs.
     */
    private int size;
    /**
     * True when a slot may hold deletedMarker and compact has not run since.
     */
    private boolean needsGc = false;


    public LongKeyMap() {
        this(10);
    }


    /**
     * Slides every live entry left over marked slots, keeping key order, then sets size to the
     * live count; deletedCount counts the entries kept. E.g. keys [1,4,7] with 4 marked become
     * [1,7] with size 2, and the vacated value slot of a moved entry is nulled.
     */
    private void compact() {
        int deletedCount = 0;
        int len = size;
        long[] tempKey = keys;
        Object[] tempValue = values;

        for (int i = 0; i < len; i++) {
            Object value = tempValue[i];
            if (value != deletedMarker) {
                if (i != deletedCount) {
                    tempKey[deletedCount] = tempKey[i];
                    tempValue[deletedCount] = value;
                    tempValue[i] = null;
                }
                deletedCount++;

            }
        }
        needsGc = false;
        size = deletedCount;
    }


    /**
     * Only value slots are nulled; keys past size are ignored by every search, so they need no
     * reset.
     */
    public void clear() {
        int n = size;
        Object[] tempValues = values;

        for (int i = 0; i < n; i++) {
            tempValues[i] = null;
        }

        size = 0;
        needsGc = false;
    }


    @SuppressWarnings("unchecked")
    @Override
    public LongKeyMap<E> clone() {
        LongKeyMap<E> map = null;
        try {
            map = (LongKeyMap) super.clone();
            map.keys = keys.clone();
            map.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse); // We support clone
        }
        return map;
    }

    public E get(long key) {
        return getOrDefault(key, null);
    }

    @SuppressWarnings("unchecked")
    public E getOrDefault(long key, E valueIfKeyNotFound) {
        int index = java.util.Arrays.binarySearch(keys, 0, size, key);
        if (index >= 0) {
            if (values[index] == deletedMarker) {
                return valueIfKeyNotFound;
            } else {
                return (E) values[index];
            }
        }
        return valueIfKeyNotFound;
    }

    /**
     * Compacts first so index counts only live entries, from 0 to size() - 1.
     */
    public long keyAt(int index) {
        if (needsGc) {
            compact();
        }

        return keys[index];
    }

    public void put(long key, E value) {
        int index = java.util.Arrays.binarySearch(keys, 0, size, key);
        // A key already present, even one marked deleted, has its value replaced in place, which
        // also revives a marked entry.
        if (index >= 0) {
            values[index] = value;
            return;
        }
        // 不在map中
        index = ~index;
        // At the insertion point the old key is greater than the new one and the key before is
        // smaller, so overwriting a marked slot keeps the order without shifting.
        if (index < size && values[index] == deletedMarker) {
            keys[index] = key;
            values[index] = value;
            return;
        }
        // Compaction is tried only when the arrays are full; it may free room, and because entries
        // move the insertion point is searched again.
        if (needsGc && size >= keys.length) {
            compact();
            index = ~java.util.Arrays.binarySearch(keys, 0, size, key);
        }

        if (size >= keys.length) {
            // Grows to (size + 1) * 2, e.g. a full capacity of 10 becomes 22.
            int n = (size + 1) * 2;
            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);
            keys = nkeys;
            values = nvalues;
        }

        // Shifts the entries from index onward one slot right to open a gap, e.g. inserting 7 into
        // [2,5,9] moves 9 to slot 3.
        if (size - index != 0) {
            System.arraycopy(keys, index, keys, index + 1, size - index);
            System.arraycopy(values, index, values, index + 1, size - index);
        }

        keys[index] = key;
        values[index] = value;
        size++;
    }

    /**
     * Marks the entry instead of shifting the arrays, so a later put can reuse the slot; an absent
     * key is ignored.
     */
    public void remove(long key) {
        int index = java.util.Arrays.binarySearch(keys, 0, size, key);

        if (index >= 0) {
            if (values[index] != deletedMarker) {
                values[index] = deletedMarker;
                needsGc = true;
            }
        }
    }

    /**
     * Marking never moves entries, but the next keyAt, valueAt or size call compacts, which shifts
     * every later entry down one position.
     */
    public void removeAt(int index) {
        if (values[index] != deletedMarker) {
            values[index] = deletedMarker;
            needsGc = true;
        }
    }

    public int size() {
        if (needsGc) {
            compact();
        }
        return size;
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (needsGc) {
            compact();
        }

        return (E) values[index];
    }


    @Override
    public String toString() {
        // size() compacts first, so the loop and the estimate of 28 characters per entry use the
        // live count.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');

        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            // A map stored as its own value prints as a placeholder instead of recursing into
            // toString without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');
        return buffer.toString();
    }


    public LongKeyMap(int initialCapacity) {
        // A capacity of 0 uses empty arrays, and the first put grows them.
        if (initialCapacity == 0) {
            this.keys = new long[0];
            this.values = new Object[0];
        } else {
            int n = initialCapacity;
            this.keys = new long[n];
            this.values = new Object[n];
        }
    }
}
