package BelvaTec;

/**
 * Receives the parts of a JSON document as JsonPathParser reads them.
 */
public interface JsonEventHandler
{
    /** A scalar as written, quotes and escapes included. */
    void onValue(String text);

    /**
     * Comes before the onStart("") that opens the document's value.
     */
    void onDocumentStart();

    void onDocumentEnd();

    /** The end of a member (its name), of an array element (""), or of a bracket ("}" or "]"). */
    void onEnd(String delimiter);

    /**
     * Whitespace between tokens, one call per run as the text holds it.
     */
    void onWhitespace(String whitespace);

    /** The document (""), a member (its name), or a bracket ("{" or "["). */
    void onStart(String delimiter);

    void onComment(String comment);

    void onEvent(int eventId, String text);
}
