package BelvaTec;

/**
 * A column as a DDL statement defines it; nullable unless NOT NULL says otherwise.
 */
public class ColumnDefinition implements NamedElement
{
    public String name;
    public String type;
    public String length;
    public String scale;
    public String defaultValue;
    public String generated;
    /**
     * Stays true until NOT NULL is seen. Length and scale are kept as text.
     */
    public boolean nullable = true;
    public boolean primaryKey;
    public boolean unique;

    @Override
    public String getName()
    {
        return name;
    }
}
