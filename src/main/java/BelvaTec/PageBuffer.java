package BelvaTec;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The pages one thread fetches and another reads, at most maxPages of them waiting: addPage
 * waits for room, poll for a page until finish says no more will come.
 */
class PageBuffer
{
    private static final Page END = new Page(0);
    private final BlockingQueue<Page> pages;
    private final int maxPages;
    private String[] columns = new String[0];
    private volatile boolean finished;

    PageBuffer(int maxPages, SessionContext session)
    {
        // At least 1, so a zero or negative setting still lets one page wait.
        this.maxPages = Math.max(maxPages, 1);
        // One place more than the pages, for the end mark.
        pages = new ArrayBlockingQueue<Page>(this.maxPages + 1);
    }

    /** The columns of the pages to come; size is how many values a page is meant to hold. */
    void setup(int size, String[] columns)
    {
        this.columns = columns;
    }

    Page newPage()
    {
        return new Page(columns.length);
    }

    void addPage(Page page) throws DriverException
    {
        try
        {
            // Checks every 10 ms instead of blocking in put, so a finish from another thread also
            // ends the wait.
            while (!finished && pages.size() >= maxPages)
                Thread.sleep(10);
            // Pages added after finish are dropped.
            if (!finished)
                pages.put(page);
        }
        catch (InterruptedException e)
        {
            throw new DriverException("PageBuffer", "Interrupted while waiting for room.");
        }
    }

    /** The next page, or null when none will come or none came within timeoutMillis (-1: wait). */
    Page poll(int timeoutMillis) throws InterruptedException
    {
        Page page = timeoutMillis < 0 ? pages.take() : pages.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        // The end mark is put back, so every later poll, by any reader, also sees the end.
        if (page == END)
            pages.offer(END);
        return page == END ? null : page;
    }

    /** No more pages will come. */
    void finish()
    {
        if (!finished)
        {
            finished = true;
            // The spare place in the queue leaves room for this mark after maxPages pages.
            pages.offer(END);
        }
    }

    void close()
    {
        // Pages not yet read are dropped.
        pages.clear();
        finish();
    }
}
