/*
 * Streams a statement's rows page by page into a shared page buffer from a background daemon
 * thread. The constructor sizes the buffer from the session's PageSize setting and the statement's
 * columns. startFetchThread then runs fetchNextPage until no continuation token is left, and it
 * marks the buffer finished on success or failure. Continuation tokens pass through the inherited
 * pendingTokens queue, which is fed by each page's last row, by addToken and, on the first fetch
 * only, by a token list kept in the statement's state store. Moving backwards and direct fetchRows
 * calls are rejected.
 */
package BelvaTec;

import java.util.Hashtable;
import java.util.List;

class PagedResultSet extends BaseResultSet
{
    private PageBuffer pageBuffer;
    private Thread fetchThread;
    private String lastToken;
    private String[] columnNames;
    private SessionContext options;
    private ParsedStatement statementRef;
    private String nextToken;
    private boolean hasMorePages;
    private int timeoutMillis;
    private Exception fetchError;
    
    public PagedResultSet(final RestClient restClient, final SessionContext sessionContext, final StatementHandle statement, final Hashtable statementContext, final ObjectCache objectCache, final ParsedStatement statementRef, final Object extra, final int flags) throws DriverException {
        super(restClient, sessionContext, statement, statementContext, objectCache, statementRef, extra, flags);
        this.nextToken = null;
        this.fetchThread = null;
        this.statementRef = statementRef;
        this.options = sessionContext;
        this.pageBuffer = new PageBuffer(sessionContext.getIntProperty("PageBufferMaxPages", 15), sessionContext);
        // Timeout is given in seconds, so "30" becomes 30000 ms. An unset value parses to the
        // default -1, giving -1000, and the next line turns that and any other non-positive value
        // into -1.
        this.timeoutMillis = StringUtil.parseInt(sessionContext.getProperty("Timeout"), -1) * 1000;
        this.timeoutMillis = ((this.timeoutMillis <= 0) ? -1 : this.timeoutMillis);
        // True only until the first fetch finishes, so the first request runs with the base
        // parameters and the state-store token list is read only once.
        this.hasMorePages = true;
        this.initPageSize();
    }
    
    @Override
    public boolean previous() throws Exception {
        throw new DriverException("", ErrorFactory.message("Feature is not supported."));
    }
    
    public PageBuffer getPageBuffer() {
        return this.pageBuffer;
    }
    
    @Override
    public String getCurrentToken() throws Exception {
        return this.nextToken;
    }
    
    @Override
    public void addToken(final String lastToken) {
        // Empty tokens are dropped, and a token equal to the one queued just before it is not
        // queued a second time in a row.
        if (StringUtil.isNullOrEmpty(lastToken)) {
            return;
        }
        if (!StringUtil.isNullOrEmpty(this.lastToken) && this.lastToken.equals(lastToken)) {
            return;
        }
        this.pendingTokens.add(lastToken);
        this.lastToken = lastToken;
    }
    
    @Override
    public void close() throws Exception {
        try {
            if (this.fetchThread != null) {
                // Interrupting only signals the fetch thread; the base close still runs in finally
                // if this throws.
                this.fetchThread.interrupt();
            }
        }
        finally {
            super.close();
        }
    }
    
    public void startFetchThread() {
        // Starts at most one fetch thread per result set; as a daemon it does not keep the JVM
        // alive.
        if (this.fetchThread == null) {
            (this.fetchThread = new FetchThread()).setDaemon(true);
            this.fetchThread.start();
        }
    }
    
    public Exception getFetchError() {
        return this.fetchError;
    }
    
    @Override
    protected List<Row> fetchRows() throws Exception {
        throw new DriverException("", ErrorFactory.message("Feature is not supported."));
    }
    
    private boolean hasPendingTokens() {
        if (this.pendingTokens.size() > 0) {
            return true;
        }
        return false;
    }
    
    private void fetchNextPage() throws Exception {
        String s = null;
        Hashtable hashtable = null;
        // Without a queued token the request uses the base parameters unchanged. With one, a copy
        // of the parameters gets the token under "rows@next", so the shared parameters stay
        // untouched, and nextToken records which page is being fetched.
        if (this.pendingTokens.size() > 0) {
            s = this.pendingTokens.removeFirst();
        }
        if (!StringUtil.isNullOrEmpty(s)) {
            hashtable = this.copyParameters(this.parameters);
            hashtable.put("rows@next", s);
            this.nextToken = s;
        }
        else {
            hashtable = this.parameters;
        }
        // The first fetch stamps the start time and resets the row counter; later fetches add to
        // rowCount.
        if (this.lastFetchTime == 0L) {
            this.lastFetchTime = System.currentTimeMillis();
            this.rowCount = 0;
        }
        final QueryResponse response = this.client.execute(this.statement, this.cache, hashtable);
        this.checkResponse(this.options, response);
        final List<Row> rows = response.getRows();
        this.rowCount += rows.size();
        if (rows.size() > 0) {
            this.fillPageBuffer(this.pageBuffer, rows);
            // The continuation token is read from the page's last row. It is queued only when it
            // differs from the token just used, so a repeated link is not fetched again straight
            // away.
            final String nextLink = rows.get(rows.size() - 1).getValue("rows@next");
            if (!StringUtil.isNullOrEmpty(nextLink) && (StringUtil.isNullOrEmpty(this.nextToken) || !this.nextToken.equals(nextLink))) {
                this.pendingTokens.add(nextLink);
            }
        }
        // Only on the first pass are the tokens stored under "tokenlist" in the statement's state
        // store appended to the queue.
        if (this.hasMorePages && this.statement.getAttribute("statestore") != null) {
            TokenList tokenList = null;
            if ((tokenList = (TokenList)((StateStore)this.statement.getAttribute("statestore")).get("tokenlist")) != null) {
                final String[] tokens = tokenList.getTokens();
                for (int i = 0; i < tokens.length; ++i) {
                    this.pendingTokens.add(tokens[i]);
                }
            }
        }
        // The head of the queue, or null when the queue is empty, is saved together with this
        // page's row count and the start time stamped above.
        if (this.pendingTokens.size() > 0) {
            this.lastToken = this.pendingTokens.get(0);
        }
        else {
            this.lastToken = null;
        }
        this.saveFetchState(this.lastToken, rows.size());
        this.lastFetchTime = System.currentTimeMillis();
        // After this the thread loop goes on only while tokens are queued.
        this.hasMorePages = false;
    }
    
    /**
     * Sizes the buffer as PageSize (100 when not set) times the column count. Non-SELECT
     * statements use a single "AffectRows" column. Any failure is ignored, leaving columnNames
     * null.
     */
    private void initPageSize() {
        try {
            final int n = StringUtil.parseInt(this.options.getProperty("PageSize"), 100);
            if (this.statementRef.getStatement().getType() == StatementType.SELECT) {
                this.columnNames = this.collectColumnNames();
            }
            else {
                this.columnNames = new String[] { "AffectRows" };
            }
            // For example, an unset PageSize and a SELECT with three columns give a capacity of
            // 100 * 3 = 300.
            this.pageBuffer.setup(n * this.columnNames.length, this.columnNames);
        }
        catch (Exception ex) {}
    }
    
    private String[] collectColumnNames() {
        // Labels come from the SELECT list in order, so page column i matches the i-th selected
        // expression.
        final ExpressionList expressionList = this.statementRef.getStatement().getSelect().getColumns();
        final String[] array = new String[expressionList.size()];
        for (int i = 0; i < expressionList.size(); ++i) {
            array[i] = ((Expression)expressionList.get(i)).getLabel();
        }
        return array;
    }
    
    private void fillPageBuffer(final PageBuffer buffer, final List<Row> list) throws DriverException {
        // Each server response becomes one page. Values are looked up by column label, and a
        // missing value is stored as null.
        final Page page = buffer.newPage();
        for (final Row row : list) {
            page.newRow();
            for (int i = 0; i < this.columnNames.length; ++i) {
                final String value = row.getValue(this.columnNames[i]);
                page.setValue(i, value == null ? null : value.toString());
            }
        }
        buffer.addPage(page);
    }
    
    private void saveFetchState(final String s, final int n) {
        FetchStateStore.save(this.options, s, n, this.lastFetchTime);
    }
    
    class FetchThread extends Thread
    {
        @Override
        public void run() {
            try {
                // Keeps fetching while the first page is still due or tokens remain queued; the
                // first exception ends the loop.
                while (PagedResultSet.this.hasMorePages || PagedResultSet.this.hasPendingTokens()) {
                    PagedResultSet.this.fetchNextPage();
                }
            }
            catch (Exception b) {
                // An error caused by KeyNotFoundException goes to the inherited pendingError
                // unless ThrowsKeyNotFound is set. Any other failure is kept in fetchError, which
                // getFetchError returns.
                if (StringUtil.isCausedBy(b, KeyNotFoundException.class) && !PagedResultSet.this.options.getBooleanProperty("ThrowsKeyNotFound", false)) {
                    PagedResultSet.this.pendingError = b;
                }
                else {
                    PagedResultSet.this.fetchError = b;
                }
            }
            finally {
                // Runs on success and on failure alike, so the buffer is always marked finished
                // once the thread ends.
                PagedResultSet.this.pageBuffer.finish();
            }
        }
    }
}
