package BelvaTec;

/**
 * A subclass of the StatementBase, executing alter table statements.
 */
class AlterTableExecutor extends StatementBase
	{
	@Override
	protected void validate() throws Exception
		{
		// Base checks run first so that the capability check only sees statements that already
		// passed them.
		super.validate();

		// Verify that the provider supports altering tables (capability 1).
		if((checkCapabilities)&& (!provider.supports(1)))
			throw ErrorFactory.create("AlterTableStatement",
				"The provider does not allow the \"{0}\" operation.",
				new Object[] {"ALTER"});
		}

	@Override
	protected ResultSet2 execute() throws Exception
		{
		// Build the statement parameters.
		SqlParams alterStatement=new SqlParams(sqlText,
			parameters,null,null);

		// The same handle both executes the statement and opens the cursor for the returned id.
		DataContextHandle dh=getDataContext();

		// Execute the statement.
		statementId=executeStatement(dh,alterStatement);

		// Return the cursor
		return dh.openCursor(statementId,cursorName,fetchSize);
		}
	} // end of class AlterTableExecutor
