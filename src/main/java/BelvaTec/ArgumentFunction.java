/*
 * Subclasses pick a scheduler in select; checkArguments lets them fail early on a null or empty
 * array.
 */
package BelvaTec;

/**
 * Picks one of several retry schedulers.
 */
public abstract class ArgumentFunction
{
    protected void checkArguments(Object[] arguments)
    {
        if (arguments == null || arguments.length == 0)
            throw new IllegalArgumentException("Nothing to choose from.");
    }

    public abstract RetryScheduler select(RetryScheduler[] items, RetryScheduler notThis) throws Exception;
}
