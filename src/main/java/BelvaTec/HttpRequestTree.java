package BelvaTec;

/**
 * The request a trace belongs to: its URL, and which content types are traced as text.
 */
public class HttpRequestTree
{
    private final String url;

    public HttpRequestTree(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    /** No type, text, JSON, XML, JavaScript and form data are text; other bodies are binary. */
    public boolean isTextContentType(String contentType)
    {
        // ROOT locale keeps the lower-casing independent of the default locale.
        String type = contentType == null ? "" : contentType.toLowerCase(java.util.Locale.ROOT);
        // Substring tests, so application/ld+json and image/svg+xml also count as text.
        return type.isEmpty() || type.startsWith("text/") || type.contains("json") || type.contains("xml")
            || type.contains("javascript") || type.contains("x-www-form-urlencoded");
    }
}
