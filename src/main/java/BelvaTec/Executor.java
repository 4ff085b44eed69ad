package BelvaTec;

/**
 * What runs a connection's statements: it is opened once and closed at the end.
 */
public interface Executor
{
    void open() throws Exception;

    /**
     * Any Exception may come back, so callers must handle failures of closing too.
     */
    void close() throws Exception;
}
