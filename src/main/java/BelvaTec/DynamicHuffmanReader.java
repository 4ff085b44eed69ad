/*
 * Reads the dynamic Huffman table header of a DEFLATE block and keeps the literal/length and
 * distance code lengths it defines. readHeader is a resumable state machine: stage records the
 * current step, and the switch cases fall through so one call can run several steps. Any read that
 * returns -1 makes it return false, and a later call resumes at the same step. Once it returns
 * true, getLiteralDecoder and getDistanceDecoder build decoders from the stored lengths. Before
 * that, those length arrays are still null.
 */
package BelvaTec;

public class DynamicHuffmanReader {
    
    /**
     * Order in which the 3-bit code-length lengths arrive. Each constructor fills it from
     * getCodeLengthOrder.
     */
    private static int[] codeLengthOrder = new int[19];

    private int literalCount;
    private int distanceCount;
    private byte[] literalLengths;
    private byte[] distanceLengths;
    private byte[] codeLengths;
    private byte[] codeLengthCodes;
    private HuffmanDecoder codeLengthDecoder;
    /**
     * Progress kept across calls: index counts the entries filled in the current array, and symbol
     * holds a decoded symbol whose extra bits may still be unread.
     */
    int index, symbol;
    byte pendingByte = 0;
    /**
     * stage is the readHeader step to resume. decodeState 6 means a new symbol must be decoded,
     * and 7 means the symbol in hand still needs its extra bits. codeLengthTotal is how many
     * code-length lengths follow.
     */
    int stage, decodeState, codeLengthTotal;

    /**
     * Builds a new copy of the fixed permutation: the i-th length read belongs to symbol o[i]. For
     * example, the first three lengths read are for symbols 16, 17 and 18.
     */
    public int[] getCodeLengthOrder() {
        int[] o = new int[19];
        o[0] = 16;
        o[1] = 17;
        o[2] = 18;
        o[3] = 0;
        o[4] = 8;
        o[5] = 7;
        o[6] = 9;
        o[7] = 6;
        o[8] = 10;
        o[9] = 5;
        o[10] = 11;
        o[11] = 4;
        o[12] = 12;
        o[13] = 3;
        o[14] = 13;
        o[15] = 2;
        o[16] = 14;
        o[17] = 1;
        o[18] = 15;
        return o;
}

    public DynamicHuffmanReader() {
        codeLengthOrder = getCodeLengthOrder();
        stage = 0;
    }

    /**
     * Fills codeLengths from index onward and returns false when input runs out. Symbols 0-15 are
     * lengths; 16 repeats the previous length 3-6 times (2 extra bits), 17 writes 3-10 zeros (3
     * bits), and 18 writes 11-138 zeros (7 bits, e.g. 5 gives 16 zeros). After a decode,
     * decodeState stays 7, so a resume goes straight to the extra bits instead of decoding again.
     * A repeat past the end throws ArrayIndexOutOfBoundsException.
     */
    boolean readCodeLengths(BitReader bitReader, byte[] codeLengths, HuffmanDecoder decoder) throws ArrayIndexOutOfBoundsException {
        while (index < codeLengths.length) {
            if (decodeState == 6) {
                symbol = decoder.decodeSymbol(bitReader);
                if (symbol == -1) {
                    return false;
                }
                decodeState = 7;
            }
            switch (symbol) {
                case 16: {
                    byte lastCodeLength = codeLengths[index - 1];
                    int value = bitReader.getBits(2);
                    if (value == -1) {
                        return false;
                    }
                    value += 3;
                    decodeState = 6;
                    for (int i = 0; i < value; i++) {
                        codeLengths[index++] = lastCodeLength;
                    }
                    break;
                }
                case 17: {
                    int value = bitReader.getBits(3);
                    if (value == -1) {
                        return false;
                    }
                    value += 3;
                    decodeState = 6;
                    for (int i = 0; i < value; i++) {
                        codeLengths[index++] = 0;
                    }
                    break;
                }
                case 18: {
                    int value = bitReader.getBits(7);
                    if (value == -1) {
                        return false;
                    }
                    value += 11;
                    decodeState = 6;
                    for (int i = 0; i < value; i++) {
                        codeLengths[index++] = 0;
                    }
                    break;
                }
                default:
                    codeLengths[index++] = (byte) symbol;
                    decodeState = 6;
                    break;
            }
        }
        return true;
    }

    public boolean readHeader(BitReader bitReader) throws ProtocolException {

        try {
            switch (stage) {
                // 5 bits plus 257 give the literal/length count. For example, 29 gives 286.
                case 0: {
                    int value = bitReader.readBits(5);
                    if (value == -1) {
                        return false;
                    }
                    literalCount = value + 257;
                    stage = 1;
                }
                // 5 bits plus 1 give the distance count. codeLengths holds both tables back to
                // back, for example 286 + 30 = 316 entries.
                case 1: {
                    int value = bitReader.readBits(5);
                    if (value == -1) {
                        return false;
                    }
                    distanceCount = value + 1;
                    stage = 2;
                    codeLengths = new byte[literalCount + distanceCount];
                }
                // 4 bits plus 4, so 4 to 19 lengths are read next. Symbols not listed keep length
                // 0.
                case 2: {
                    int value = bitReader.readBits(4);
                    if (value == -1) {
                        return false;
                    }
                    codeLengthTotal = value + 4;
                    codeLengthCodes = new byte[19]; // Initialize array for temporary storage of read code length codes
                    index = 0;
                    stage = 3;
                }
                // Each 3-bit length is stored at its permuted symbol position. index survives a
                // false return, so reading resumes in the middle of the list.
                case 3: {
                    while (index < codeLengthTotal) {
                        int value = bitReader.getBits(3);
                        if (value == -1) {
                            return false;
                        }
                        codeLengthCodes[codeLengthOrder[index]] = (byte) value;
                        index++;
                    }
                    codeLengthDecoder = new HuffmanDecoder(codeLengthCodes);
                    index = 0;
                    stage = 4;
                    decodeState = 6;
                }
                // Splits the combined lengths: the first literalCount entries become literal
                // lengths and the rest become distance lengths.
                case 4: {
                    if (readCodeLengths(bitReader, codeLengths, codeLengthDecoder)) {
                        // Save codeLengths to respective fields
                        literalLengths = new byte[literalCount];
                        distanceLengths = new byte[distanceCount];
                        System.arraycopy(codeLengths, 0, literalLengths, 0, literalLengths.length);
                        System.arraycopy(codeLengths, literalLengths.length, distanceLengths, 0, distanceLengths.length);
                    } else {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            if (ex instanceof ProtocolException)
                throw (ProtocolException) ex;
            else
                throw new ProtocolException(101, "Error in file header");
        }
    }

    public HuffmanDecoder getLiteralDecoder() throws ProtocolException {
        return new HuffmanDecoder(literalLengths);
    }

    public HuffmanDecoder getDistanceDecoder() throws ProtocolException {
        return new HuffmanDecoder(distanceLengths);
    }
}
