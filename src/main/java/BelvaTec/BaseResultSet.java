package BelvaTec;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Rows read from a REST source page by page: each page is asked for with the token that the one
 * before it gave, until no token is left.
 */
abstract class BaseResultSet
{
    protected final RestClient client;
    protected final SessionContext session;
    protected final StatementHandle statement;
    protected final Hashtable parameters;
    protected final ObjectCache cache;
    /**
     * Tokens of pages still to ask for, in the order added.
     */
    protected final LinkedList<String> pendingTokens = new LinkedList<String>();
    protected long lastFetchTime;
    protected int rowCount;
    protected Exception pendingError;

    /**
     * parameters is kept as passed; copyParameters gives a separate copy.
     */
    protected BaseResultSet(RestClient client, SessionContext session, StatementHandle statement, Hashtable parameters, ObjectCache cache, ParsedStatement query,
            Object extra, int flags)
    {
        this.client = client;
        this.session = session;
        this.statement = statement;
        this.parameters = parameters;
        this.cache = cache;
    }

    public boolean previous() throws Exception
    {
        // Forward only: moving back always gives false.
        return false;
    }

    /** The token the current page was asked with; null for the first. */
    public abstract String getCurrentToken() throws Exception;

    public void addToken(String token)
    {
        pendingTokens.add(token);
    }

    public void close() throws Exception
    {
        // Closing drops the tokens of pages not yet fetched.
        pendingTokens.clear();
    }

    protected abstract List<Row> fetchRows() throws Exception;

    protected Hashtable copyParameters(Hashtable parameters)
    {
        // Shallow: keys and values are shared with the original.
        return (Hashtable) parameters.clone();
    }

    /** Fails for an answer with an HTTP error: 404 is a missing key. */
    protected void checkResponse(SessionContext session, QueryResponse response) throws DataContextException
    {
        // 404 is checked first, so it throws KeyNotFoundException rather than the general error.
        if (response.getStatus() == 404)
            throw new KeyNotFoundException("REST", "Not found: " + response.getBody());
        // Any status from 400 up fails with its code and body; lower statuses pass, redirects
        // included.
        if (response.getStatus() >= 400)
            throw new DataContextException("REST", "HTTP " + response.getStatus() + ": " + response.getBody());
    }

    public String getPageName() throws Exception
    {
        String token = getCurrentToken();
        // The first page has no token, so its name is "first".
        return token == null ? "first" : token;
    }

    public List<PageEntry> getPageList()
    {
        return FetchStateStore.pages(session);
    }

    /** The last page fetched; null before the first. */
    public PageEntry getPageInfo()
    {
        List<PageEntry> pages = getPageList();
        // The newest page is the list's last.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public Exception getError()
    {
        return pendingError;
    }
}
