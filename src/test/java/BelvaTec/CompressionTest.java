/*
 * Exercises the decompression and decryption readers on small fixed inputs: a Deflate bit reader
 * and dynamic Huffman header, the sliding window's match copy, an LZMA2 decoder fed through
 * lambdas, range-coded bit trees and a ZIP decrypting stream. Outputs are compared exactly, so
 * each test pins the bit order and the state carried from one call to the next.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CompressionTest
{
    @Test
    void readsADynamicDeflateHeaderAndItsFirstLiterals()
    {
        // Raw Deflate of a 60-byte text over "abcd", as zlib writes it.
        BitReader bits = new BitReader();
        bits.setBuffer(hex("258ac11100000cc16645f79fa1d27a90cb9193a869594703569a690fd22ce65f462d"), 0, 34);
        // Deflate bits are read lowest first: 5 is a final-block bit of 1 and a block type of 2,
        // the dynamic-Huffman type that readHeader expects next.
        assertEquals(5, bits.readBits(3));
        DynamicHuffmanReader header = new DynamicHuffmanReader();
        // The literal decoder continues reading from the same BitReader position that the header
        // left.
        assertTrue(header.readHeader(bits));
        HuffmanDecoder literals = header.getLiteralDecoder();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++)
            text.append((char) literals.decodeSymbol(bits));
        assertEquals("abccc", text.toString());
    }

    @Test
    void copiesMatchesThroughTheWindowAndRefillsBitsInOrder()
    {
        SlidingWindow window = new SlidingWindow(32768);
        window.putByte('a');
        window.putByte('b');
        // Length 4 exceeds distance 2, so the copy reads back bytes it has just written: "ab"
        // becomes "ababab".
        window.copyMatch(4, 2);
        byte[] out = new byte[6];
        // drainTo returns the count moved, here all six bytes held in the window.
        assertEquals(6, window.drainTo(out, 0, 6));
        assertEquals("ababab", new String(out, StandardCharsets.US_ASCII));

        // A refill with an odd count while 24 bits are buffered keeps the later bits clean.
        BitReader bits = new BitReader();
        bits.setBuffer(hex("010203"), 0, 3);
        bits.peekBits(9);
        bits.setBuffer(hex("ff"), 0, 1);
        for (int i = 0; i < 4; i++)
            bits.readBits(8);
        // The four 8-bit reads consume exactly the 32 bits given so far, so the next 16 come only
        // from this buffer: 10 then 20, low byte first, give 0x2010. Any stale bit left by the
        // earlier refill would change that value.
        bits.setBuffer(hex("1020"), 0, 2);
        assertEquals(0x2010, bits.readBits(16));
    }

    @Test
    void decodesLzma2AndRefusesTooLargeADictionary()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Lzma2Decoder decoder = new Lzma2Decoder();
        // A single property byte sets the dictionary: 0x10 decodes, while 38 makes process throw
        // UnsupportedPropertiesException.
        decoder.setProperties(new byte[] {0x10});
        // The input lambda builds a new stream on each call, so the later process call sees the
        // data from the start again.
        decoder.setInput(0, () -> new ByteArrayInputStream(hex("e00011000c5d00341949ee8de94f7e2121b00000")));
        decoder.setOutput(0, () -> out);
        decoder.process();
        assertEquals("hello hello hello\n", out.toString(StandardCharsets.US_ASCII));

        decoder.setProperties(new byte[] {38});
        assertThrows(UnsupportedPropertiesException.class, decoder::process);
    }

    @Test
    void decodesBitTreesForwardAndReverse() throws Exception
    {
        // One RangeDecoder serves both trees, so the reverse tree continues in the same bytes
        // where the forward decoding stopped.
        RangeDecoder range = new RangeDecoder(new ByteArrayInputStream(hex("00a3a001ccd2218000")));
        // Three bits give symbols 0 to 7; the four-bit tree below gives 0 to 15, read lowest bit
        // first.
        BitTreeDecoder tree = new BitTreeDecoder(3);
        tree.reset();
        int[] symbols = new int[6];
        for (int i = 0; i < symbols.length; i++)
            symbols[i] = tree.decodeTree(range);
        assertArrayEquals(new int[] {5, 0, 7, 3, 6, 6}, symbols);
        BitTreeDecoder reverse = new BitTreeDecoder(4);
        reverse.reset();
        int[] reversed = new int[4];
        for (int i = 0; i < reversed.length; i++)
            reversed[i] = reverse.decodeReverse(range);
        assertArrayEquals(new int[] {1, 8, 15, 2}, reversed);
    }

    @Test
    void decryptsAZipEntryAndRefusesAWrongPassword() throws Exception
    {
        // A stored entry of "zip -0 -P secret": flags 0x09, DOS time 0x6d97, CRC 0x85f89d08.
        byte[] data = hex("2f3344ae4b192c66f5e5fb0fb6218079716d8b6b169e9dff09ecc65eff");
        // The stream takes the entry's CRC and DOS time besides the password; the password is
        // checked during construction, as the failing case below shows.
        InputStream plain = new DecryptingInputStream(new ByteArrayInputStream(data), "secret".getBytes(StandardCharsets.US_ASCII), 0x85f89d08L, 0x6d97);
        assertEquals("hello zip crypto\n", new String(plain.readAllBytes(), StandardCharsets.US_ASCII));

        ProtocolException wrong = assertThrows(ProtocolException.class,
                () -> new DecryptingInputStream(new ByteArrayInputStream(data), "guess".getBytes(StandardCharsets.US_ASCII), 0x85f89d08L, 0x6d97));
        // A wrong password is reported as ProtocolException code 105 before any byte is read.
        assertEquals(105, wrong.getCode());
    }
}
