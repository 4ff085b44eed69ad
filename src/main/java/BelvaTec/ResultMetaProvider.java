package BelvaTec;

/**
 * A utility class to receive a result element as part of the SELECT
 * list and return meta-data from this element.
 */
class ResultMetaProvider
	implements ResultSource
	{
	/** A reference to the selection list expression. */
	private Expression expression=null;

	/**
	 * Create an instance and reference the selection list expression to
	 * create the meta-data for.
	 *
	 * @param expression The selection list expression.
	 */
	public ResultMetaProvider(Expression expression)
		{ this.expression=expression; }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAvailable()
		{
		// The source always reports itself as available, yet getValue and getText return null.
		return true;
		}

	/**
	 * Return the column meta-information of the expression.
	 * */
	@Override
	public ColumnInfo getColumnInfo()
		{
		// Create the column info record instance.
		return new ResultMetaImpl(-1,"","","","",expression.getLabel(),
			expression.getName(),12,0,2000,0,0,false,
			false,false,true,true,false,false,null,null,
			null);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue(ResultSet2 cp, int fieldIndex) throws Exception
		{
		return null;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getText(ResultSet2 cp) throws Exception
		{
		return null;
		}

	} // End of class ResultMetaProvider
