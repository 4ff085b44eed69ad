/*
 * Serves pages of a paged result set that a background fetch thread fills into a page buffer.
 * nextPage starts that thread on its first call. It then waits on the buffer for up to the
 * configured timeout and makes the polled page current, and getCurrentPage returns that page until
 * the next call. Bytes read and the start time feed a summary that close logs before closing the
 * buffer and then the result set. Page names, page lists, page info and errors are read straight
 * from the result set.
 */
package BelvaTec;

import java.util.Hashtable;
import java.util.List;

class AsyncPageProvider implements PageProvider
{
    private PagedResultSet provider;
    private PageBuffer buffer;
    private Page currentPage;
    private SessionContext options;
    /**
     * Holds the same SessionContext as options; close reads its name for the summary line.
     */
    private SessionContext session;
    private int timeoutMillis;
    /**
     * Zero until the first nextPage call, and that zero is what tells nextPage the fetch thread
     * has not been started.
     */
    private long startTime;
    private long bytesRead;

    public AsyncPageProvider(RestClient source,
                             SessionContext options,
                             StatementHandle requestContext,
                             Hashtable cache,
                             ObjectCache pageCache,
                             ParsedStatement statement,
                             Object id,
                             int pageSize) throws DriverException
    {
        this.options = options;
        this.provider = new PagedResultSet(source, options, requestContext, cache, pageCache, statement, id, pageSize);
        this.buffer = provider.getPageBuffer();
        this.session = options;

        // The Timeout property is read as seconds, so "30" gives 30000 ms; a missing or unparsable
        // value falls back to -1 and gives -1000.
        this.timeoutMillis = StringUtil.parseInt(options.getProperty("Timeout"), -1) * 1000;
        // Any zero or negative result, such as -1000 or a "0" setting, becomes -1, the single
        // non-positive value ever handed to poll.
        this.timeoutMillis = (this.timeoutMillis <= 0) ? -1 : this.timeoutMillis;
    }

    @Override
    public void close() throws Exception
    {
        PageLog.logSummary(this.options, this.session.getName(), 0, this.bytesRead, this.startTime);
        this.buffer.close();
        this.provider.close();
    }

    @Override
    public Page getCurrentPage() throws DataContextException
    {
        return this.currentPage;
    }

    @Override
    public boolean nextPage() throws Exception
    {
        long requestTime = System.currentTimeMillis();

        if (this.startTime == 0)
        {
            this.startTime = requestTime;
            this.provider.startFetchThread();
        }

        // A null page means nothing was taken from the buffer; the branch below tells a fetch
        // error apart from the other cases.
        this.currentPage = this.buffer.poll(this.timeoutMillis);

        if (this.currentPage != null)
        {
            String pageName = this.provider.getPageName();
            this.bytesRead += (long) this.currentPage.getSize();
            this.logPage(pageName, this.currentPage.getSize(), requestTime);
        }
        else
        {
            // A recorded fetch error is rethrown wrapped in a DataContextException; without one a
            // null page simply makes nextPage return false.
            Exception error = this.provider.getFetchError();

            if (error != null)
                throw new DataContextException("AsyncBufferPageProvider",
                                               StringUtil.describe(error),
                                               error);
        }

        return (this.currentPage != null);
    }

    @Override
    public String getPageName() throws Exception
    {
        return this.provider.getPageName();
    }

    @Override
    public List<PageEntry> getAllPages() throws Exception
    {
        // Always throws; this provider offers page listings only through getPageList and
        // getPageInfo.
        throw new DataContextException("", ErrorFactory.message("Feature is not supported."));
    }

    @Override
    public List<PageEntry> getPageList() throws Exception
    {
        return this.provider.getPageList();
    }

    @Override
    public PageEntry getPageInfo() throws Exception
    {
        return this.provider.getPageInfo();
    }

    @Override
    public Exception getError()
    {
        return this.provider.getError();
    }

    private void logPage(String pageName, int size, long requestTime)
    {
        PageLog.logPage(this.options, pageName, size, requestTime);
    }
}
