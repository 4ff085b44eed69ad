package BelvaTec;

/**
 * Two SELECTs combined, as by UNION: each side is a query of its own.
 */
public class CompoundRelation extends JoinRelation
{
    private final JoinRelation left;
    private final JoinRelation right;

    public CompoundRelation(Context context, JoinRelation left, JoinRelation right)
    {
        // The compound takes its table and select-all setting from the left side.
        super(context, left.getTable(), left.isSelectAll());
        this.left = left;
        this.right = right;
    }

    @Override
    protected JoinRelation newInstance()
    {
        // The new instance shares the same two sides rather than copies of them.
        return new CompoundRelation(context, left, right);
    }

    public JoinRelation getLeft() { return left; }

    public JoinRelation getRight() { return right; }
}
