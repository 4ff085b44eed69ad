package BelvaTec;

class MaxStreamsFrame extends Segment {
    public long maxStreams;

    public MaxStreamsFrame() {
        // 18 is this frame's type code and is written ahead of the value.
        frameType = 18;
    }

    @Override
    public void decode(Buffer parBuf) {
        maxStreams = parBuf.readVarLong();
    }

    @Override
    public void encode(Buffer parBuf) {
        parBuf.writeVarInt(frameType);
        parBuf.writeVarLong(maxStreams);
    }

    @Override
    public String toString() {
        return "MAX_STREAMS: (" + "MaxStreams: " + maxStreams + ")";
    }
}
