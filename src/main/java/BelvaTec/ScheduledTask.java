package BelvaTec;

/**
 * A task a RetryScheduler opens and closes; its elapsed time is negative when it failed.
 */
public interface ScheduledTask
{
    void open() throws Exception;

    void close() throws Exception;

    /**
     * A negative value means the task failed; otherwise it is the time taken.
     */
    long getElapsedTime();
}
