package BelvaTec;

/**
 * Retry scheduler
 */
public class RetryScheduler {

    /**
     * The statuses of the scheduled task
     */
    private int state = STATE_READY;


    // Next activation time
    private long nextTime;

    // Last processing time
    private long lastTime = 0;

    // Next index of the interval array
    private int index = 0;

    // The task that is being scheduled.
    private ScheduledTask task;

    public RetryScheduler(ScheduledTask task) {
        this.task = task;
    }

    public ScheduledTask getTask() {
        return task;
    }

    // Retry intervals in minutes from last check
    private final long[] intervals = {1, 3, 10, 30, 60, 2 * 60, 10 * 60, 24 * 60};


    /**
     * Calculates the next activation time
     */
    public void scheduleNext() throws Exception {
        // Have we exhausted the set of intervals?
        if (this.index >= this.intervals.length) {
            // If so, switch to the manual mode
            this.state = STATE_MANUAL;
        } else {
            // Calculate next activation time
            this.nextTime = currentTimeSeconds() + (this.intervals[this.index++] * 60);

            // Update scheduler state
            this.state = STATE_TIMED;
        }

        // Close the task so it can be retried
        this.task.close();
    }

    /**
     * Mark the scheduler as cancelled
     */
    public void markCancelled() {
        // Update scheduler state
        this.state |= STATE_CANCELLED;
    }

    public boolean isSuspended() {
        return (this.state & STATE_SUSPENDED) != 0;
    }

    public boolean isReady() {
        return (this.state & STATE_READY) != 0;
    }

    /**
     * True when the state has the timed bit set by scheduleNext.
     */
    public boolean isClosed() {
        return (this.state & STATE_TIMED) != 0;
    }

    public boolean isCancelled() {
        return (this.state & STATE_CANCELLED) != 0;
    }

    private static final int STATE_READY = 0X01;
    private static final int STATE_SUSPENDED = 0X02;
    private static final int STATE_TIMED = 0X04;
    private static final int STATE_MANUAL = 0X08;
    private static final int STATE_CANCELLED = 0X10;

    public long getNextTime() {
        return this.nextTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long v) {
        lastTime = v;
    }

    public static long currentTimeSeconds() {
        // Whole seconds since the epoch, truncated.
        return System.currentTimeMillis() / 1000; //每秒千毫秒
    }

    /**
     * 返回消耗的时间
     */
    public long getElapsedTime() {
        return task.getElapsedTime();
    }

    /**
     * Executes the worker action and adjusts the progress accordingly
     */
    public void open() throws Exception {
        // Execute open
        this.task.open();

        // Update scheduler state
        this.state = STATE_SUSPENDED;
    }

    /**
     * Closes the scheduler. Suspends it until the next call to open
     */
    public void close() throws Exception {
        // Close worker
        this.task.close();

        // Update scheduler state
        this.state = STATE_READY;
    }

    /**
     * Resets the scheduler to the original ready state
     */
    public void reset() {
        // Update scheduler state
        this.state = STATE_READY;
    }


}
