package BelvaTec;

/**
 * What a TraceRecorder records and where: the blocks taken from the last exchange, the flags
 * written to the summary line, and the trace file.
 */
public class TraceSettings
{
    public final ByteBuffer2 responseBuffer = new ByteBuffer2();
    /**
     * Defaults to CRLF between lines.
     */
    public String lineSeparator = "\r\n";
    /**
     * Header and body blocks start empty rather than null.
     */
    public String requestHeaders = "";
    public String responseHeaders = "";
    public String requestBody = "";
    /**
     * Null until set.
     */
    public String traceFile;
    public String skipUrlParameters;
    public String skipRequestElements;
    public String skipHeaders;
    /** Null: not omitted. */
    public Boolean omitRequest;
    /**
     * Like omitRequest: null means not omitted.
     */
    public Boolean omitResponse;
    public boolean encodeRequest;
    public boolean encodeResponse;
    public boolean validateMethod;
    public boolean validateStatusCode;
    public boolean validateRequestHeaders;
    public boolean validateUrl;
    public boolean recordRequestHeaders;
    public boolean recordRequest;
    public boolean recordResponseHeaders;
    public boolean recordResponse;
    public boolean recordInterrupted;
    public boolean ignoreOrder;
    public boolean caseInsensitive;
    public boolean resetConnection;
}
