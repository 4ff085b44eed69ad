package BelvaTec;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What runs on each tick of the periodic timer: the cleanup actions registered with it.
 */
public final class CleanupService
{
    private static final CleanupService INSTANCE = new CleanupService();
    /**
     * Copy-on-write lets actions register during a tick; the running tick does not see them.
     */
    private final CopyOnWriteArrayList<Runnable> actions = new CopyOnWriteArrayList<Runnable>();

    public static CleanupService getInstance()
    {
        return INSTANCE;
    }

    public void register(Runnable action)
    {
        actions.add(action);
    }

    public void cleanup()
    {
        // An action that throws stops the actions after it for this tick.
        for (Runnable action : actions)
            action.run();
    }
}
