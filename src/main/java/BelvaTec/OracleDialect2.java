/*
 * Describes the Oracle SQL dialect, built with the standard syntax and standard options.
 */
package BelvaTec;

class OracleDialect2
extends SqlDialect
{
    public OracleDialect2()
    {
        super(new SqlSyntax());
        setOptions(SqlOptions.STANDARD.getValue());
    }

    @Override
    public String getName()
    {
        return "Oracle";
    }

    @Override
    public SqlDialect copy()
    {
        return (new OracleDialect2());
    }

    /**
     * Returns a freshly constructed dialect from copy instead of a field-by-field copy.
     */
    @Override
    public Object clone()
    throws CloneNotSupportedException
    {
        return copy();
    }
}
