package buffer;

import com.bumptech.glide.load.engine.Resource;

import l3.Preconditions;

/**
 * Holds the array as given; the reported size is its length and releasing does nothing.
 */
public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.d(bytes);
    }

    @Override
    public Class<byte[]> d() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int c() {
        return bytes.length;
    }

    @Override
    public void a() {
        // Do nothing.
    }
}
