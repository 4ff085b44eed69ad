package BelvaTec;

/**
 * Receives text messages.
 */
public interface MessageListener {

    /**
     * Receives a message.
     */
    public void onMessage(String message);
}
