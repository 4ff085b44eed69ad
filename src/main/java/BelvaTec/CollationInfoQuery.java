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

		// One row per entry of Collation.entries, in array order. Numbers are stored as strings
		// and flags as "YES" or "NO".
		for( int i = 0 ; i < Collation.entries.length ; i++ )
			{
			Collation collation = Collation.entries[i];
			Row row = RowFactory.newRow();
			row.set( "COLLATION_NAME", collation.getCollationName() );
			row.set( "CHARACTER_SET_NAME", collation.getCharacterSetName() );
			row.set( "ID", collation.getId() + "" );
			row.set( "IS_DEFAULT", ( collation.isDefault() ? "YES" : "NO" ) );
			row.set( "IS_COMPILED", ( collation.isCompiled() ? "YES" : "NO" ) );
			row.set( "SORTLEN", collation.getSortLength() + "" );
			rows.add( row );
			}

		return new ListResultSet( meta, rows, columns );
		}
	}
