package BelvaTec;

/**
 * One HTTP exchange as sent and received: the request's header block and body, and the
 * response's header block, each header block starting with its request or status line.
 */
public class HttpTransaction
{
    private final String sentHeaders;
    private final byte[] requestBody;
    private final String responseHeaders;

    public HttpTransaction(String sentHeaders, byte[] requestBody, String responseHeaders)
    {
        this.sentHeaders = sentHeaders;
        this.requestBody = requestBody;
        this.responseHeaders = responseHeaders;
    }

    /** "SentHeaders" gives the request's header block; other names give null. */
    public String getProperty(String name)
    {
        return "SentHeaders".equalsIgnoreCase(name) ? sentHeaders : null;
    }

    public String getResponseHeaders()
    {
        return responseHeaders;
    }

    public byte[] getRequestBody()
    {
        return requestBody;
    }

    public String getMethod()
    {
        // First token of the request line: "POST /x HTTP/1.1" gives "POST".
        return StringUtil.split(sentHeaders, true, " ")[0];
    }

    public String getStatusLine()
    {
        // First line of the response block, such as "HTTP/1.1 200 OK".
        return StringUtil.split(responseHeaders, "\r\n")[0];
    }

    /** The request's Content-Type, or "" when it has none. */
    public String getContentType()
    {
        for (String line : StringUtil.split(sentHeaders, "\r\n"))
        {
            if (StringUtil.startsWith(line, "Content-Type:", true))
                return line.substring(13).trim();
        }
        return "";
    }
}
