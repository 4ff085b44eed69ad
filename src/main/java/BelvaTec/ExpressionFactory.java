/*
 * Creates a DatabaseTypeHandler for a database type, and passes domain, name, dialect and schema
 * version to FactoryBase.
 */
package BelvaTec;

public class ExpressionFactory extends FactoryBase
{
	public ExpressionFactory() throws DriverException
	{
	}

	public static TypeHandler create(DatabaseType dbType)
	{
		return new DatabaseTypeHandler(dbType);
	}

	public ExpressionFactory(String domain, String name, SqlDialect dbType, int schemaVersion) throws DriverException
	{
		super(domain, name, dbType, schemaVersion);
	}

	public static String normalize(String domain)
	{
		String dName = null;
		return dName;
	}

}
