/*
 * Pairs a key constraint with the qualified name it is added under; both are fixed at construction
 * and read back through getters.
 */
package BelvaTec;

public class AddKeyConstraintAction extends ConstraintAction
{
    private final QualifiedName name;
    private final KeyConstraint constraint;

    /** The name's suffix holds the constraint's options. */
    public AddKeyConstraintAction(QualifiedName name, KeyConstraint constraint)
    {
        this.name = name;
        this.constraint = constraint;
    }

    public QualifiedName getName() { return name; }

    public KeyConstraint getConstraint() { return constraint; }
}
