/*
 * Exercises logging, HTTP trace recording, retry back-off, scheduler selection and message-id
 * annotation, with each test building its own objects. The logging test gathers lines both from a
 * LogListener lambda and from a JDK handler on the "BelvaTec" logger. The trace test writes to a
 * temporary file and reads it back line by line. The scheduler tests use the Task double to fix
 * the elapsed time and to count close calls.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggingTracingSchedulingTest
{
    @Test
    void writesALogLineThroughEachLogger()
    {
        List<String> lines = new ArrayList<>();
        // The expected "2 adapter" shows that the listener gets the int level passed to log
        // unchanged, with the message separate.
        new LoggingAdapter((LogListener) (level, message) -> lines.add(level + " " + message), null).log(2, "adapter");

        Handler handler = new Handler()
        {
            public void publish(LogRecord record) { lines.add(record.getLevel() + " " + record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        // Attaching the handler lets records from VersionAwareLogger reach the list. The finally
        // block detaches it so that later logging does not keep appending here.
        java.util.logging.Logger.getLogger("BelvaTec").addHandler(handler);
        try
        {
            new VersionAwareLogger(null);
            assertEquals(7, VersionAwareLogger.getJdkLevel());
            // Level 1 with the tag "CLIENT" is expected to come out as a SEVERE record whose
            // message is prefixed "[CLIENT] ".
            VersionAwareLogger.logSink.logMessage("sink", 1, "CLIENT");
        }
        finally
        {
            java.util.logging.Logger.getLogger("BelvaTec").removeHandler(handler);
        }
        assertEquals(List.of("2 adapter", "SEVERE [CLIENT] sink"), lines);
    }

    @Test
    void writesATraceSummaryLineAndTheBlocks(@TempDir Path dir) throws Exception
    {
        TraceSettings settings = new TraceSettings();
        settings.traceFile = dir.resolve("trace.txt").toString();
        // The chained assignment turns on all four recording flags, so the file gets
        // request-header, request-body, response-header and response-body blocks.
        settings.recordRequestHeaders = settings.recordRequest = settings.recordResponseHeaders = settings.recordResponse = true;
        TraceRecorder recorder = new TraceRecorder(settings);
        byte[] body = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
        // The body is fed before onHeaders. The assertions show that these earlier bytes are in
        // the file once the headers are recorded.
        recorder.onData(1, body, 0, body.length);
        recorder.onHeaders(new HttpTransaction("GET /x HTTP/1.1\r\nHost: h", new byte[0], "HTTP/1.1 200 OK\r\nContent-Type: application/json"),
            new HttpRequestTree("http://h/x"), "UTF-8", 1, "application/json");

        List<String> lines = Files.readAllLines(Path.of(settings.traceFile));
        assertEquals("RequestHeaders=2,3 | RequestLines=-1,-1 | ResponseHeaders=5,6 | ResponseLines=8,8 | NextData=11", lines.get(0));
        assertEquals("GET /x HTTP/1.1", lines.get(1));
        assertEquals("HTTP/1.1 200 OK", lines.get(4));
        assertEquals("{\"ok\":1}", lines.get(7));

        recorder.onHeaders(new HttpTransaction("POST /y HTTP/1.1", "posted".getBytes(StandardCharsets.UTF_8), "HTTP/1.1 200 OK\r\nContent-Type: application/json"),
            new HttpRequestTree("http://h/y"), "UTF-8", 1, "application/json");
        recorder.onHeaders(new HttpTransaction("POST /z HTTP/1.1", "other".getBytes(StandardCharsets.UTF_8), "HTTP/1.1 200 OK\r\nContent-Type: application/json"),
            new HttpRequestTree("http://h/z"), "no-such-charset", 1, "application/json");
        // Counting lines equal to "posted" checks that the second body is written exactly once,
        // even after a third transaction with an unknown charset name is recorded into the same
        // file.
        assertEquals(1, Files.readAllLines(Path.of(settings.traceFile)).stream().filter("posted"::equals).count());
    }

    /**
     * elapsed is what getElapsedTime always reports, and closed counts close calls so that a test
     * can see how often the scheduler shut the task.
     */
    static class Task implements ScheduledTask
    {
        final long elapsed;
        int closed;

        Task(long elapsed) { this.elapsed = elapsed; }

        public void open() { }
        public void close() { closed++; }
        public long getElapsedTime() { return elapsed; }
    }

    @Test
    void backsOffThroughTheRetryTimesThenWaitsForAManualRetry() throws Exception
    {
        Task task = new Task(0);
        RetryScheduler scheduler = new RetryScheduler(task);
        // Each step must close the task and put the next time that many minutes ahead, with one
        // extra second allowed for clock ticks. For example, the 3-minute step needs a wait of 180
        // or 181 seconds.
        for (long minutes : new long[] {1, 3, 10, 30, 60, 120, 600, 1440})
        {
            long now = RetryScheduler.currentTimeSeconds();
            scheduler.scheduleNext();
            assertTrue(scheduler.isClosed());
            long wait = scheduler.getNextTime() - now;
            assertTrue(wait >= minutes * 60 && wait <= minutes * 60 + 1, minutes + " minutes: " + wait);
        }
        // After the eighth delay, a ninth call leaves the scheduler open. A close count of 9 shows
        // that the task was closed on that call as well.
        scheduler.scheduleNext();
        assertFalse(scheduler.isClosed());
        assertEquals(9, task.closed);
    }

    @Test
    void selectsTheSchedulerUnusedLongestAndNoneWhenAllFail() throws Exception
    {
        RetryScheduler[] schedulers = new RetryScheduler[3];
        // The selector must pick index 1, which has the smallest last time (2). Afterwards that
        // scheduler's last time reads 7, the elapsed value its task reports.
        long[] lastTimes = {5, 2, 9};
        for (int i = 0; i < 3; i++)
        {
            schedulers[i] = new RetryScheduler(new Task(7));
            schedulers[i].setLastTime(lastTimes[i]);
        }
        LeastValueSelector selector = new LeastValueSelector();
        assertSame(schedulers[1], selector.select(schedulers, null));
        assertEquals(7, schedulers[1].getLastTime());

        // Tasks that report -1 make every candidate fail. select then returns null and leaves both
        // schedulers closed.
        RetryScheduler[] failing = {new RetryScheduler(new Task(-1)), new RetryScheduler(new Task(-1))};
        assertNull(selector.select(failing, null));
        assertTrue(failing[0].isClosed() && failing[1].isClosed());
    }

    @Test
    void annotatesAMessageIdWithTheSendersDomain()
    {
        // With or without a display name, the domain inside the angle brackets is appended to the
        // id after "@".
        assertEquals("abc123@example.com", IdUtil.appendAnnotation("abc123", "John <john@example.com>"));
        assertEquals("abc123@example.com", IdUtil.appendAnnotation("abc123", "<john@example.com>"));
    }
}
