package BelvaTec;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Implements an MLLP message receiver.
 */
public class MllpReceiver extends ConnectionHandler {
    private String fileName = "";
    private OutputStream outputStream = null;
    private ByteBuffer2 outputData = new ByteBuffer2();
    private MllpServer log = null;

    private OutputStream fileStream = null;
    private long deadline = -1;
    private long bytesReceived = -1;
    private int state = 0;
    private String pendingName = "";

    private InputStream inputStream = null;
    private byte[] blockBytes = EMPTY_BUFFER;
    private boolean committed = false;
    private boolean rejected = false;

    private ByteBuffer2 buffer = new ByteBuffer2();

    /**
     * Initializes an instance of the MllpReceiver class with the given
     * owner and socket object.
     *
     * @param l            The owner that supplies the settings and
     *                     receives the events of this receiver.
     * @param s            The socket object for interaction.
     * @param outputStream The stream messages are copied to, or null.
     * @param fileName     The file messages are written to, or "".
     */
    MllpReceiver(MllpServer l, Socket s, Object outputStream, String fileName) {
        super(l, s, outputStream, fileName);
        this.log = l;
        this.outputStream = (OutputStream) outputStream;
        this.fileName = fileName;
    }

    /**
     * Handles the receive data event of the client connection.
     *
     * @param buf           The array of bytes of data received.
     * @param asynchronous  Passed on to the base handler.
     */
    @Override
    public void onData(byte[] buf, boolean asynchronous) {
        // Data callbacks are serialised on syncRoot, because the parse state lives in fields that
        // persist across calls.
        synchronized (syncRoot) {
            super.onData(buf, asynchronous);
            try {
                if (this.log.getTimeout() > 0) {
                    // Each chunk received moves the deadline forward when a positive timeout is
                    // set.
                    this.setTimeout(this.log.getTimeout());
                }
                this.parseBlocks(buf);
            } catch (Exception ex) {
                handleException(ex);
            }
        }
    }

    /**
     * Parses any MLLP blocks found in the buffer of bytes.  This
     * method may need to be called several times; an incomplete
     * block header is stored and new data will be appended to it
     * on subsequent invocations of this method.
     *
     * @param buffer The array of bytes to parse.
     */
    private void parseBlocks(byte[] buffer) throws Exception {
        int index = -1;
        log.logVerbose(this.getConnectionId(),
                "Receiving " + buffer.length + " bytes of data.");
        // A state machine. 0 looks for the start block, 1 checks for an ACK or NAK frame, 2 takes
        // in data up to the end block, and 3 expects an EOL. The index i is moved forward only by
        // the states themselves.
        for (int i = 0; i < buffer.length; ) {
            switch (this.state) {
                case 0:
                    // We are seeking a start block character.
                    index = indexOf(buffer, this.log.getStartBlock(), i);
                    // If the start block is not at i, the bytes from i up to it are reported as
                    // unexpected.
                    if (index != i) {
                        byte[] unexpected = (index < 0) ?
                                buffer : ByteUtil.subArray(buffer, i, index - i);
                        log.fireError(this.getConnectionId(), 671,
                                "Data received prior to receiving a start block character; ignoring... (HexEncoded Data: " +
                                        ByteUtil.toHex(unexpected) + ").");
                        log.logInfo(this.getConnectionId(),
                                "Data received prior to receiving a start block character; ignoring... (HexEncoded Data: " +
                                        ByteUtil.toHex(unexpected) + ").");
                        if (index < 0) {
                            // This must mean that the buffer only contains
                            // an unexpected sequence of bytes.  Typically,
                            // this means that we should ignore the buffer
                            // and move on to the next chunk.
                            return;
                        }
                    }
                    log.logVerbose(this.getConnectionId(),
                            "Received a start block character.");
                    this.bytesReceived = 0;
                    this.outputData.clear();
                    // i stays on the start block itself, because state 1 compares the 4 bytes from
                    // that position against the acknowledgement frames.
                    i = index;
                    this.state = 1;
                    break;
                case 1:
                    // Now we know we've seen a start block
                    // character.  Check for a positive or
                    // negative commit acknowledgement.
                    if (((this.buffer.size() + buffer.length) - i) < 4) {
                        this.buffer.append(
                                ByteUtil.subArray(buffer, i, buffer.length - i));
                        i = buffer.length;
                        break;
                    }
                    if (this.buffer.size() > 0) {
                        this.buffer.append(ByteUtil.subArray(buffer, i, buffer.length - i));
                        // Stored bytes are joined with the new data, and parsing then goes on over
                        // the joined array from 0.
                        buffer = this.buffer.toByteArray();
                        this.buffer.clear();
                        i = 0;
                    }
                    byte[] bytes = ByteUtil.subArray(buffer, i, 4);
                    if (ByteUtil.bytesEqual(bytes, this.positiveAck())) {
                        this.committed = true;
                        this.state = 0;
                        this.log.fireAcknowledgement(this.getConnectionId(), true);
                        // The whole 4-byte ACK frame is consumed, and the state goes back to
                        // looking for a start block.
                        i += 4;
                        break;
                    } else if (ByteUtil.bytesEqual(bytes, this.negativeAck())) {
                        this.rejected = true;
                        this.state = 0;
                        this.log.fireAcknowledgement(this.getConnectionId(), false);
                        i += 4;
                        break;
                    }
                    this.log.fireMessageStart(this.getConnectionId());
                    if (this.getFileName().length() > 0) {
                        // A file named by the handler is opened fresh, so each message overwrites
                        // the one before it.
                        this.fileStream = new FileOutputStream(this.getFileName());
                    }
                    // Only the start block byte is skipped; the data begins right after it.
                    i++;
                    this.state = 2;
                    break;
                case 2:
                    // We are receiving data.
                    index = indexOf(buffer, this.log.getEndBlock(), i);
                    // The number of data bytes up to the end block, or everything left when no end
                    // block is found in this chunk.
                    int i2 = (index < 0) ? (buffer.length - i) : (index - i);
                    final byte[] bytes2 = ByteUtil.subArray(buffer, i, i2);
                    this.bytesReceived += i2;
                    this.log.logVerbose(this.getConnectionId(), "Received " + i2 + " bytes of data.");
                    this.log.fireDataReceived(this.getConnectionId(), this.bytesReceived, bytes2);
                    // An end block in this chunk marks the write as the last one, which closes the
                    // file stream.
                    this.writeData(bytes2, (index >= 0));
                    if (index >= 0) {
                        log.logVerbose(this.getConnectionId(),
                                "Received an end block character.");
                        this.state = 3;
                    }
                    i = ((index >= 0) ? (index + 1) : buffer.length);
                    break;
                case 3:
                    // We have received the data and an end block
                    // character, now expecting an EOL character.
                    final boolean[] successful = {true};
                    // When no EOL follows, i is not moved forward, so state 0 parses that byte
                    // next.
                    if (buffer[i] != this.log.getEndOfLine()) {
                        log.fireError(this.getConnectionId(), 671,
                                "An EOL character was not received immediately after the end block character.");
                        log.logInfo(this.getConnectionId(),
                                "An EOL character was not received immediately after the end block character.");
                        successful[0] = false;
                    } else {
                        log.logVerbose(this.getConnectionId(), "Received an EOL character.");
                        ++i;
                    }

                    this.log.fireMessageEnd(this.getConnectionId());

                    // Version 2 of the protocol requires a commit reply. The listener can veto it
                    // through successful[0] and so have a NAK sent.
                    if (this.log.isVersion2()) {
                        // In order for "real" MLLP handshaking to occur,
                        // we will need to acknowledge the acceptance of
                        // the client's message.  This only takes place
                        // when MLLP version 2 (transactional) protocol
                        // is in use.
                        this.log.fireAcceptMessage(this.getConnectionId(), successful);
                        if (successful[0]) {
                            this.log.logInfo(this.getConnectionId(),
                                    "MLLP version 2 protocol in use; sending positive commit acknowledgement (ACK).");
                            this.send(this.positiveAck());
                        } else {
                            this.log.logInfo(this.getConnectionId(),
                                    "MLLP version 2 protocol in use; sending negative commit acknowledgement (NAK).");
                            this.send(this.negativeAck());
                        }
                    }

                    this.log.logInfo(this.getConnectionId(),
                            "Received data successfully.");

                    this.state = 0;
                    break;
            }
        }

        // The timeout is cleared only once a message is complete or no message is open.
        if (this.state == 0) {
            this.deadline = -1;
        }
    }

    /**
     * Writes the data to the desired stream (or file if the
     * output stream was not provided) and handles any error
     * that may occur.
     *
     * @param data The data to be written.
     * @param last TRUE if this is the last chunk of data.
     */
    private void writeData(byte[] data, boolean last) throws Exception {
        if (this.getOutputStream() != null) {
            this.log.logInfo(this.getConnectionId(),
                    "Writing received data to the output stream.");
            this.getOutputStream().write(data);
        } else if (this.fileStream != null) {
            try {
                this.log.logInfo(this.getConnectionId(),
                        "Writing received data to the output file " +
                                "\"" + this.getFileName() + "\").");
                this.fileStream.write(data);
            } catch (Exception ex) {
                // After a write failure the stream is closed and its field nulled before the
                // exception is rethrown, so no half-open file stays behind.
                try {
                    this.fileStream.close();
                } catch (Exception e) {
                } finally {
                    this.fileStream = null;
                }
                throw ex;
            } finally {
                // The file is closed after the last chunk of the message, whether or not the write
                // succeeded.
                if (last && this.fileStream != null) {
                    try {
                        this.fileStream.close();
                    } catch (Exception e) {
                    } finally {
                        this.fileStream = null;
                    }
                }
            }
        } else {
            this.log.logInfo(this.getConnectionId(), "Writing received data to OutputData.");
            this.outputData.append(data);
        }
    }

    /**
     * Forcefully resets the state of the handler to the
     * default value so that it can receive a possible
     * retry.
     */
    public void resetState() {
        this.deadline = -1;
        // bytesReceived goes back to -1, its value for "no message", not to 0.
        this.bytesReceived = -1;
        this.state = 0;
    }

    /**
     * Processes the disconnect event from the client socket.
     *
     * @param errorCode    An error code describing why the
     *                     disconnect occurred.
     * @param errorMessage A message describing why the disconnect
     *                     occurred.
     */
    @Override
    public void onDisconnect(int errorCode, String errorMessage) {
        super.onDisconnect(errorCode, errorMessage);
        // The file is closed only when a message was cut off part way.
        if (this.state != 0 && this.fileStream != null) {
            this.log.fireError(this.getConnectionId(), 672,
                    "A network interruption forced the closure of the file stream.");
            try {
                this.fileStream.close();
            } catch (Exception e) {
            } finally {
                this.fileStream = null;
            }
        }
    }

    /**
     * Gets the name of the file to which messages should be written.
     *
     * @return The name of the file to which messages should be written.
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Gets the stream to which messages should be copied.
     *
     * @return The stream to which messages should be copied.
     */
    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    /**
     * Gets the date and time (expressed in milliseconds since
     * 1/1/1970 UTC) when the current action should time-out.
     *
     * @return The date and time (expressed in milliseconds since
     * 1/1/1970 UTC) when the current action should time-out.
     */
    public long getDeadline() {
        return this.deadline;
    }

    /**
     * Sets the deadline to the given number of seconds from now.
     *
     * @param seconds The timeout period (in seconds).
     */
    public void setTimeout(long seconds) {
        // seconds * 1000 gives milliseconds; for example, 30 gives 30000 ms from now.
        this.deadline = System.currentTimeMillis() + (seconds * 1000L);
    }

    /**
     * Finds the index of a value within an array starting
     * from a given position within the array.
     *
     * @param haystack The array to be searched in.
     * @param needle   The value to be searched for.
     * @param i        The index position to start from.
     * @return The index of the value if found; otherwise -1.
     */
    private int indexOf(byte[] haystack, byte needle, int i) {
        // A null or empty haystack, or a start index past its end, gives -1 without a search.
        if (haystack == null || haystack.length == 0 || i >= haystack.length) {
            return -1;
        }
        for (int i2 = i; i2 < haystack.length; ++i2) {
            if (haystack[i2] == needle) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * Builds the positive commit acknowledgement block.
     */
    private byte[] positiveAck() {
        // The frame is built from the configured framing bytes. State 1 compares incoming data
        // with it byte for byte.
        return new byte[]{
                this.log.getStartBlock(),
                this.log.getAckCode(),
                this.log.getEndBlock(),
                this.log.getEndOfLine()
        };
    }

    /**
     * Builds the negative commit acknowledgement block.
     */
    private byte[] negativeAck() {
        return new byte[]{
                this.log.getStartBlock(),
                this.log.getNakCode(),
                this.log.getEndBlock(),
                this.log.getEndOfLine()
        };
    }
}
