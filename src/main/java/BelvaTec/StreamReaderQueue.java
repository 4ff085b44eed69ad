package BelvaTec;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Queues a parser for each frame it receives, for later retrieval.
 */
public class StreamReaderQueue extends ChunkedPayloadReader {
    private final LinkedList<RecordParser> qRecordReaders = new LinkedList<RecordParser>();
    private RecordParser currentReader;
    private final Object lock = new Object();
    private InputSource input;
    private MessageSink output;
    private boolean ended;
    private IOException error;

    public StreamReaderQueue(InputSource input, MessageSink output) {
        this.input = input;
        this.output = output;
        ended = false;
    }

    /**
     * Polls every 100 ms until a parser is queued or an error is reported, failing after
     * ChunkWriter.timeoutSeconds.
     */
    private void awaitData() throws IOException {
        if (!hasData()) {
            throw new IOException("no more data.");
        }

        long startTime = System.currentTimeMillis();
        long endTime = startTime + (ChunkWriter.timeoutSeconds * 1000L);

        while ((qRecordReaders.size() == 0) && error == null) {
            if (System.currentTimeMillis() >= endTime)
                throw new IOException("It timed out to get data.");
            synchronized (lock) {
                StringUtil.waitOn(lock, 100);
            }
        }

        if (error != null)
            throw error;
    }

    /**
     * Is called when a new frame begins. Enqueues a reader for the frame and
     * signals new data.
     */
    @Override
    protected void onFrameStart(int length, byte flags, int frameType, long frameId) {
        RecordParser reader;
        // binary wrapped frames reuse the current streamed reader when it matches
        if (frameType == 9243) {
            if ((currentReader instanceof BinaryValueReader) && (currentReader.getStartPos() == length)) {
                output.onTrace("Use the old StreamedReader");
                reader = currentReader;
            } else {
                output.onTrace("Create a new StreamedReader");
                reader = new BinaryValueReader(input, output, length, flags, frameType);
            }
        } else {
            reader = new RecordParser(input, output, length, flags, frameType);
        }

        synchronized (qRecordReaders) {
            currentReader = reader;
            qRecordReaders.addLast(reader);
            // A frame without flag bit 0x40 marks the end of the stream, so hasData() turns false
            // once the queue drains.
            ended = ((flags & 0x40) == 0);
        }
        synchronized (lock) {
            StringUtil.signalAll(lock);
        }
    }

    /**
     * Is called when a new data chunk is available.
     */
    @Override
    protected void onData(byte[] buffer, int startPos, int length, boolean complete) {
        // Here length is an end index, not a count: bytes startPos to length-1 are copied, so
        // length must not be below startPos.
        byte[] source = new byte[length - startPos];
        System.arraycopy(buffer, startPos, source, 0, length - startPos);
        currentReader.append(source, 0, source.length, complete);
    }

    /**
     * Is called when an error condition occurred.
     */
    @Override
    public final void onError(String description) {
        // Waiters are woken so awaitData stops polling, and the next take() or nextId() throws
        // this error.
        error = new IOException(description);
        synchronized (lock) {
            StringUtil.signalAll(lock);
        }
    }

    /**
     * Returns the next parsed frame or waits for one to become available.
     */
    public final RecordParser take() throws IOException {
        if (error != null)
            throw error;

        awaitData();

        RecordParser record = null;
        synchronized (qRecordReaders) {
            record = qRecordReaders.getFirst();
            qRecordReaders.removeFirst();
        }
        return record;
    }

    public final int nextId() throws IOException {
        if (error != null)
            throw error;

        awaitData();

        int payloadType = 0;
        synchronized (qRecordReaders) {
            // Peeks at the head parser without removing it, so a following take() returns the same
            // parser.
            payloadType = qRecordReaders.getFirst().getStartPos();
        }
        return payloadType;
    }

    /**
     * Returns whether queued parsers remain or more frames are expected.
     */
    public final boolean hasData() {
        boolean hdata = false;
        synchronized (qRecordReaders) {
            hdata = (qRecordReaders.size() != 0) || !ended;
        }
        return hdata;
    }

    /**
     * Resets the StreamReaderQueue so it can be used again.
     */
    public final StreamReaderQueue reset() {
        ended = false;
        qRecordReaders.clear();
        currentReader = null;
        error = null;
        return this;
    }

}
