/*
 * Abstract event type declaring callbacks for message, warning and info text, for events flagged
 * async or info, and a numeric feature check.
 */
package BelvaTec;

abstract class ConnectionCallbacks extends EventBase {

    public ConnectionCallbacks(Object source) {
        super(source);
    }

    public abstract void notifyMessage(String message);

    public abstract void notifyWarning(String message);

    public abstract void notifyInfo(String message);

    public abstract void handleEvent(Event event, boolean isAsync, boolean isInfo);

    public abstract boolean supports(int feature);

}
