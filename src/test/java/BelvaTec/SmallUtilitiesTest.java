/*
 * Checks small helpers: a JSON path tokenizer, a builder for command-line options, a byte slice
 * that can be read and written out, an integer list, and a cloneable parse state. Each test drives
 * one helper through its public calls and checks what it hands back.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Option;
import org.junit.jupiter.api.Test;

class SmallUtilitiesTest
{
    private static List<String> tokens(String path)
    {
        PathTokenizer tokenizer = new PathTokenizer();
        tokenizer.setPath(path);
        List<String> tokens = new ArrayList<>();
        while (tokenizer.hasNext())
            tokens.add(tokenizer.next());
        return tokens;
    }

    @Test
    void tokenizesAJsonPathKeepingDotsInsideQuotedNames()
    {
        // Dots separate names and are dropped, a double dot stays a token of its own, an index
        // keeps its brackets, and a quoted name keeps its inner dots; an empty path gives no
        // tokens.
        assertEquals(List.of("$", "store", "book", "[0]", "title"), tokens("$.store.book[0].title"));
        assertEquals(List.of("$", "..", "author"), tokens("$..author"));
        assertEquals(List.of("a", "b.c", "d"), tokens("a['b.c'].d"));
        assertEquals(List.of(), tokens(""));
    }

    @Test
    void buildsCommandLineOptionsAndRefusesOneWithoutAName() throws Exception
    {
        OptionBuilder builder = new OptionBuilder();
        // withArg gives the option one argument, named arg by default.
        Option file = builder.setLongOpt("file").withArg().setDescription("input file").create("f");
        assertEquals("f", file.getOpt());
        assertEquals("file", file.getLongOpt());
        assertEquals("input file", file.getDescription());
        assertEquals(1, file.getArgs());
        assertEquals("arg", file.getArgName());

        // The successful create leaves no long name behind, so a second create without setLongOpt
        // is refused.
        DriverException missingLong = assertThrows(DriverException.class, builder::create);
        assertEquals(Messages.MISSING_LONG_OPT, missingLong.getMessage());
        builder.setDescription("kept");
        // The description set before the failed create is still there afterwards, so a refused
        // build does not reset the builder.
        assertEquals(Messages.MISSING_NAME, assertThrows(DriverException.class, () -> builder.create("")).getMessage());
        assertEquals("kept", builder.setLongOpt("g").create().getDescription());
    }

    @Test
    void readsAndHandsOnAByteSliceToItsEnd() throws Exception
    {
        ByteSlice slice = new ByteSlice("hello world".getBytes(StandardCharsets.US_ASCII), 0, 11);
        byte[] hello = new byte[5];
        assertEquals(5, slice.read(hello, 0, 5));
        assertEquals("hello", new String(hello, StandardCharsets.US_ASCII));
        ChunkWriter writer = new ChunkWriter(null, null);
        // After five bytes have been read, writeTo moves the six that remain and leaves the slice
        // empty.
        assertEquals(6, slice.writeTo(writer, 6));
        assertEquals(0, slice.remaining());
        assertArrayEquals(" world".getBytes(StandardCharsets.US_ASCII), writer.readBytes(writer.remaining()));
        // Skipping on the shared empty slice moves nothing.
        assertEquals(0, ByteSlice.EMPTY.skip(3));
    }

    @Test
    void findsIntegersInAListAndClonesAParseState() throws Exception
    {
        IntList list = new IntList();
        list.add(3);
        list.add(7);
        assertEquals(7, list.getInt(1));
        assertTrue(list.containsInt(7));
        assertFalse(list.containsInt(4));

        ParseState state = new ParseState();
        state.setText("abc");
        state.setPosition(2);
        // The clone is a separate object with the same position, and copyTo writes the whole text,
        // not only the part after the position.
        ParseState copy = (ParseState) state.clone();
        assertNotSame(state, copy);
        assertEquals(2, copy.getPosition());
        Accumulator text = new Accumulator();
        copy.copyTo(text);
        assertEquals("abc", text.toString());
    }
}
