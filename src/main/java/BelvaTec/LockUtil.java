package BelvaTec;

public final class LockUtil
{
    /** Wakes every thread waiting on the lock. */
    public static void signal(Object lock)
    {
        // notifyAll needs the monitor held, or IllegalMonitorStateException is thrown.
        synchronized (lock)
        {
            lock.notifyAll();
        }
    }
}
