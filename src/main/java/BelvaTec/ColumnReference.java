package BelvaTec;

/**
 * A column named in a DDL statement.
 */
public class ColumnReference implements NamedElement
{
    private final String name;

    /**
     * Kept as given, with its case unchanged.
     */
    public ColumnReference(String name)
    {
        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }
}
