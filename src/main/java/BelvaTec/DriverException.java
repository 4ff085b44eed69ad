/*
 * Carries an SQL state code alongside the exception message, plus a separate full message meant
 * for display.
 */
package BelvaTec;

public class DriverException extends Exception
{
    private String sqlState;
    private String fullMessage;

    public DriverException(final String sqlState, final String message) {
        super(message);
        this.sqlState = sqlState;
        // A null state gives an empty prefix, so state "X1" with message "bad" gives "X1 -- bad",
        // and a null state gives " -- bad".
        this.fullMessage = ((sqlState == null) ? "" : sqlState) + " -- " + message;
    }

    public DriverException(final String sqlState, final String message, final Throwable reason) {
        super(message, reason);
        this.sqlState = sqlState;
        this.fullMessage = ((sqlState == null) ? "" : sqlState) + " -- " + message;
    }

    /**
     * Stores fullMessage exactly as given, without combining it with the state or the message.
     */
    public DriverException(final String sqlState, final String message, final String fullMessage) {
        super(message);
        this.sqlState = sqlState;
        this.fullMessage = fullMessage;
    }

    public String getFullMessage() {
        return this.fullMessage;
    }

    public void setFullMessage(final String fullMessage) {
        this.fullMessage = fullMessage;
    }

    public String getSqlState() {
        return this.sqlState;
    }
}
