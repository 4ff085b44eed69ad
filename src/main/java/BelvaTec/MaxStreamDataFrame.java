package BelvaTec;

/**
 * MAX_STREAM_DATA frame
 */
class MaxStreamDataFrame extends Segment {
    public long streamId;
    public long maxStreamData;

    /**
     * Create new MAX_STREAM_DATA frame
     */
    public MaxStreamDataFrame() {
        this.type = 17;
    }

    /**
     * Create new MAX_STREAM_DATA frame.
     *
     * @param streamId      stream ID
     * @param maxStreamData max stream data limit
     */
    public MaxStreamDataFrame(long streamId, long maxStreamData) {
        this.type = 17;
        this.streamId = streamId;
        this.maxStreamData = maxStreamData;
    }

    /**
     * Read frame from buffer.
     *
     * @param buffer buffer to read data from
     */
    @Override
    public void readFrom(Buffer buffer) {
        // Read fields from buffer
        this.streamId = buffer.readVarInt();
        this.maxStreamData = buffer.readVarInt();
    }

    /**
     * Write frame to buffer.
     *
     * @param buffer buffer to write data to
     */
    @Override
    public void writeTo(Buffer buffer) {
        // Write frame type
        buffer.writeVarInt(17);

        // Write fields to buffer
        buffer.writeVarInt(this.streamId);
        buffer.writeVarInt(this.maxStreamData);
    }

    /**
     * Return frame as printable string.
     *
     * @return printable String describing frame
     */
    @Override
    public String toString() {
        return "MAX_STREAM_DATA: (StreamID: " + this.streamId + ", MaxStreamData: " + this.maxStreamData + ")";
    }
}
