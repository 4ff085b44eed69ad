package BelvaTec;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Hands the EXTDTA objects that came with a reply to the column readers, in order.
 */
public class ParserChain implements CursorCallback
{
    private final LinkedList<RecordParser> parsers;

    public ParserChain(LinkedList<RecordParser> parsers)
    {
        // A null list is treated as empty: no EXTDTA is handed out and no locators are reported.
        this.parsers = parsers == null ? new LinkedList<RecordParser>() : parsers;
    }

    @Override
    public RecordParser nextExtData(long size) throws IOException
    {
        if (parsers.isEmpty())
            throw new IOException("no more EXTDTA.");
        // Readers go out in list order, each only once.
        return parsers.removeFirst();
    }

    @Override
    public RecordParser requestData(long length, byte[] locator) throws IOException
    {
        // Locators always fail here, because this chain serves only data that came with the reply.
        throw new IOException("A LOB locator needs an open cursor.");
    }

    /**
     * LOB values are externalized when the reply carries EXTDTA objects.
     */
    @Override
    public boolean usesLocators()
    {
        return !parsers.isEmpty();
    }
}
