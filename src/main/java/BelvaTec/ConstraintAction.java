package BelvaTec;

/**
 * An action that adds a constraint.
 */
public abstract class ConstraintAction extends AlterAction
{
    @Override
    public AlterActionType getType()
    {
        // Every subclass reports ADD_CONSTRAINT unless it overrides this.
        return AlterActionType.ADD_CONSTRAINT;
    }
}
