package BelvaTec;

/**
 * A factory of a domain's objects, named, for a SQL dialect and schema version.
 */
public abstract class FactoryBase
{
    protected final String domain;
    protected final String name;
    protected final SqlDialect dialect;
    protected final int schemaVersion;

    protected FactoryBase() throws DriverException
    {
        // Subclasses built this way have a null domain and name, which code using them must allow
        // for.
        this(null, null, SqlDialect.defaultDialect, 0);
    }

    protected FactoryBase(String domain, String name, SqlDialect dialect, int schemaVersion) throws DriverException
    {
        this.domain = domain;
        this.name = name;
        this.dialect = dialect;
        this.schemaVersion = schemaVersion;
    }
}
