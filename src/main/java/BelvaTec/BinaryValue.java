package BelvaTec;

/**
 * Value holding binary data; its buffer comes from a DefaultAllocator.
 */
class BinaryValue extends BaseValue {

    /**
     * The empty constructor leaves the buffer empty; the other constructors append the given
     * bytes.
     */
    BinaryValue() {
    }

    /**
     * Copies length bytes starting at offset.
     */
    BinaryValue(byte[] bytes, int offset, int length) {
        this();
        this.appendBytes(bytes, offset, length);
    }

    BinaryValue(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    /**
     * Each value gets its own new allocator.
     */
    @Override
    protected ByteAllocator newBuffer() {
        return new DefaultAllocator();
    }
}
