/*
 * Decompresses an LZMA2 stream from the coder's input into its output using the org.tukaani.xz
 * library. setProperties, setInput and setOutput must run before process, which reads through a 1
 * MiB buffer until the stream ends.
 */
package BelvaTec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Lzma2Decoder extends ArchiveCoder {
    private byte[] properties;
    private InputStream input;
    private OutputStream output;

    public Lzma2Decoder() {
        super(33L);
    }

    @Override
    public void process() throws ProtocolException {
        try {
            if (properties.length != 1 || (properties[0] & 255) > 37) {
                throw new UnsupportedPropertiesException("Unsupported LZMA2 properties");
            }

            // The dictionary size is 2 or 3 shifted left by half the property plus 11. For
            // example, 16 gives 2 << 19 = 1 MiB, and 37 gives 3 << 29, the largest value the limit
            // above allows.
            int dictionarySize = 2 | (this.properties[0] & 1);
            dictionarySize <<= (this.properties[0] >>> 1) + 11;

            org.tukaani.xz.LZMA2InputStream lzma2InputStream = new org.tukaani.xz.LZMA2InputStream(this.input, dictionarySize);
            int bufferSize = 1048576;
            byte[] buffer = new byte[bufferSize];

            int bytesRead;
            // The loop stops on -1 at end of stream.
            while ((bytesRead = lzma2InputStream.read(buffer, 0, bufferSize)) > 0) {
                this.output.write(buffer, 0, bytesRead);
            }

            this.output.flush();
        } catch (IOException ex) {
            // I/O failures from either stream are rethrown wrapped in ProtocolException.
            throw new ProtocolException(ex);
        }
    }

    @Override
    public void setProperties(byte[] properties) {
        this.properties = properties;
    }

    @Override
    public void setInput(int index, CoderInput source) throws ProtocolException {
        super.setInput(index, source);
        this.input = source.getInputStream();
    }

    @Override
    public void setOutput(int type, CoderOutput sink) throws ProtocolException {
        super.setOutput(type, sink);
        this.output = sink.getOutputStream();
    }
}
