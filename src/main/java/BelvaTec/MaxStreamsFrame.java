/*
 * Holds one frame of type 18 carrying a stream limit as a variable-length integer.
 */
package BelvaTec;

class MaxStreamsFrame extends Segment {
    public long maxStreams;

    public MaxStreamsFrame() {
        type = 18;
    }

    /**
     * Reads only the value, so the caller must already have consumed the type.
     */
    @Override
    public void readFrom(Buffer parBuf) {
        maxStreams = parBuf.readVarInt();
    }

    @Override
    public void writeTo(Buffer parBuf) {
        parBuf.writeVarInt(type);
        parBuf.writeVarInt(maxStreams);
    }

    @Override
    public String toString() {
        return "MAX_STREAMS: (" + "MaxStreams: " + maxStreams + ")";
    }
}
