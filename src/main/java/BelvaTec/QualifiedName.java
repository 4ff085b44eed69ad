package BelvaTec;

/**
 * A name with optional catalog and schema, and a suffix written after it.
 */
public class QualifiedName
{
    private final String catalog;
    private final String schema;
    private final String name;
    private final String suffix;

    public QualifiedName(String name)
    {
        this(null, null, name, null);
    }

    public QualifiedName(String name, String suffix)
    {
        this(null, null, name, suffix);
    }

    /**
     * Any part may be null; the shorter constructors leave catalog and schema null, so the name is
     * unqualified.
     */
    public QualifiedName(String catalog, String schema, String name, String suffix)
    {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.suffix = suffix;
    }

    public String getCatalog() { return catalog; }

    public String getSchema() { return schema; }

    public String getName() { return name; }

    public String getSuffix() { return suffix; }

    /**
     * An empty suffix counts as none, the same as null.
     */
    public boolean hasSuffix() { return !StringUtil.isEmpty(suffix); }
}
