/*
 * Builds an in-memory result set with one row per entry of Collation.entries. Each row holds the
 * collation's name, character set, id, default and compiled flags and sort length as string
 * columns. The flags become "YES" or "NO", and the numbers are concatenated into text.
 */
package BelvaTec;

import java.util.ArrayList;

final class CollationInfoQuery extends QueryResultBase
	{

	public CollationInfoQuery( final ResultMeta[] labels )
		{
		super(null, labels);
		}

	
	// Methods.
	@Override
	public ResultSet2 execute()
		throws Exception
		{
		ArrayList<Row> rows = new ArrayList<Row>();

		for( int i = 0 ; i < Collation.entries.length ; i++ )
			{
			Collation collation = Collation.entries[i];
			Row row = new Row();
			row.put( "COLLATION_NAME", collation.getCollationName() );
			row.put( "CHARACTER_SET_NAME", collation.getCharacterSetName() );
			row.put( "ID", collation.getId() + "" );
			row.put( "IS_DEFAULT", ( collation.isDefault() ? "YES" : "NO" ) );
			row.put( "IS_COMPILED", ( collation.isCompiled() ? "YES" : "NO" ) );
			row.put( "SORTLEN", collation.getSortLength() + "" );
			rows.add( row );
			}

		return new ListResultSet( meta, rows, columns );
		}
	}
