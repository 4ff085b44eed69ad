package BelvaTec;

/**
 * HandshakeDoneEvent signals that the handshake is complete.
 */
class HandshakeDoneEvent extends Segment {

    /**
     * <p>Constructs an HandshakeDoneEvent.</p>
     */
    public HandshakeDoneEvent() {
        // The frame type code 30 is set here and must match the value written by writeTo.
        type = 30;
    }


    /**
     * <p>Writes the content of this element to the buffer.</p>
     *
     * @param buffer Output buffer to write to.
     */
    @Override
    public void writeTo(Buffer buffer) {
        // Only the type is written, as a varint; this frame has no payload.
        buffer.writeVarInt(30);
    }

    /**
     * <p> Generates a human-readable string representing this element.</p>
     *
     * @return String representing this element.
     */
    @Override
    public String toString() {
        return "HANDSHAKE_DONE: ";
    }
}
