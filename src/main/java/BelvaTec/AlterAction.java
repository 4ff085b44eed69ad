package BelvaTec;

/**
 * One action of an ALTER TABLE statement.
 */
public abstract class AlterAction
{
    /**
     * Tells callers which action this is, so they can switch on it.
     */
    public abstract AlterActionType getType();
}
