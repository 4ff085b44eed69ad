package BelvaTec;

/**
 * A value selected, or set, under a name.
 */
public class AliasedExpression extends Expression
{
    private final Column value;

    public AliasedExpression(String name, Column value)
    {
        this.name = name;
        this.alias = name;
        // A null name leaves it unaliased; name and alias always match.
        this.aliased = name != null;
        this.value = value;
    }

    @Override
    public Column getValue() { return value; }
}
