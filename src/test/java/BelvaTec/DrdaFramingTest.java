/*
 * Feeds DRDA reply bytes into a ChannelDemux and checks the objects that the StreamReaderQueue
 * registered with it hands out. The first test replays one chained reply in slices of every width
 * from one to seven bytes, so slice edges fall inside headers as well as payloads. The queue
 * registered for correlator 2 receives both objects of the chain, the second carrying correlator
 * 3. The second test reads a DDM with an extended length, then checks that a remote close makes
 * the next take fail with the close code and message.
 */
package BelvaTec;

import static BelvaTec.DrdaTestSupport.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class DrdaFramingTest
{
    // ACCSECRD {SECMEC 3} under correlator 2, chained; SECCHKRM {SVRCOD 0, SECCHKCD 0} under 3, last.
    private static final byte[] REPLY = hex("0010d0420002000a14ac000611a20003"
            + "0015d0020003000f1219000611490000000511a400");

    @Test
    void splitsAReplyChainIntoItsObjectsWhereverTheBytesAreCut() throws Exception
    {
        // Widths 1 to 7 are all at most one more than the 6-byte DSS header, so across the loop
        // every header is split at several offsets and reassembly must carry partial headers
        // between feeds.
        for (int cut = 1; cut <= 7; cut++)
        {
            // A fresh demux and queue for each width, so partial state left by one slicing cannot
            // hide a failure in the next.
            ChannelDemux demux = new ChannelDemux();
            StreamReaderQueue queue = new StreamReaderQueue(new InputSource(), new DrdaTestSupport.Sink());
            demux.register(2, queue);
            for (int off = 0; off < REPLY.length; off += cut)
            {
                // Math.min shortens the last slice to what is left: REPLY is 37 bytes, so with
                // width 7 the last feed starts at 35 and passes 2 bytes.
                demux.feed(REPLY, off, Math.min(cut, REPLY.length - off));
            }

            assertEquals(2, queue.nextId());
            RecordParser accsecrd = queue.take();
            assertEquals(0x14AC, accsecrd.getEndPos());
            ArrayRecord mechanisms = new ArrayRecord();
            accsecrd.readArrayRecord(mechanisms);
            assertArrayEquals(new short[] {3}, mechanisms.values4514);

            RecordParser secchkrm = queue.take();
            // getStartPos gives 3 for the second object, so objects chained after correlator 2
            // reach the same queue.
            assertEquals(3, secchkrm.getStartPos());
            assertEquals(0x1219, secchkrm.getEndPos());
            ColumnDescriptor check = new ColumnDescriptor();
            secchkrm.readTextRecord(check);
            assertEquals(0, check.scale);
            assertEquals(0, check.kind);
            // No data left means the chain produced exactly two objects and no stray remainder.
            assertFalse(queue.hasData());
        }
    }

    @Test
    void readsAnExtendedDdmLengthAndFailsTheChannelWhenTheServerGoesAway() throws Exception
    {
        ChannelDemux demux = new ChannelDemux();
        StreamReaderQueue queue = new StreamReaderQueue(new InputSource(), new DrdaTestSupport.Sink());
        demux.register(5, queue);
        // DDM length 0x8008: a four-byte length of 2 payload bytes follows the code point.
        byte[] dss = hex("0010d0420005" + "80082408" + "00000002" + "abcd");
        demux.feed(dss, 0, dss.length);
        // Only the two payload bytes come back, so the four bytes after the code point were
        // consumed as the length and not as data.
        assertArrayEquals(hex("abcd"), queue.take().readBytes(2));

        // After onRemoteClose, take on a queue with nothing buffered throws an IOException built
        // from the close code and message.
        demux.onRemoteClose(1000, "bye");
        IOException failure = assertThrows(IOException.class, queue::take);
        assertEquals("remote disconnected, code: 1000, message: bye", failure.getMessage());
    }
}
