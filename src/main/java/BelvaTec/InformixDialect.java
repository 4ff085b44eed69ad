package BelvaTec;

/**
 * Informix SQL: identifiers in double quotes, which DELIMIDENT (set on each connection) makes
 * delimited identifiers.
 */
public class InformixDialect implements Context
{
    public static final InformixDialect DEFAULT = new InformixDialect();

    @Override
    public SqlOptions getSqlOptions()
    {
        return SqlOptionsDefaults.identifierQuote;
    }
}
