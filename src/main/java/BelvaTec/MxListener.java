package BelvaTec;

/**
 * Receives the mail servers an MX query finds, and its errors.
 */
public interface MxListener
{
    /**
     * As in DNS, a lower preference marks a more preferred mail server, and ttl is in seconds.
     */
    void onResponse(int queryId, String domain, String mailServer, int preference, int ttl, int code, String status, boolean async);

    void onError(int code, String message);
}
