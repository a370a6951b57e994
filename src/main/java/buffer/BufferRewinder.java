package buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import r2.DataRewinder;

/**
 * Hands out the same buffer rewound to position 0, so each reader starts at the first byte.
 */
public class BufferRewinder implements DataRewinder<ByteBuffer> {
    public static class BufferFactory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        public DataRewinder<ByteBuffer> b(ByteBuffer data) {
            return new BufferRewinder(data);
        }

        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }
    }

    private final ByteBuffer buffer;

    public BufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * The cast binds the call to Buffer.position(int), which every Java runtime has.
     */
    @Override
    public ByteBuffer a() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void b() {
        // Do nothing.
    }
}
