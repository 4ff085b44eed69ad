/*
 * Implements the JDBC DatabaseMetaData view of a connection. Each catalog query asks the
 * connection's Db2DataContext for info objects, turns each into an Object[] row whose order
 * follows one of the static column specs, and hands the rows to result(), which wraps them in a
 * ResultSetImpl. Any exception inside a catalog query is passed through ConnectionImpl.error.
 * Calls the driver does not serve throw the exception built by ConnectionImpl.unsupported. The
 * remaining methods return fixed capability answers or read the connection's URL, properties or
 * session state.
 */
package BelvaTec;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The database's catalog as JDBC gives it, read through the data context's metadata calls, and
 * what the driver and server support.
 */
public class DatabaseMetaDataImpl implements DatabaseMetaData
{
    /**
     * Each column spec pairs a result column label with its java.sql.Types code, and result()
     * splits the spec into parallel name and type arrays. Rows built for a spec must give exactly
     * its number of values in its order. Here TABLES has ten entries, and getTables fills the last
     * five with null.
     */
    private static final Object[][] TABLES = {{"TABLE_CAT", Types.VARCHAR}, {"TABLE_SCHEM", Types.VARCHAR}, {"TABLE_NAME", Types.VARCHAR},
        {"TABLE_TYPE", Types.VARCHAR}, {"REMARKS", Types.VARCHAR}, {"TYPE_CAT", Types.VARCHAR}, {"TYPE_SCHEM", Types.VARCHAR}, {"TYPE_NAME", Types.VARCHAR},
        {"SELF_REFERENCING_COL_NAME", Types.VARCHAR}, {"REF_GENERATION", Types.VARCHAR}};
    /**
     * Twenty-four entries, matched value for value by the rows built in getColumns; BUFFER_LENGTH
     * and the four SCOPE and SOURCE columns are always null there.
     */
    private static final Object[][] COLUMNS = {{"TABLE_CAT", Types.VARCHAR}, {"TABLE_SCHEM", Types.VARCHAR}, {"TABLE_NAME", Types.VARCHAR},
        {"COLUMN_NAME", Types.VARCHAR}, {"DATA_TYPE", Types.INTEGER}, {"TYPE_NAME", Types.VARCHAR}, {"COLUMN_SIZE", Types.INTEGER},
        {"BUFFER_LENGTH", Types.INTEGER}, {"DECIMAL_DIGITS", Types.INTEGER}, {"NUM_PREC_RADIX", Types.INTEGER}, {"NULLABLE", Types.INTEGER},
        {"REMARKS", Types.VARCHAR}, {"COLUMN_DEF", Types.VARCHAR}, {"SQL_DATA_TYPE", Types.INTEGER}, {"SQL_DATETIME_SUB", Types.INTEGER},
        {"CHAR_OCTET_LENGTH", Types.INTEGER}, {"ORDINAL_POSITION", Types.INTEGER}, {"IS_NULLABLE", Types.VARCHAR}, {"SCOPE_CATALOG", Types.VARCHAR},
        {"SCOPE_SCHEMA", Types.VARCHAR}, {"SCOPE_TABLE", Types.VARCHAR}, {"SOURCE_DATA_TYPE", Types.SMALLINT}, {"IS_AUTOINCREMENT", Types.VARCHAR},
        {"IS_GENERATEDCOLUMN", Types.VARCHAR}};
    /**
     * Six entries; getPrimaryKeys fills them directly from PrimaryKeyInfo fields.
     */
    private static final Object[][] PRIMARY_KEYS = {{"TABLE_CAT", Types.VARCHAR}, {"TABLE_SCHEM", Types.VARCHAR}, {"TABLE_NAME", Types.VARCHAR},
        {"COLUMN_NAME", Types.VARCHAR}, {"KEY_SEQ", Types.SMALLINT}, {"PK_NAME", Types.VARCHAR}};
    /**
     * Fourteen entries filled by keys(); the SMALLINT columns receive values cast to short there,
     * so they are boxed as Short.
     */
    private static final Object[][] KEYS = {{"PKTABLE_CAT", Types.VARCHAR}, {"PKTABLE_SCHEM", Types.VARCHAR}, {"PKTABLE_NAME", Types.VARCHAR},
        {"PKCOLUMN_NAME", Types.VARCHAR}, {"FKTABLE_CAT", Types.VARCHAR}, {"FKTABLE_SCHEM", Types.VARCHAR}, {"FKTABLE_NAME", Types.VARCHAR},
        {"FKCOLUMN_NAME", Types.VARCHAR}, {"KEY_SEQ", Types.SMALLINT}, {"UPDATE_RULE", Types.SMALLINT}, {"DELETE_RULE", Types.SMALLINT},
        {"FK_NAME", Types.VARCHAR}, {"PK_NAME", Types.VARCHAR}, {"DEFERRABILITY", Types.SMALLINT}};
    /**
     * Thirteen entries. NON_UNIQUE is declared BOOLEAN and receives the negation of
     * IndexInfo.unique, while CARDINALITY and PAGES are BIGINT and receive the long 0L.
     */
    private static final Object[][] INDEXES = {{"TABLE_CAT", Types.VARCHAR}, {"TABLE_SCHEM", Types.VARCHAR}, {"TABLE_NAME", Types.VARCHAR},
        {"NON_UNIQUE", Types.BOOLEAN}, {"INDEX_QUALIFIER", Types.VARCHAR}, {"INDEX_NAME", Types.VARCHAR}, {"TYPE", Types.SMALLINT},
        {"ORDINAL_POSITION", Types.SMALLINT}, {"COLUMN_NAME", Types.VARCHAR}, {"ASC_OR_DESC", Types.VARCHAR}, {"CARDINALITY", Types.BIGINT},
        {"PAGES", Types.BIGINT}, {"FILTER_CONDITION", Types.VARCHAR}};
    /**
     * Nine entries; RESERVED1 to RESERVED3 are always null in getProcedures.
     */
    private static final Object[][] PROCEDURES = {{"PROCEDURE_CAT", Types.VARCHAR}, {"PROCEDURE_SCHEM", Types.VARCHAR}, {"PROCEDURE_NAME", Types.VARCHAR},
        {"RESERVED1", Types.VARCHAR}, {"RESERVED2", Types.VARCHAR}, {"RESERVED3", Types.VARCHAR}, {"REMARKS", Types.VARCHAR},
        {"PROCEDURE_TYPE", Types.SMALLINT}, {"SPECIFIC_NAME", Types.VARCHAR}};
    /**
     * Twenty entries filled by getProcedureColumns. In each row PROCEDURE_NAME takes the column's
     * getTableName(), and LENGTH takes getColumnSize().
     */
    private static final Object[][] PROCEDURE_COLUMNS = {{"PROCEDURE_CAT", Types.VARCHAR}, {"PROCEDURE_SCHEM", Types.VARCHAR},
        {"PROCEDURE_NAME", Types.VARCHAR}, {"COLUMN_NAME", Types.VARCHAR}, {"COLUMN_TYPE", Types.SMALLINT}, {"DATA_TYPE", Types.INTEGER},
        {"TYPE_NAME", Types.VARCHAR}, {"PRECISION", Types.INTEGER}, {"LENGTH", Types.INTEGER}, {"SCALE", Types.SMALLINT}, {"RADIX", Types.SMALLINT},
        {"NULLABLE", Types.SMALLINT}, {"REMARKS", Types.VARCHAR}, {"COLUMN_DEF", Types.VARCHAR}, {"SQL_DATA_TYPE", Types.INTEGER},
        {"SQL_DATETIME_SUB", Types.INTEGER}, {"CHAR_OCTET_LENGTH", Types.INTEGER}, {"ORDINAL_POSITION", Types.INTEGER}, {"IS_NULLABLE", Types.VARCHAR},
        {"SPECIFIC_NAME", Types.VARCHAR}};
    /**
     * Rows for this spec list the schema first and then its catalog, matching the order built in
     * getSchemas.
     */
    private static final Object[][] SCHEMAS = {{"TABLE_SCHEM", Types.VARCHAR}, {"TABLE_CATALOG", Types.VARCHAR}};
    private static final Object[][] CATALOGS = {{"TABLE_CAT", Types.VARCHAR}};
    /**
     * Filled only by getTableTypes, which adds a fixed set of rows.
     */
    private static final Object[][] TABLE_TYPES = {{"TABLE_TYPE", Types.VARCHAR}};

    /**
     * Owning connection; every catalog query reaches the data context through it, and getURL and
     * getUserName read it directly.
     */
    private final ConnectionImpl connection;

    public DatabaseMetaDataImpl(ConnectionImpl connection)
    {
        this.connection = connection;
    }

    /**
     * Asked of the connection on each call; nothing is cached here. Inside the catalog queries
     * this call sits within the try, so its failures are also rewrapped by ConnectionImpl.error.
     */
    private Db2DataContext context() throws SQLException
    {
        return connection.getDataContext();
    }

    /**
     * Reads the context's connection field as a PackageSectionProvider; only
     * getDatabaseProductVersion uses it, to reach the server session state.
     */
    private PackageSectionProvider server() throws SQLException
    {
        return context().connection;
    }

    /**
     * Builds the column labels and type codes from a spec and wraps the row list in a
     * RowListResult inside a ResultSetImpl. For CATALOGS, names becomes {"TABLE_CAT"} and types
     * becomes {Types.VARCHAR}. The casts mean a spec entry whose first element is not a String or
     * whose second is not an Integer throws ClassCastException.
     */
    private ResultSet result(Object[][] columns, List<Object[]> rows)
    {
        String[] names = new String[columns.length];
        int[] types = new int[columns.length];
        for (int i = 0; i < columns.length; i++)
        {
            names[i] = (String) columns[i][0];
            types[i] = (Integer) columns[i][1];
        }
        return new ResultSetImpl(null, new RowListResult(names, types, rows), 0);
    }

    /** Direction 1: the keys the table imports; 2: the keys other tables import from it. */
    private ResultSet keys(String catalog, String schema, String table, int direction) throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // One row per ForeignKeyInfo, so a key over three columns gives three rows that share
            // fkName and differ in sequence. UPDATE_RULE and DELETE_RULE are both set to
            // importedKeyRestrict for every key, whatever the key's own definition.
            for (ForeignKeyInfo key : context().getForeignKeys(catalog, schema, table, direction))
                rows.add(new Object[] {key.pkCatalog, key.pkSchema, key.pkTable, key.pkColumn, key.fkCatalog, key.fkSchema, key.fkTable, key.fkColumn,
                    key.sequence, (short) importedKeyRestrict, (short) importedKeyRestrict, key.fkName, key.pkName, (short) key.deferrability});
            return result(KEYS, rows);
        }
        catch (Exception e)
        {
            // The caller sees whatever SQLException ConnectionImpl.error builds from the caught
            // exception, including one thrown by context().
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public boolean allProceduresAreCallable() throws SQLException
    {
        // Reports that not every procedure is callable, alongside supportsStoredProcedures
        // returning true.
        return false;
    }

    @Override
    public boolean allTablesAreSelectable() throws SQLException
    {
        // Every table is reported selectable; no privilege lookup is made.
        return true;
    }

    @Override
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        return false;
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return false;
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean deletesAreDetected(int type) throws SQLException
    {
        return false;
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        return false;
    }

    @Override
    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        // Matches supportsGetGeneratedKeys, which also answers false.
        return false;
    }

    @Override
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
    {
        // Throws rather than returning an empty result, so callers probing for attributes must
        // handle the SQLException.
        throw ConnectionImpl.unsupported("getAttributes");
    }

    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
    {
        throw ConnectionImpl.unsupported("getBestRowIdentifier");
    }

    @Override
    public String getCatalogSeparator() throws SQLException
    {
        // Catalogs are called "database" by getCatalogTerm, and this separator is used between the
        // catalog and the rest of a name; isCatalogAtStart decides the placement.
        return ".";
    }

    @Override
    public String getCatalogTerm() throws SQLException
    {
        return "database";
    }

    @Override
    public ResultSet getCatalogs() throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // One single-column row per CatalogInfo, holding only its name.
            for (CatalogInfo catalog : context().getCatalogs())
                rows.add(new Object[] {catalog.name});
            return result(CATALOGS, rows);
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public ResultSet getClientInfoProperties() throws SQLException
    {
        throw ConnectionImpl.unsupported("getClientInfoProperties");
    }

    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
    {
        throw ConnectionImpl.unsupported("getColumnPrivileges");
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // A null table pattern becomes "%" before the context is asked. The column pattern is
            // passed to the context and is also applied again here: null or "%" keeps every
            // column, and any other pattern keeps only the names for which FilterUtil.likeMatch
            // returns true. TYPE_NAME comes from the "SystemDataType" extended attribute, and
            // NUM_PREC_RADIX is always 10. NULLABLE and IS_NULLABLE both follow isNullable(), so
            // only columnNullable/"YES" or columnNoNulls/"NO" appear and columnNullableUnknown
            // never does. ORDINAL_POSITION is getIndex(), and IS_GENERATEDCOLUMN is always "NO".
            for (ColumnInfo column : context().getColumns(catalog, schemaPattern, tableNamePattern == null ? "%" : tableNamePattern, columnNamePattern))
                if (columnNamePattern == null || columnNamePattern.equals("%") || FilterUtil.likeMatch(columnNamePattern, column.getName()))
                    rows.add(new Object[] {column.getCatalogName(), column.getSchemaName(), column.getTableName(), column.getName(), column.getDataType(),
                        column.getExtendedAttribute("SystemDataType"), column.getColumnSize(), null, column.getScale(), 10,
                        column.isNullable() ? columnNullable : columnNoNulls, column.getDescription(), null, null, null, null, column.getIndex(),
                        column.isNullable() ? "YES" : "NO", null, null, null, null, column.isAutoIncrement() ? "YES" : "NO", "NO"});
            return result(COLUMNS, rows);
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        return connection;
    }

    @Override
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
    {
        // Cross references are not served, although getImportedKeys and getExportedKeys are.
        throw ConnectionImpl.unsupported("getCrossReference");
    }

    @Override
    public int getDatabaseMajorVersion() throws SQLException
    {
        // Major and minor database versions are both reported as 0; the actual release text is
        // only available through getDatabaseProductVersion.
        return 0;
    }

    @Override
    public int getDatabaseMinorVersion() throws SQLException
    {
        return 0;
    }

    @Override
    public String getDatabaseProductName() throws SQLException
    {
        return "Informix";
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException
    {
        // The release level string comes from the server session state. This call is not inside a
        // try, so an SQLException from context() reaches the caller without going through
        // ConnectionImpl.error.
        return server().getSessionState().serverReleaseLevel;
    }

    @Override
    public int getDefaultTransactionIsolation() throws SQLException
    {
        // Read uncommitted is reported as the default; supportsTransactionIsolationLevel accepts
        // it along with three stricter levels.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    @Override
    public int getDriverMajorVersion()
    {
        // Major 1 and minor 0 are separate constants from the "1.0" returned by getDriverVersion,
        // so changing one means changing the other to match.
        return 1;
    }

    @Override
    public int getDriverMinorVersion()
    {
        return 0;
    }

    @Override
    public String getDriverName() throws SQLException
    {
        return "Informix JDBC driver over DRDA";
    }

    @Override
    public String getDriverVersion() throws SQLException
    {
        return "1.0";
    }

    @Override
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
        // Direction 2 asks the context for the keys other tables import from this one; the row
        // layout is the same as in getImportedKeys.
        return keys(catalog, schema, table, 2);
    }

    @Override
    public String getExtraNameCharacters() throws SQLException
    {
        // An empty string reports that identifiers allow no characters beyond the standard ones.
        return "";
    }

    @Override
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
    {
        throw ConnectionImpl.unsupported("getFunctionColumns");
    }

    @Override
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        throw ConnectionImpl.unsupported("getFunctions");
    }

    @Override
    public String getIdentifierQuoteString() throws SQLException
    {
        // Double quotes delimit identifiers; quoted names keep their case, as
        // storesMixedCaseQuotedIdentifiers reports.
        return "\"";
    }

    @Override
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
        // Direction 1 asks the context for the keys this table imports.
        return keys(catalog, schema, table, 1);
    }

    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // When unique is true, indexes whose unique flag is false are dropped. The approximate
            // argument is never read. CARDINALITY and PAGES are always 0L rather than statistics,
            // and INDEX_QUALIFIER is always null.
            for (IndexInfo index : context().getIndexes(catalog, schema, table))
                if (!unique || index.unique)
                    rows.add(new Object[] {index.catalog, index.schema, index.table, !index.unique, null, index.indexName, (short) index.type,
                        (short) index.ordinal, index.columnName, index.ascOrDesc, 0L, 0L, null});
            return result(INDEXES, rows);
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public int getJDBCMajorVersion() throws SQLException
    {
        // Claims JDBC 4.2 support.
        return 4;
    }

    @Override
    public int getJDBCMinorVersion() throws SQLException
    {
        return 2;
    }

    @Override
    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // Every getMax method here returns 0, which in JDBC means the limit is unknown or there is
        // none.
        return 0;
    }

    @Override
    public int getMaxCatalogNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxCharLiteralLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInIndex() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInSelect() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInTable() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxConnections() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxCursorNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxIndexLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxProcedureNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxRowSize() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxSchemaNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxStatementLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxStatements() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxTableNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxTablesInSelect() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxUserNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public String getNumericFunctions() throws SQLException
    {
        // Taken from the driver's default configuration, not from this connection's settings. The
        // cast fails with ClassCastException if that entry holds a non-String, and an absent entry
        // yields null.
        return (String) DriverConfig.defaults.get(ConfigKey.NumericFunctions);
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // One row per key column, with KEY_SEQ taken from key.sequence unchanged.
            for (PrimaryKeyInfo key : context().getPrimaryKeys(catalog, schema, table))
                rows.add(new Object[] {key.catalog, key.schema, key.tableName, key.columnName, key.sequence, key.pkName});
            return result(PRIMARY_KEYS, rows);
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // The procedure name pattern goes to the context unchanged, so a null is not replaced
            // with "%" here as it is in getProcedures. The column pattern is then applied locally
            // with the same null, "%" and likeMatch rule as in getColumns.
            for (ProcedureColumnInfo column : context().getProcedureColumns(catalog, schemaPattern, procedureNamePattern))
                if (columnNamePattern == null || columnNamePattern.equals("%") || FilterUtil.likeMatch(columnNamePattern, column.getName()))
                    rows.add(new Object[] {column.getCatalogName(), column.getSchemaName(), column.getTableName(), column.getName(),
                        (short) column.getParameterMode(), column.getDataType(), column.getTypeName(), column.getPrecision(), column.getColumnSize(),
                        (short) column.getScale(), (short) 10, (short) (column.isNullable() ? procedureNullable : procedureNoNulls), column.getDescription(),
                        null, null, null, null, rows.size() + 1, column.isNullable() ? "YES" : "NO", column.getName()});
            return result(PROCEDURE_COLUMNS, rows);
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public String getProcedureTerm() throws SQLException
    {
        return "procedure";
    }

    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // A null procedure pattern becomes "%". PROCEDURE_TYPE is parsed from the text type
            // with procedureResultUnknown passed as the default, then cast to short, and
            // SPECIFIC_NAME repeats the procedure name.
            for (ProcedureInfo procedure : context().getProcedures(catalog, schemaPattern, procedureNamePattern == null ? "%" : procedureNamePattern))
                rows.add(new Object[] {procedure.catalog, procedure.schema, procedure.name, null, null, null, procedure.remarks,
                    (short) StringUtil.parseInt(procedure.type, procedureResultUnknown), procedure.name});
            return result(PROCEDURES, rows);
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        throw ConnectionImpl.unsupported("getPseudoColumns");
    }

    @Override
    public int getResultSetHoldability() throws SQLException
    {
        // Cursors close at commit, and supportsResultSetHoldability accepts only this value.
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        // Row identifiers are not offered.
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    @Override
    public String getSQLKeywords() throws SQLException
    {
        // An empty string reports no keywords beyond SQL:2003.
        return "";
    }

    @Override
    public int getSQLStateType() throws SQLException
    {
        // SQLSTATE values are declared to follow the SQL standard form rather than X/Open.
        return sqlStateSQL;
    }

    @Override
    public String getSchemaTerm() throws SQLException
    {
        // Schemas are called "owner".
        return "owner";
    }

    @Override
    public ResultSet getSchemas() throws SQLException
    {
        // Passing null for both arguments puts no catalog restriction on the context query and
        // skips the local pattern filter.
        return getSchemas(null, null);
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // The catalog is passed to the context, but the schema pattern is applied only here:
            // null or "%" keeps every schema, and any other pattern uses FilterUtil.likeMatch
            // against the schema name.
            for (SchemaInfo schema : context().getSchemas(catalog))
                if (schemaPattern == null || schemaPattern.equals("%") || FilterUtil.likeMatch(schemaPattern, schema.schema))
                    rows.add(new Object[] {schema.schema, schema.catalog});
            return result(SCHEMAS, rows);
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public String getSearchStringEscape() throws SQLException
    {
        // Callers use the backslash to escape the wildcard characters _ and % in pattern
        // arguments.
        return "\\";
    }

    @Override
    public String getStringFunctions() throws SQLException
    {
        // Read from the driver defaults, like getNumericFunctions, with the same cast and null
        // behaviour.
        return (String) DriverConfig.defaults.get(ConfigKey.StringFunctions);
    }

    @Override
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        throw ConnectionImpl.unsupported("getSuperTables");
    }

    @Override
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
    {
        throw ConnectionImpl.unsupported("getSuperTypes");
    }

    @Override
    public String getSystemFunctions() throws SQLException
    {
        // Unlike the other function lists this one is not taken from configuration; it is a fixed
        // empty string.
        return "";
    }

    @Override
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        throw ConnectionImpl.unsupported("getTablePrivileges");
    }

    @Override
    public ResultSet getTableTypes() throws SQLException
    {
        // Built from constants without calling context(), so it needs no server access.
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] {"TABLE"});
        rows.add(new Object[] {"VIEW"});
        rows.add(new Object[] {"SYSTEM TABLE"});
        return result(TABLE_TYPES, rows);
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
    {
        try
        {
            List<Object[]> rows = new ArrayList<Object[]>();
            // A null table name pattern becomes "%", while schemaPattern and types pass to the
            // context unchanged. The five type and self-reference columns are always null.
            for (TableInfo table : context().getTables(catalog, schemaPattern, tableNamePattern == null ? "%" : tableNamePattern, types))
                rows.add(new Object[] {table.catalog, table.schema, table.name, table.type, table.remarks, null, null, null, null, null});
            return result(TABLES, rows);
        }
        catch (Exception e)
        {
            throw ConnectionImpl.error(e);
        }
    }

    @Override
    public String getTimeDateFunctions() throws SQLException
    {
        // Read from the driver defaults like the numeric and string function lists.
        return (String) DriverConfig.defaults.get(ConfigKey.TimeDateFunctions);
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException
    {
        throw ConnectionImpl.unsupported("getTypeInfo");
    }

    @Override
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
    {
        throw ConnectionImpl.unsupported("getUDTs");
    }

    @Override
    public String getURL() throws SQLException
    {
        // Whatever URL the connection holds.
        return connection.getUrl();
    }

    @Override
    public String getUserName() throws SQLException
    {
        // Looks up the property key "User" exactly; java.util.Properties keys are case-sensitive,
        // so a differently cased key returns null.
        return connection.getProperties().getProperty("User");
    }

    @Override
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        throw ConnectionImpl.unsupported("getVersionColumns");
    }

    @Override
    public boolean insertsAreDetected(int type) throws SQLException
    {
        // Inserts, updates and deletes are never reported as detected or visible for any result
        // set type, which fits the forward-only, read-only result sets this driver supports.
        return false;
    }

    @Override
    public boolean isCatalogAtStart() throws SQLException
    {
        // Returning false puts the catalog at the end of a qualified name.
        return false;
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        return false;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // True for this class and every type it extends or implements, such as
        // DatabaseMetaData.class or Object.class.
        return iface.isInstance(this);
    }

    @Override
    public boolean locatorsUpdateCopy() throws SQLException
    {
        return false;
    }

    @Override
    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        // Reports SQL null propagation: concatenating null with a non-null value gives null.
        return true;
    }

    @Override
    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return false;
    }

    @Override
    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return false;
    }

    @Override
    public boolean nullsAreSortedHigh() throws SQLException
    {
        // Of the four null-sorting answers only this one is true: nulls sort as if larger than any
        // value.
        return true;
    }

    @Override
    public boolean nullsAreSortedLow() throws SQLException
    {
        return false;
    }

    @Override
    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        return false;
    }

    @Override
    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    @Override
    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        return false;
    }

    @Override
    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return false;
    }

    @Override
    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    @Override
    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        // Unquoted identifiers are stored in lower case, while quoted ones keep mixed case; the
        // mixed-case and upper-case answers are set to match.
        return true;
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    @Override
    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        // Only the ANSI-92 entry level is claimed; intermediate and full return false.
        return true;
    }

    @Override
    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        // Both adding and dropping columns through ALTER TABLE are reported supported.
        return true;
    }

    @Override
    public boolean supportsBatchUpdates() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        // Catalog names are not supported in any statement kind, while the schema counterparts
        // below all return true.
        return false;
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsColumnAliasing() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsConvert() throws SQLException
    {
        // Conversion support is denied for every type pair as well as in general.
        return false;
    }

    @Override
    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        // Data definition and data manipulation may share a transaction, and the data-definition
        // answers above say neither an implicit commit nor ignoring occurs.
        return true;
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsFullOuterJoins() throws SQLException
    {
        // Full outer joins are denied while limited and general outer joins are claimed.
        return false;
    }

    @Override
    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsGroupBy() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        // Integrity enhancement is not claimed, although foreign keys are reported through
        // getImportedKeys.
        return false;
    }

    @Override
    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsMultipleOpenResults() throws SQLException
    {
        // Neither multiple nor simultaneously open result sets are claimed from one execution.
        return false;
    }

    @Override
    public boolean supportsMultipleResultSets() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsMultipleTransactions() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsNamedParameters() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsNonNullableColumns() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        // Nothing stays open across a commit or rollback, consistent with CLOSE_CURSORS_AT_COMMIT
        // being the only holdability offered.
        return false;
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsOuterJoins() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsPositionedDelete() throws SQLException
    {
        // Positioned update and delete are denied, as is SELECT FOR UPDATE below.
        return false;
    }

    @Override
    public boolean supportsPositionedUpdate() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // Only the forward-only, read-only pairing is accepted; for example
        // TYPE_SCROLL_INSENSITIVE with CONCUR_READ_ONLY returns false.
        return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public boolean supportsResultSetType(int type) throws SQLException
    {
        // Only forward-only result sets are supported, matching the concurrency check above.
        return type == ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public boolean supportsSavepoints() throws SQLException
    {
        // Savepoints are not offered.
        return false;
    }

    @Override
    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSelectForUpdate() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsStatementPooling() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        // Stored procedures are supported, but calling stored functions through the escape call
        // syntax is not claimed.
        return false;
    }

    @Override
    public boolean supportsStoredProcedures() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        // Accepts the four standard levels; TRANSACTION_NONE and any other value return false.
        return level == Connection.TRANSACTION_READ_UNCOMMITTED || level == Connection.TRANSACTION_READ_COMMITTED || level == Connection.TRANSACTION_REPEATABLE_READ || level == Connection.TRANSACTION_SERIALIZABLE;
    }

    @Override
    public boolean supportsTransactions() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsUnion() throws SQLException
    {
        return true;
    }

    @Override
    public boolean supportsUnionAll() throws SQLException
    {
        return true;
    }

    /**
     * Delegates to the shared unwrap helper on ConnectionImpl.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException { return ConnectionImpl.unwrap(this, iface); }

    @Override
    public boolean updatesAreDetected(int type) throws SQLException
    {
        return false;
    }

    /**
     * No local files are used, whether per table or in general.
     */
    @Override
    public boolean usesLocalFilePerTable() throws SQLException
    {
        return false;
    }

    @Override
    public boolean usesLocalFiles() throws SQLException
    {
        return false;
    }
}
