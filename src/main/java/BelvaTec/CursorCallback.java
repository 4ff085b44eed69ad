package BelvaTec;

import java.io.IOException;

/**
 * Where a column reader gets LOB data that is not inline: the next EXTDTA object, or the data a
 * LOB locator points to.
 */
public interface CursorCallback
{
    RecordParser nextExtData(long size) throws IOException;

    RecordParser requestData(long length, byte[] locator) throws IOException;

    /** True when LOB values start with a source kind byte and a length. */
    boolean usesLocators();
}
