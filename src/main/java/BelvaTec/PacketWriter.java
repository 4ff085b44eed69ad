/*
 * Collects outgoing data as blocks, each a list of WriteBuffer chunks, and writes them to a
 * ByteSink2 in segments sized to at most 32767 bytes. After reset, startBlocks must run before
 * startBlock, and startBlock must precede addChunk. clearEndFlag and clearContinueFlag edit the
 * newest chunk's flag. write or writeWithHeader registers the first chunk's length with the
 * ChannelDemux, then emits every chunk in order.
 */
package BelvaTec;

import java.io.IOException;
import java.util.ArrayList;

public class PacketWriter {

    /**
     * This field and the next two are passed to every WriteBuffer that addChunk builds.
     */
    private InputSource inputSource = null;
    private InputSource outputSource = null;
    private MessageSink sink = null;
    private Countable counter = null;
    private ChannelDemux demux = null;
    /**
     * Blocks in send order, each holding its chunks; null until startBlocks.
     */
    private ArrayList<ArrayList<WriteBuffer>> blocks = null;
    /**
     * Counter value read at the latest startBlock and given to each chunk added after it.
     */
    private int count = 0;
    /**
     * Scratch space for writeWithHeader: six packet-header bytes, then the block header, which
     * must fit in the remaining 8 bytes.
     */
    private byte[] header = new byte[14];

    public PacketWriter(InputSource inputSource, InputSource outputSource, MessageSink sink, Countable counter, ChannelDemux demux){
        this.inputSource = inputSource;
        this.outputSource = outputSource;
        this.sink = sink;
        this.counter = counter;
        this.demux = demux;
    }

    /**
     * Leaves blocks null, so startBlocks must follow before any block or chunk is added.
     */
    public final PacketWriter reset(){
        this.blocks = null;
        this.count = 0;
        return this;
    }

    public final void startBlocks(){
        this.blocks = new ArrayList<ArrayList<WriteBuffer>>();
    }

    /**
     * Clears bit 0x40, one of the bits addChunk sets, on the last chunk of the last block.
     */
    public final void clearEndFlag(){
        ArrayList<WriteBuffer> buffers = this.blocks.get(blocks.size() - 1);
        WriteBuffer buffer = buffers.get(buffers.size() - 1);
        buffer.setFlag((byte)(buffer.getFlag() & ~(byte)0x40));
    }

    public final int startBlock(){
        this.blocks.add(new ArrayList<WriteBuffer>());
        this.count = counter.getCount();
        return this.count;
    }

    /**
     * Clears the other bit addChunk sets, 0x10, on that same last chunk.
     */
    public final void clearContinueFlag(){
        ArrayList<WriteBuffer> buffers = this.blocks.get(blocks.size() - 1);
        WriteBuffer buffer = buffers.get(buffers.size() - 1);
        buffers.get(buffers.size() - 1).setFlag((byte)(buffer.getFlag() & ~(byte)(0x10)));
    }

    /**
     * Adds to the last block; OR-ing with 0x50 sets bits 0x40 and 0x10, so flag 0x01 is stored as
     * 0x51. Throws if no block is open.
     */
    public final WriteBuffer addChunk(byte flag, int capacity){
        ArrayList<WriteBuffer> buffers = this.blocks.get(blocks.size() - 1);
        WriteBuffer buffer = new WriteBuffer(this.inputSource, this.outputSource,
                this.sink, this.count, (byte)(0x50|flag), capacity);
        buffers.add(buffer);
        return buffer;
    }

    /**
     * Each chunk gets one 6-byte packet header, then 2-byte continuation headers while data
     * remains; chunks that are not first also send their block header.
     */
    public final void write(ByteSink2 sink2, Flusher flusher) throws IOException{
        // Runs before any byte is written; throws if the first block has no chunk.
        demux.register(this.blocks.get(0).get(0).getLength(), flusher);
        // Other code that also locks sink2 cannot interleave bytes into this packet.
        synchronized (sink2) {
            for (ArrayList<WriteBuffer> buffers : this.blocks) {
                for (WriteBuffer buffer : buffers) {
                    buffer.prepare();
                    // The j == 0 test forces one pass, so an empty chunk still gets a header; the
                    // loop ends only once writeData has consumed all remaining bytes.
                    for (int j = 0; ((buffer.remaining() > 0) || (j == 0)); j++) {
                        if (j == 0) {
                            byte[] firstBlockHeader = new byte[6];
                            if (buffer.isFirst()) {
                                // Packet Header
                                int length = 0;
                                // 6 header bytes plus 32761 data bytes make 32767; more data
                                // writes 65535 as the size. For example, remaining 40000 sends
                                // 32761 bytes, then a continuation of 7239 bytes with size 7241.
                                if (buffer.remaining() > 32761) {
                                    ByteUtils.putShort(firstBlockHeader, 0, 65535);
                                    // A headerless buffer writes no block header, so the full
                                    // payload size is used.
                                    length = 32761;
                                } else {
                                    ByteUtils.putShort(firstBlockHeader, 0, buffer.remaining() + 6);
                                    length = buffer.remaining();
                                }
                                // Bytes 2-3 are 0xD0 and the flag; bytes 4-5 hold the chunk's
                                // getLength().
                                firstBlockHeader[2] = (byte) 0xD0;
                                firstBlockHeader[3] = buffer.getFlag();
                                ByteUtils.putShort(firstBlockHeader, 4, buffer.getLength());
                                sink2.write(firstBlockHeader, 0, firstBlockHeader.length);

                                // Chunk Data
                                buffer.writeData(sink2, length);
                            } else {
                                // Packet Header
                                int length = 0;
                                // The block header shares this segment: with headerSize 8, at most
                                // 32753 data bytes fit.
                                if (buffer.remaining() + buffer.headerSize() > 32761) {
                                    ByteUtils.putShort(firstBlockHeader, 0, 65535);
                                    length = 32761 - buffer.headerSize();
                                } else {
                                    ByteUtils.putShort(firstBlockHeader, 0, buffer.remaining() + buffer.headerSize() + 6);
                                    length = buffer.remaining();
                                }
                                firstBlockHeader[2] = (byte) 0xD0;
                                firstBlockHeader[3] = buffer.getFlag();
                                ByteUtils.putShort(firstBlockHeader, 4, buffer.getLength());
                                sink2.write(firstBlockHeader, 0, firstBlockHeader.length);

                                // First Block Header
                                buffer.writeHeader(sink2);

                                // First Chunk Data
                                buffer.writeData(sink2, length);
                            }
                        } else {
                            // Chunk Header
                            byte[] chunkHeader = new byte[2];
                            int length = 0;
                            // 2 header bytes plus at most 32765 data bytes make 32767; the size
                            // field includes the 2.
                            if (buffer.remaining() > 32765) {
                                ByteUtils.putShort(chunkHeader, 0, 65535);
                                length = 32765;
                            } else {
                                ByteUtils.putShort(chunkHeader, 0, buffer.remaining() + 2);
                                length = buffer.remaining();
                            }
                            sink2.write(chunkHeader, 0, chunkHeader.length);
                            // Chunk Data
                            buffer.writeData(sink2, length);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like write, but the block header is always counted, with no isFirst case, and is encoded
     * into the header field before being sent through writeWithPrefix.
     */
    public final void writeWithHeader(ByteSink2 sink2, Flusher flusher) throws IOException{
        demux.register(this.blocks.get(0).get(0).getLength(), flusher);
        synchronized (sink2) {
            for (ArrayList<WriteBuffer> buffers : this.blocks) {
                for (WriteBuffer buffer : buffers) {
                    buffer.prepare();
                    for (int j = 0; ((buffer.remaining() > 0) || (j == 0)); j++) {
                        if (j == 0) {
                            // Packet Header
                            int length = 0;
                            if (buffer.remaining() + buffer.headerSize() > 32761) {
                                ByteUtils.putShort(header, 0, 65535);
                                length = 32761 - buffer.headerSize();
                            } else {
                                ByteUtils.putShort(header, 0, buffer.remaining() + buffer.headerSize() + 6);
                                length = buffer.remaining();
                            }
                            header[2] = (byte) 0xD0;
                            header[3] = buffer.getFlag();
                            ByteUtils.putShort(header, 4, buffer.getLength());
                            // pos is the index encodeHeader returns after writing from index 6;
                            // the header bytes up to pos and length data bytes go to
                            // writeWithPrefix.
                            int pos = buffer.encodeHeader(header, 6);
                            buffer.writeWithPrefix(header, pos, sink2, length);
                        } else {
                            // Chunk Header
                            byte[] chunkHeader = new byte[2];
                            int length = 0;
                            if (buffer.remaining() > 32765) {
                                ByteUtils.putShort(chunkHeader, 0, 65535);
                                length = 32765;
                            } else {
                                ByteUtils.putShort(chunkHeader, 0, buffer.remaining() + 2);
                                length = buffer.remaining();
                            }
                            sink2.write(chunkHeader, 0, chunkHeader.length);
                            // Chunk Data
                            buffer.writeData(sink2, length);
                        }
                    }
                }
            }
        }
    }
}
