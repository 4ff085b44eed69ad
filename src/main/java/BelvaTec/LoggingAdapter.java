/*
 * Passes log calls to the owner when it implements LogListener; with any other owner, log does
 * nothing.
 */
package BelvaTec;

class LoggingAdapter extends LogAdapterBase {
    private LogListener listener;

    public LoggingAdapter(Object owner, Object messageSink) {
        super(owner, messageSink);
        if (owner instanceof LogListener) {
            listener = (LogListener) owner;
        }
    }

    @Override
    public void log(int level, String msg) {
        if (listener != null) {
            listener.onLog(level, msg);
        }
    }
}
