/*
 * Gives a Db2 connection a single object that answers catalog metadata queries, runs statements
 * and collects batches. setConnection must run first: it stores the PackageSectionProvider that
 * every other call uses, applies the default schema, and picks the metadata mode. In that mode,
 * server kind 2 reads SYSIBM catalog views through SELECTs built by buildSelectQuery, and every
 * other kind calls SYSIBM stored procedures with bound parameters. Statements either go to the
 * server as raw text (QueryPassthrough) or are rewritten and re-rendered from the parsed Tree,
 * with parameters reordered to match. Plain and prepared batches share the batch fields, and only
 * one kind can be pending at a time.
 */
package BelvaTec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implements the four interfaces on one object, so getDataContextHandle returns this. All
 * metadata, execution and batch calls share the connection, the session properties and the batch
 * fields below, so one instance serves one connection at a time.
 */
public class Db2DataContext implements DataContext, MetaDataSource, DataContextHandle, Database {

    /**
     * Session settings shared with the rest of the driver: logger, capabilities, named properties
     * such as QueryPassthrough, Schema and database, and the type converter used by getColumns.
     */
    protected SessionContext properties;

    /**
     * Null until setConnection runs. checkConnectionOpen treats null the same as a disconnected
     * connection.
     */
    protected PackageSectionProvider connection;

    /**
     * Pending prepared batch. addBatch refuses to run while this is set, and only clearBatch drops
     * it.
     */
    private BatchExecutor preparedBatch;

    /**
     * Pending plain SQL batch. addPreparedBatch refuses to run while this is set, so at most one
     * of the two batch fields is non-null at any time.
     */
    private BatchStatement statementBatch;

    /**
     * Filled by executeBatch and set back to null by clearBatch. getUpdateCount indexes into it
     * directly.
     */
    private int[] updateCounts;

    /**
     * Counts entries added through either batch method. executeBatch leaves it unchanged; only
     * clearBatch resets it to zero.
     */
    private int batchSize = 0;

    /**
     * Per-entry errors taken from whichever batch executeBatch ran.
     */
    private Exception[] batchErrors;

    /**
     * No code in this class assigns it, so it stays true. It lets getColumns drop a column named
     * rowId when the server kind is 1.
     */
    private boolean skipRowId = true;

    /**
     * Set by setConnection to true when the server kind is 2. Each metadata method then uses a
     * SELECT over a SYSIBM view instead of a CALL to a SYSIBM procedure.
     */
    private boolean useCatalogQueries;

    /**
     * Passed to every SqlRenderer this class creates and to identifier quoting in
     * setDefaultSchema. Changing it affects only SQL built after the change.
     */
    private SqlOptions sqlOptions = SqlOptionsDefaults.identifierQuote;

    /**
     * Registers this object with the session so other session code can reach it. The connection is
     * still absent at this point.
     */
    public Db2DataContext(SessionContext properties) {
        this.properties = properties;
        properties.setDataContext(this);
    }

    /**
     * Takes effect for later renders. It must be set before setConnection if the SET SCHEMA
     * statement should use the new quoting.
     */
    public void setSqlOptions(SqlOptions sqlOptions) {
        this.sqlOptions = sqlOptions;
    }

    /**
     * Never switches the catalog. It only logs a message at level 3 when a logger is present, and
     * it does not throw.
     */
    @Override
    public void setCatalog(String catalog) throws Exception {
        Logger logger = properties.getLogger();
        if (logger != null)
            logger.log(3, "DataContext", "Catalog cannot be changed");
    }

    /**
     * Shared guard for most public calls, so a missing or closed connection fails with one plain
     * message instead of a NullPointerException further in.
     */
    private void checkConnectionOpen(ConnectionState state) throws Exception {
        if (state == null || !state.isConnected())
            throw new Exception("The connection is not open.");
    }

    /**
     * Returns one PrimaryKeyInfo per key column that the server reports, and an empty array when
     * there are none. getPrimaryKeyMap builds on it for column and index metadata.
     */
    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {

        ArrayList<PrimaryKeyInfo> pkis = new ArrayList<PrimaryKeyInfo>();

        Db2Statement st = null;
        ResultSet2 cursor = null;
        try {

            st = connection.createStatement(null);

            // Conditions form a flat list of alternating column name and value. buildSelectQuery
            // skips any pair whose value is empty, so a null schema means no schema filter.
            if (useCatalogQueries) {
                String[] columnsName = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME" };
                ArrayList<String> conditions = new ArrayList<String>();
                conditions.add("TABLE_CAT");
                conditions.add(catalog);
                conditions.add("TABLE_SCHEM");
                conditions.add(schema);
                conditions.add("TABLE_NAME");
                conditions.add(table);
                st.prepare(buildSelectQuery("SYSIBM.SQLPRIMARYKEYS", columnsName, conditions), Db2Statement.TYPE_QUERY);
                cursor = st.execute(null);
            } else {
                ParameterList param = new ParameterList();
                // The catalog argument is never passed on the CALL path; the first marker is
                // always bound to null.
                param.add(new Parameter(null, 12, 0, null));
                param.add(new Parameter(null, 12, 0, schema));
                param.add(new Parameter(null, 12, 0, table));
                String sql = "CALL SYSIBM.SQLPRIMARYKEYS(?,?,?,'DATATYPE=JDBC;RETCAT=1;JDBCVER=4.1')";
                st.prepare(sql, Db2Statement.TYPE_CALL);
                cursor = st.execute(param);
            }

            // Result positions 0 to 3 hold catalog, schema, table and column, 4 the key sequence
            // (read as a Short) and 5 the key name. They are passed to PrimaryKeyInfo in a
            // different order: sequence, name, then the four identifiers.
            while (cursor.next()) {
                PrimaryKeyInfo pki = new PrimaryKeyInfo(((Short) cursor.getValue(4, 5)).shortValue(), (String) cursor.getValue(5, 12), (String) cursor.getValue(0, 12), (String) cursor.getValue(1, 12), (String) cursor.getValue(2, 12),
                        (String) cursor.getValue(3, 12), null);
                pkis.add(pki);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }

        return pkis.toArray(new PrimaryKeyInfo[0]);
    }

    /**
     * direction 1 selects keys by the foreign-key table and any other value selects them by the
     * primary-key table. Both metadata paths follow the same rule, so results list the keys seen
     * from the requested side.
     */
    @Override
    public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction) throws Exception {

        checkConnectionOpen(connection);

        ResultSet2 cursor = null;
        Db2Statement st = null;
        try {

            ArrayList<ForeignKeyInfo> fkis = new ArrayList<ForeignKeyInfo>();
            st = connection.createStatement(null);

            if (useCatalogQueries) {
                String[] columnsName = { "PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_CAT", "FKTABLE_SCHEM", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "UPDATE_RULE", "DELETE_RULE", "FK_NAME",
                        "PK_NAME", "DEFERRABILITY", "UNIQUE_OR_PRIMARY" };
                ArrayList<String> conditions = new ArrayList<String>();

                // Filtering on FKTABLE_* columns returns the keys this table imports, and
                // filtering on PKTABLE_* returns the keys that point at it.
                if (direction == 1) {
                    conditions.add("FKTABLE_CAT");
                    conditions.add(catalog);
                    conditions.add("FKTABLE_SCHEM");
                    conditions.add(schema);
                    conditions.add("FKTABLE_NAME");
                    conditions.add(table);
                } else {
                    conditions.add("PKTABLE_CAT");
                    conditions.add(catalog);
                    conditions.add("PKTABLE_SCHEM");
                    conditions.add(schema);
                    conditions.add("PKTABLE_NAME");
                    conditions.add(table);
                }

                st.prepare(buildSelectQuery("SYSIBM.SQLFOREIGNKEYS", columnsName, conditions), Db2Statement.TYPE_QUERY);
                cursor = st.execute(null);
            } else {
                String sql = null;
                // The three markers sit in the foreign-key argument positions when direction is 1
                // and in the primary-key positions otherwise. The other three arguments are
                // literal NULLs.
                if (direction == 1) {
                    sql = "CALL SYSIBM.SQLFOREIGNKEYS(NULL,NULL,NULL,?,?,?,'DATATYPE=JDBC;RETCAT=1;JDBCVER=4.1;IMPORTEDKEY=1')";
                } else {
                    sql = "CALL SYSIBM.SQLFOREIGNKEYS(?,?,?,NULL,NULL,NULL,'DATATYPE=JDBC;RETCAT=1;JDBCVER=4.1;EXPORTEDKEY=1')";
                }

                ParameterList param = new ParameterList();
                // As in getPrimaryKeys, the catalog marker is bound to null whatever catalog the
                // caller gives.
                param.add(new Parameter(null, 12, 0, null));
                param.add(new Parameter(null, 12, 0, schema));
                param.add(new Parameter(null, 12, 0, table));
                st.prepare(sql, Db2Statement.TYPE_CALL);
                cursor = st.execute(param);
            }

            while (cursor.next()) {
                String pk_catalog = (String) cursor.getValue(0, 12);
                String pk_schema = (String) cursor.getValue(1, 12);
                String pk_table = (String) cursor.getValue(2, 12);
                String pk_column = (String) cursor.getValue(3, 12);
                String fk_catalog = (String) cursor.getValue(4, 12);
                String fk_schema = (String) cursor.getValue(5, 12);
                String fk_table = (String) cursor.getValue(6, 12);
                String fk_column = (String) cursor.getValue(7, 12);
                // The key sequence arrives as text at position 8 and is parsed with 1 as the
                // fallback passed to StringUtil.parseInt, then narrowed to short. For example "2"
                // becomes 2.
                short key_seq = (short) StringUtil.parseInt((String) cursor.getValue(8, 12), 1);
                String FK_NAME = (String) cursor.getValue(11, 12);
                String PK_NAME = (String) cursor.getValue(12, 12);
                // Position 13 is read as an Integer and unboxed when the ForeignKeyInfo is built,
                // so every row must carry a value there.
                Integer deferrability = (Integer) cursor.getValue(13, 4);
                fkis.add(new ForeignKeyInfo(key_seq, pk_catalog, pk_schema, pk_table, pk_column, fk_catalog, fk_schema, fk_table, fk_column, PK_NAME, FK_NAME, deferrability.intValue(), null));
            }

            return fkis.toArray(new ForeignKeyInfo[0]);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }
    }

    @Override
    public DataContextHandle getDataContextHandle() throws Exception {
        return this;
    }

    /**
     * The cursor name is not used. A statement without parameters gets an empty list, so
     * executeQuery never receives null and can iterate the list safely.
     */
    @Override
    public ResultSet2 openCursor(DataStatement statement, String cursorName, int fetchSize) throws Exception {
        ParameterList parameters = statement.getParams().getParameters();
        return executeQuery(statement, parameters == null ? new ParameterList() : parameters, fetchSize);
    }

    /**
     * Like the other transaction accessors below, this checks the connection first and then
     * delegates one call to the PackageSectionProvider, returning or passing the value unchanged.
     */
    @Override
    public int getTransactionIsolation() throws Exception {
        checkConnectionOpen(connection);
        return connection.getBlockSize();
    }

    @Override
    public void setTransactionIsolation(int isolationLevel) throws Exception {
        checkConnectionOpen(connection);
        connection.setBlockSize(isolationLevel);
    }

    @Override
    public boolean getAutoCommit() throws Exception {
        checkConnectionOpen(connection);
        return connection.isAutoCommit();
    }

    @Override
    public void setAutoCommit(boolean bAutoCommit) throws Exception {
        checkConnectionOpen(connection);
        connection.setAutoCommit(bAutoCommit);
    }

    @Override
    public void commit() throws Exception {
        checkConnectionOpen(connection);
        connection.commit();
    }

    @Override
    public void rollback() throws Exception {
        checkConnectionOpen(connection);
        connection.rollback();
    }

    /**
     * Answers without a server round trip and always returns exactly one entry. If the session
     * supports multiple catalogs or requireCatalog is set, the entry is named after the database
     * property; otherwise it has an empty name.
     */
    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        if (properties.hasCapability(ConfigKey.SupportsMultipleCatalogs, false) || properties.getBooleanProperty("requireCatalog", false))
            return CatalogInfo.fromNames(new String[] { properties.getProperty("database") });
        else
            return CatalogInfo.fromNames(new String[] { "" });
    }

    /**
     * Unlike most metadata methods, the CALL path here binds the caller's catalog to the first
     * marker. The SELECT path filters TABLE_CAT with it.
     */
    @Override
    public SchemaInfo[] getSchemas(String catalog) throws Exception {

        checkConnectionOpen(connection);

        ResultSet2 cursor = null;
        Db2Statement st = null;

        try {
            st = connection.createStatement(null);

            if (useCatalogQueries) {
                String[] columnsName = { "TABLE_SCHEM", "TABLE_CAT" };
                ArrayList<String> conditions = new ArrayList<String>();
                conditions.add("TABLE_CAT");
                conditions.add(catalog);
                st.prepare(buildSelectQuery("SYSIBM.SQLSCHEMAS", columnsName, conditions), Db2Statement.TYPE_QUERY);
                cursor = st.execute(null);
            } else {
                ParameterList param = new ParameterList();
                param.add(new Parameter(null, 12, 0, catalog));
                String sql = "CALL SYSIBM.SQLTABLES(?,NULL,NULL,NULL,'DATATYPE=JDBC;GETSCHEMAS=1;RETCAT=1;JDBCVER=4.1')";
                st.prepare(sql, Db2Statement.TYPE_CALL);
                cursor = st.execute(param);

            }

            ArrayList<SchemaInfo> schemas = new ArrayList<SchemaInfo>();

            // A new SchemaInfo is built for every row, including duplicates the server returns.
            while (cursor.next()) {

                String c = null;

                // The catalog for each row comes from result position 1 when multiple catalogs are
                // supported. Otherwise it is the database property under requireCatalog, or null.
                // getTables and getColumns apply the same rule.
                if (properties.hasCapability(ConfigKey.SupportsMultipleCatalogs, false))
                    c = (String) cursor.getValue(1, 12);
                else if (properties.getBooleanProperty("requireCatalog", false))
                    c = properties.getProperty("database");

                schemas.add(new SchemaInfo(c, (String) cursor.getValue(0, 12), null));
            }

            return schemas.toArray(new SchemaInfo[0]);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }
    }

    /**
     * Returns one TableInfo per matching table. The name pattern and types are handed to the
     * server, which does the matching.
     */
    @Override
    public TableInfo[] getTables(String catalog, String schema, String tableNamePattern, String[] types) throws Exception {

        checkConnectionOpen(connection);

        Db2Statement st = null;
        ResultSet2 cursor = null;
        try {

            st = connection.createStatement(null);

            if (useCatalogQueries) {
                String[] columnsName = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS" };
                ArrayList<String> conditions = new ArrayList<String>();
                conditions.add("TABLE_CAT");
                conditions.add(catalog);
                conditions.add("TABLE_SCHEM");
                conditions.add(schema);
                conditions.add("TABLE_NAME");
                conditions.add(tableNamePattern);
                // The SELECT path can compare only one value per column, so the type filter is
                // added only when exactly one type is given. Two or more types add no type filter
                // at all.
                if (types != null && types.length == 1) {
                    conditions.add("TABLE_TYPE");
                    conditions.add(types[0]);
                }
                st.prepare(buildSelectQuery("SYSIBM.SQLTABLES", columnsName, conditions), Db2Statement.TYPE_QUERY);
                cursor = st.execute(null);
            } else {

                // On the CALL path the types are joined with commas, for example {"TABLE","VIEW"}
                // becomes "TABLE,VIEW". A null or empty array binds null, which leaves the type
                // unfiltered.
                String typeStr = null;
                if (types != null && types.length > 0) {
                    StringBuilder typeBuilder = new StringBuilder();
                    for (int i = 0; i < types.length; i++) {
                        if (i > 0)
                            typeBuilder.append(",");
                        typeBuilder.append(types[i]);
                    }
                    typeStr = typeBuilder.toString();
                }

                ParameterList param = new ParameterList();
                param.add(new Parameter(null, 12, 0, null));
                param.add(new Parameter(null, 12, 0, schema));
                param.add(new Parameter(null, 12, 0, tableNamePattern));
                param.add(new Parameter(null, 12, 0, typeStr));
                String sql = "CALL SYSIBM.SQLTABLES(?,?,?,?,'DATATYPE=JDBC;RETCAT=1;JDBCVER=4.1')";
                st.prepare(sql, Db2Statement.TYPE_CALL);
                cursor = st.execute(param);
            }

            ArrayList<TableInfo> tableInfos = new ArrayList<TableInfo>();

            while (cursor.next()) {

                String c = null;

                if (properties.hasCapability(ConfigKey.SupportsMultipleCatalogs, false))
                    c = (String) cursor.getValue(0, 12);
                else if (properties.getBooleanProperty("requireCatalog", false))
                    c = properties.getProperty("database");

                // Positions 0 to 4 supply catalog, schema, name, type and remarks. The catalog at
                // position 0 is used only when multiple catalogs are supported.
                tableInfos.add(new TableInfo(c, (String) cursor.getValue(1, 12), (String) cursor.getValue(2, 12), (String) cursor.getValue(3, 12), null, (String) cursor.getValue(4, 12), false, null));
            }
            return tableInfos.toArray(new TableInfo[0]);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }

    }

    /**
     * Builds "SELECT c1, c2 FROM systable" plus one WHERE/AND clause per condition pair that has a
     * non-empty value. For example, columns {A,B} with conditions [TABLE_CAT,"",TABLE_SCHEM,"S1"]
     * give "SELECT A, B FROM SYSIBM.X WHERE TABLE_SCHEM = 'S1'" when the comparator reports
     * operator 1.
     */
    private String buildSelectQuery(String systable, String[] columnsName, ArrayList<String> conditions) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");

        // columnsName must hold at least one name, because the first is written without a leading
        // comma.
        sb.append(columnsName[0]);
        for (int i = 1; i < columnsName.length; i++) {
            sb.append(", " + columnsName[i]);
        }

        sb.append(" FROM ").append(systable);
        boolean where = true;
        // Walks the list two entries at a time. An odd-length list makes get(i + 1) throw an
        // IndexOutOfBoundsException.
        for (int i = 0; i < conditions.size(); i += 2) {

            String key = conditions.get(i);
            String value = conditions.get(i + 1);
            if (StringUtil.isEmpty(value))
                continue;

            // Only the first kept condition writes WHERE. Skipped empty values do not consume it,
            // so conditions that follow an empty one still begin the clause correctly.
            if (where) {
                sb.append(" WHERE ");
                where = false;
            } else {
                sb.append(" AND ");
            }

            sb.append(key);
            // The comparator only chooses the operator. The value written into the literal is the
            // caller's original text, so any pattern characters reach LIKE as given.
            ConditionComparator comp = ConditionComparator.compare(value, key, true);
            switch (comp.operator) {
                case 1:
                    sb.append(" = '");
                    break;
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                    sb.append(" LIKE '");
                    break;
                case 6:
                    sb.append(" != '");
                    break;
                default:
                    // Any operator code outside 0 to 6 stops the whole query with a
                    // DataContextException naming the key and value.
                    throw new DataContextException("[DB2DataContext] ", "Cannot handle the condition, key: '" + key + "', value: '" + value + "'");
            }

            // quotes are doubled so the value stays inside the string literal
            sb.append(value.replace("'", "''")).append("'");
        }

        return sb.toString();

    }

    /**
     * Maps a server type id to the type code stored in column metadata. extNames is the type name
     * text, and c1111_id is a secondary id that callers fall back to type_id for when it is null.
     * Ids with no case return -99.
     */
    private int toJdbcType(int type_id, int c1111_id, String extNames) {
        switch (type_id) {

            // This outer group is decided by the id alone, before the inner switch is reached.
            case 70:
            case 100:
            case 2000:
            case 2006:
            case -100:
                return -3;
            case -8:
                return 12;
            default: {
                switch (type_id) {
                    case 2005:
                    case 2009:
                        return 12;
                    case 2004:
                        return 2004;
                    case 91:
                        return 91;
                    case 92:
                        return 92;
                    case 93:
                        return 93;
                    case 5:
                        return 5;
                    case 2:
                        return 2;
                    case 8:
                        return 8;
                    case 4:
                        return 4;
                    case 6:
                    case 7:
                        return 6;
                    case 3:
                        return 3;
                    case -5:
                        return -5;
                    // For id 1111 the secondary id decides. Six listed ids map to 12, -360 maps to
                    // 3 and -380 maps to 4; any other secondary id gives -99.
                    case 1111:
                        switch (c1111_id) {
                            case -95:
                            case -96:
                            case -97:
                            case -99:
                            case -350:
                            case -370:
                                return 12;
                            case -360:
                                return 3;
                            case -380:
                                return 4;
                        }
                        return -99;
                    case 16:
                    case -7:
                        return 16;
                    // Fixed-length ids use the type name text. A name containing BINARY or BIT
                    // maps to -2; any other name maps to 12.
                    case 1:
                        if (StringUtil.containsIgnoreCase(extNames, "BINARY", true) || StringUtil.containsIgnoreCase(extNames, "BIT", true))
                            return -2;
                        else
                            return 12;
                    case -1:
                        if (StringUtil.containsIgnoreCase(extNames, "BINARY", true) || StringUtil.containsIgnoreCase(extNames, "BIT", true))
                            return -4;
                        else
                            return 12;
                    // The result is 12 only when all three conditions hold: the secondary id
                    // equals this id (as it does when the caller fell back), the server has
                    // bitDataAsString set, and the name contains " FOR BIT DATA". These cases read
                    // the connection, so they need setConnection to have run.
                    case -2:
                        if (c1111_id == -2 && (connection.getServerAttributes()).bitDataAsString && StringUtil.containsIgnoreCase(extNames, " FOR BIT DATA", true))
                            return 12;
                        else
                            return -2;
                    case -3:
                        if (c1111_id == -3 && (connection.getServerAttributes()).bitDataAsString && StringUtil.containsIgnoreCase(extNames, " FOR BIT DATA", true))
                            return 12;
                        else
                            return -3;
                    case -4:
                        return -4;
                    case -6:
                        return -6;
                    // For example, a name such as "VARCHAR () FOR BIT DATA" contains BIT and maps
                    // to -3, while a plain "VARCHAR" falls through to return 12.
                    case 12:
                        if (StringUtil.containsIgnoreCase(extNames, "BINARY", true) || StringUtil.containsIgnoreCase(extNames, "BIT", true))
                            return -3;
                        // otherwise treated like the character types below
                    case -16:
                    case -10:
                    case -9:
                        return 12;
                }
                return -99;
            }
        }
    }

    /**
     * Keys join catalog, schema, table and column with no separator, and each maps to its key
     * name. A null catalog becomes the text "null", so catalog null, schema S, table T, column ID
     * gives "nullSTID". Callers must build lookup keys the same way from raw result values.
     */
    private HashMap<String, String> getPrimaryKeyMap(String catalog, String schema, String table) throws Exception {

        // This runs its own statement to completion and closes it before returning, so it never
        // overlaps the caller's statement.
        PrimaryKeyInfo[] pki = getPrimaryKeys(catalog, schema, table);

        HashMap<String, String> pkMap = new HashMap<String, String>();
        for (PrimaryKeyInfo pk : pki) {
            pkMap.put(pk.getCatalog() + pk.getSchema() + pk.getTableName() + pk.getColumnName(), pk.getPkName());
        }
        return pkMap;
    }

    /**
     * Same lookup with no column pattern.
     */
    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {
        return getColumns(catalog, schema, table, null);
    }

    /**
     * Looks up primary keys first so each returned column can be flagged. It then reads every
     * column the server reports for the matching tables and resolves each column's type through
     * the session's TypeConverter.
     */
    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String tableNamePattern, String columnNamePattern) throws Exception {

        checkConnectionOpen(connection);

        HashMap<String, String> pkMap = getPrimaryKeyMap(catalog, schema, tableNamePattern);

        Db2Statement st = null;
        ResultSet2 cursor = null;
        try {
            st = connection.createStatement(null);
            // In the SELECT path the column list is fixed, so the positional reads below match the
            // order of this array.
            if (useCatalogQueries) {
                String[] columnsName = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF",
                        "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "JDBC_DATA_TYPE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "COLUMN_TEXT", "HIDDEN",
                        "HAS_DEFAULT" };
                ArrayList<String> conditions = new ArrayList<String>();
                conditions.add("TABLE_CAT");
                conditions.add(catalog);
                conditions.add("TABLE_SCHEM");
                conditions.add(schema);
                conditions.add("TABLE_NAME");
                conditions.add(tableNamePattern);
                st.prepare(buildSelectQuery("SYSIBM.SQLCOLUMNS", columnsName, conditions), Db2Statement.TYPE_QUERY);
                cursor = st.execute(null);
            } else {
                ParameterList param = new ParameterList();
                param.add(new Parameter(null, 12, 0, null));
                param.add(new Parameter(null, 12, 0, schema));
                param.add(new Parameter(null, 12, 0, tableNamePattern));
                String sql = "CALL SYSIBM.SQLCOLUMNS(?,?,?,NULL,'DATATYPE=JDBC;RETCAT=1;JDBCVER=4.1;SUPPORTEDNEWTYPES=XML,DECFLOAT')";
                st.prepare(sql, Db2Statement.TYPE_CALL);
                cursor = st.execute(param);
            }

            ArrayList<ColumnInfo> ci = new ArrayList<ColumnInfo>();
            int ordinal = 0;
            String lastTable = null;
            while (cursor.next()) {
                String cat = (String) cursor.getValue(0, 12);
                String schem = (String) cursor.getValue(1, 12);
                String table = (String) cursor.getValue(2, 12);
                // ordinal counts within each table, starting again at the first column of the next.
                String tableKey = cat + "." + schem + "." + table;
                if (!tableKey.equals(lastTable)) {
                    lastTable = tableKey;
                    ordinal = 0;
                }
                String column = (String) cursor.getValue(3, 12);
                Integer type = (Integer) cursor.getValue(4, 4);
                String isName = (String) cursor.getValue(5, 12);
                // Position 13 supplies the secondary id for toJdbcType. When it is null, the
                // primary type id is used in its place.
                Integer extType = (Integer) cursor.getValue(13, 4);
                Integer length = (Integer) cursor.getValue(6, 4);
                // BUFFER_LENGTH and SQL_DATA_TYPE may be null, as Derby gives them.
                int scale = cursor.getValue(7, 4) == null ? 0 : ((Integer) cursor.getValue(7, 4)).intValue();

                // The text at position 8 is parsed with 0 as the fallback and becomes the radix
                // argument of resolveType.
                int radix = StringUtil.parseInt((String) cursor.getValue(8, 12), 0);
                String comment = (String) cursor.getValue(11, 12);
                String columnDefault = (String) cursor.getValue(17, 12);
                // The two paths differ. The SELECT path fixes both nullable flags to "NO" and
                // reads the auto-increment flag from position 24. The CALL path reads the flags
                // from positions 22 and 23 and fixes auto-increment to "N", which never equals
                // "Y".
                String nullable = useCatalogQueries ? "NO" : (String) cursor.getValue(22, 12);
                String isNullable = useCatalogQueries ? "NO" : (String) cursor.getValue(23, 12);
                String isAutoIncrement = useCatalogQueries ? (String) cursor.getValue(24, 12) : "N";

                // On server kind 1 a column named rowId, in any letter case, is dropped before the
                // ordinal is incremented, so the remaining columns keep consecutive numbers.
                if (1 == (connection.getServerAttributes()).serverVersion.kind && skipRowId && StringUtil.equalsIgnoreCase(column, "rowId")) {
                    continue;
                }

                // The primary key lookup uses the catalog as the server returned it. It has to
                // stay ahead of the catalog replacement further down, which would otherwise break
                // the key match.
                boolean isPrimaryKey = pkMap.containsKey(cat + schem + table + column);
                Hashtable<String, String> extendedAttributes = new Hashtable<String, String>();
                extendedAttributes.put("SystemDataType", isName);

                if (isPrimaryKey) {
                    extendedAttributes.put("PrimaryKeyName", pkMap.get(cat + schem + table + column));
                }

                type = Integer.valueOf(toJdbcType(type.intValue(), extType == null ? type.intValue() : extType.intValue(), isName));
                // Both size values start as the server's raw length and scale. Unboxing requires
                // position 6 to be non-null.
                int maxLength = length;
                int decimals = scale;

                // For DBCLOB or any name starting with GRAPHIC, both values are halved with
                // integer division, so a reported length of 200 becomes 100. XML sets both to -1.
                if (StringUtil.equalsIgnoreCase("DBCLOB", isName) || StringUtil.startsWith(isName, "GRAPHIC", true)) {
                    decimals = decimals / 2;
                    maxLength = maxLength / 2;
                } else if (StringUtil.equalsIgnoreCase("XML", isName)) {
                    decimals = -1;
                    maxLength = -1;
                }

                // When the mapped type is 12, the decimals argument becomes the raw length, before
                // any halving. A VARCHAR of length 50 therefore passes 50 as both decimals and
                // maxLength.
                if (type.intValue() == 12)
                    decimals = length;

                TypeConverter oSqlMapper = properties.getTypeConverter();
                // The converter turns the mapped code and sizes into the type name, precision,
                // scale and display size stored on the column.
                TypeDescriptor sti = oSqlMapper.resolveType(type.intValue(), decimals, maxLength, radix);

                // The catalog is replaced only after the key lookup. It becomes the database
                // property under requireCatalog and null otherwise, matching getTables.
                if (!properties.hasCapability(ConfigKey.SupportsMultipleCatalogs, false)) {
                    if (properties.getBooleanProperty("requireCatalog", false))
                        cat = properties.getProperty("database");
                    else
                        cat = null;
                }

                // The pre-increment makes the first column of each table number 1. The flags are
                // string comparisons: "YES" for isNullable and nullable, "Y" for auto-increment,
                // and "YES" for the value read into columnDefault.
                ci.add(new ColumnInfo(++ordinal, cat, schem, table, table, column, column, sti.typeName, 2, sti.precision, sti.scale, sti.displaySize, StringUtil.equalsIgnoreCase("YES", isNullable), false,
                        StringUtil.equalsIgnoreCase("Y", isAutoIncrement), StringUtil.equalsIgnoreCase("YES", columnDefault), false, isPrimaryKey, StringUtil.equalsIgnoreCase("YES", nullable), comment, null, extendedAttributes));
            }

            return ci.toArray(new ColumnInfo[0]);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }
    }

    /**
     * Returns one IndexInfo per index column row. Each entry is marked as a primary key column by
     * checking the same concatenated key that getPrimaryKeyMap builds.
     */
    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {

        checkConnectionOpen(connection);

        Db2Statement st = null;
        ResultSet2 cursor = null;

        HashMap<String, String> pkMap = getPrimaryKeyMap(catalog, schema, table);

        try {
            ArrayList<IndexInfo> ci = new ArrayList<IndexInfo>();
            st = connection.createStatement(null);

            if (useCatalogQueries) {
                String[] columnsName = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE", "ORDINAL_POSITION", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY", "PAGES", "FILTER_CONDITION",
                        "I_INDEXTYPE" };
                ArrayList<String> conditions = new ArrayList<String>();
                conditions.add("TABLE_CAT");
                conditions.add(catalog);
                conditions.add("TABLE_SCHEM");
                conditions.add(schema);
                conditions.add("TABLE_NAME");
                conditions.add(table);
                st.prepare(buildSelectQuery("SYSIBM.SQLSTATISTICS", columnsName, conditions), Db2Statement.TYPE_QUERY);
                cursor = st.execute(null);
            } else {
                ParameterList param = new ParameterList();
                param.add(new Parameter(null, 12, 0, null));
                param.add(new Parameter(null, 12, 0, schema));
                param.add(new Parameter(null, 12, 0, table));
                // The two numeric arguments after the markers are fixed literals. Only schema and
                // table vary.
                String sql = "CALL SYSIBM.SQLSTATISTICS(?,?,?,1,0,'DATATYPE=JDBC;RETCAT=1;JDBCVER=4.1')";
                st.prepare(sql, Db2Statement.TYPE_CALL);
                cursor = st.execute(param);
            }

            while (cursor.next()) {
                String cat = (String) cursor.getValue(0, 12);
                String schem = (String) cursor.getValue(1, 12);
                String tab = (String) cursor.getValue(2, 12);
                String non_unique = (String) cursor.getValue(3, 12);
                String index_name = (String) cursor.getValue(5, 12);
                Integer type = (Integer) cursor.getValue(6, 4);
                String ordinal = (String) cursor.getValue(7, 12);
                String column_name = (String) cursor.getValue(8, 12);
                String asc_or_desc = (String) cursor.getValue(9, 12);

                // Rows without an index name carry no index and are skipped before any IndexInfo
                // is built.
                if (StringUtil.isEmpty(index_name))
                    continue;

                // An index is unique only when position 3 reads exactly "0". The ordinal at
                // position 7 arrives as text and parses with 0 as the fallback.
                ci.add(new IndexInfo(cat, schem, tab, index_name, column_name, StringUtil.equalsIgnoreCase("0", non_unique), pkMap.containsKey(cat + schem + tab + column_name), type.intValue(), asc_or_desc, StringUtil.parseInt(
                        ordinal, 0), null));
            }

            return ci.toArray(new IndexInfo[0]);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }
    }

    /**
     * Returns name, type and remarks for each matching procedure. The parameter counts and
     * specific name in the SELECT list are not read.
     */
    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureNamePattern) throws Exception {

        checkConnectionOpen(connection);

        Db2Statement st = null;
        ResultSet2 cursor = null;
        ArrayList<ProcedureInfo> pi = new ArrayList<ProcedureInfo>();
        try {
            st = connection.createStatement(null);

            if (useCatalogQueries) {
                String[] columnsName = { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "NUM_INPUT_PARAMS", "NUM_OUTPUT_PARAMS", "NUM_RESULT_SETS", "REMARKS", "PROCEDURE_TYPE", "NUM_INOUT_PARAMS", "SPECIFIC_NAME" };
                ArrayList<String> conditions = new ArrayList<String>();
                conditions.add("PROCEDURE_CAT");
                conditions.add(catalog);
                conditions.add("PROCEDURE_SCHEM");
                conditions.add(schema);
                conditions.add("PROCEDURE_NAME");
                conditions.add(procedureNamePattern);
                st.prepare(buildSelectQuery("SYSIBM.SQLPROCEDURES", columnsName, conditions), Db2Statement.TYPE_QUERY);
                cursor = st.execute(null);
            } else {
                ParameterList param = new ParameterList();
                param.add(new Parameter(null, 12, 0, null));
                param.add(new Parameter(null, 12, 0, schema));
                param.add(new Parameter(null, 12, 0, procedureNamePattern));
                String sql = "CALL SYSIBM.SQLPROCEDURES(?,?,?,'DATATYPE=JDBC;RETCAT=1;JDBCVER=4.1')";
                st.prepare(sql, Db2Statement.TYPE_CALL);
                cursor = st.execute(param);
            }

            while (cursor.next()) {
                String procedureCatalog = (String) cursor.getValue(0, 12);
                String procedureSchema = (String) cursor.getValue(1, 12);
                String procedureName = (String) cursor.getValue(2, 12);

                String remarks = (String) cursor.getValue(6, 12);
                // The procedure type at position 7 is kept as text and passed to ProcedureInfo
                // without further checks.
                String procedureType = (String) cursor.getValue(7, 12);
                pi.add(new ProcedureInfo(procedureCatalog, procedureSchema, procedureName, procedureType, false, remarks, null));

            }

            return pi.toArray(new ProcedureInfo[0]);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }

    }

    /**
     * Returns one entry per parameter or result column of the matching procedures. Each entry's
     * type is mapped through toJdbcType, as in getColumns.
     */
    @Override
    public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedureName) throws Exception {

        checkConnectionOpen(connection);

        ResultSet2 cursor = null;
        Db2Statement st = null;
        ArrayList<ProcedureColumnInfo> pci = new ArrayList<ProcedureColumnInfo>();
        try {
            st = connection.createStatement(null);

            if (useCatalogQueries) {
                String[] columnsName = { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE",
                        "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE" };
                ArrayList<String> conditions = new ArrayList<String>();
                conditions.add("PROCEDURE_CAT");
                conditions.add(catalog);
                conditions.add("PROCEDURE_SCHEM");
                conditions.add(schema);
                conditions.add("PROCEDURE_NAME");
                conditions.add(procedureName);
                st.prepare(buildSelectQuery("SYSIBM.SQLPROCEDURECOLS", columnsName, conditions), Db2Statement.TYPE_QUERY);
                cursor = st.execute(null);
            } else {
                ParameterList param = new ParameterList();
                param.add(new Parameter(null, 12, 0, null));
                param.add(new Parameter(null, 12, 0, schema));
                param.add(new Parameter(null, 12, 0, procedureName));
                String sql = "CALL SYSIBM.SQLPROCEDURECOLS(?,?,?,NULL,'DATATYPE=JDBC;RETCAT=1;JDBCVER=4.1;SUPPORTEDNEWTYPES=XML,DECFLOAT')";
                st.prepare(sql, Db2Statement.TYPE_CALL);
                cursor = st.execute(param);
            }

            // The ordinal is never reset between procedures. When the pattern matches several
            // procedures, the numbering runs on across all of them.
            int ordinal = 0;
            while (cursor.next()) {
                String procedureCatalog = (String) cursor.getValue(0, 12);
                String procedureSchema = (String) cursor.getValue(1, 12);
                String procedureNameStr = (String) cursor.getValue(2, 12);
                String columnName = (String) cursor.getValue(3, 12);
                Integer columnType = (Integer) cursor.getValue(4, 4);
                Integer dataType = (Integer) cursor.getValue(5, 4);
                Integer sqlDataType = (Integer) cursor.getValue(14, 4);
                String typeName = (String) cursor.getValue(6, 12);
                Integer precision = (Integer) cursor.getValue(7, 4);
                Integer scale = (Integer) cursor.getValue(8, 4);
                String radix = (String) cursor.getValue(9, 12);

                String remarks = (String) cursor.getValue(12, 12);
                String nullable = (String) cursor.getValue(18, 12);
                // The id has the form "[cat][schema][proc][@column]", for example "[C][S][P][@X]".
                // Null parts render as "null". Scale (position 8) is passed before precision
                // (position 7), the radix text at position 9 parses with 0 as the fallback, and
                // nullable is true only for "YES".
                pci.add(new ProcedureColumnInfo(++ordinal, "[" + procedureCatalog + "]" + "[" + procedureSchema + "]" + "[" + procedureNameStr + "]" + "[@" + columnName + "]", procedureCatalog, procedureSchema, procedureNameStr,
                        columnName, columnType.intValue(), toJdbcType(dataType.intValue(), sqlDataType == null ? dataType.intValue() : sqlDataType.intValue(), typeName), scale.intValue(), precision.intValue(), StringUtil.parseInt(radix, 0),
                        StringUtil.equalsIgnoreCase("YES", nullable), true, typeName, remarks, null));
            }

            return pci.toArray(new ProcedureColumnInfo[0]);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }

    }

    /**
     * Classifies a statement by its first token, ignoring letter case. SELECT, VALUES and WITH
     * count as queries, CALL counts as a call, and anything else is other. For example "with t as
     * (...) select ..." is a query.
     */
    private int getStatementType(String query) throws Exception {

        int result = 0;
        Tokenizer tokenizer = new Tokenizer(query);
        Token token = tokenizer.nextToken();

        if (StringUtil.equalsIgnoreCase("SELECT", token.text) || StringUtil.equalsIgnoreCase("VALUES", token.text) || StringUtil.equalsIgnoreCase("WITH", token.text))
            result = Db2Statement.TYPE_QUERY;
        else if (StringUtil.equalsIgnoreCase("CALL", token.text))
            result = Db2Statement.TYPE_CALL;
        else
            result = Db2Statement.TYPE_OTHER;
        return result;
    }

    @Override
    public DataStatement createStatement(SqlParams params) throws Exception {
        checkConnectionOpen(connection);
        return connection.createStatement(params);
    }

    /**
     * Prepares a SELECT statement so its result columns can be described; any other tree type
     * returns null. Because the statement is prepared here, a later executeQuery on a
     * non-passthrough statement finds the SQL already set and does not rebuild it.
     */
    @Override
    public ExecutionResult describe(DataStatement statement) throws Exception {
        checkConnectionOpen(connection);

        String expression = null;
        Tree tree = statement.getParams().getTree();
        if (tree.getType() == StatementType.SELECT) {
            Db2Statement db2Statement = (Db2Statement) statement;
            // QueryPassthrough defaults to true here, so unless it is explicitly false the
            // original text is prepared as written and parse errors are ignored.
            if (StringUtil.isTrue(properties.getProperty("QueryPassthrough"), true)) {
                expression = getRawSql(tree, (ParameterList) null);
                db2Statement.prepare(expression, getStatementType(expression));

            } else {
                if (tree.getError() != null)
                    throw tree.getError();
                rewriteNativeQuery(statement.getParams());
                // The tree is read again because rewriteNativeQuery may have replaced it with the
                // tree of the embedded query.
                tree = statement.getParams().getTree();
                DialectOptions options = (connection.getServerAttributes()).serverVersion;
                // In describe the conversion rewriter runs only for server kind 2. executeQuery
                // applies it whatever the kind.
                if (options.kind == 2) {
                    ColumnDescriptor2 columnDescriptor = tree.getRoot() == null ? null : tree.getRoot().getTable();
                    ConversionRewriter session = new ConversionRewriter(options, columnDescriptor);
                    session.apply(tree);
                }
                expression = buildSql(tree, (ParameterList) null, (connection.getServerAttributes()).serverVersion);
                db2Statement.prepare(expression, getStatementType(expression));
            }
            return db2Statement.describe();
        }
        return null;
    }

    /**
     * Prepares and executes a statement, then aligns the parameter list with the order in which
     * the rendered SQL uses its parameters. The resulting cursor comes straight from the
     * statement's execute.
     */
    @Override
    public ResultSet2 executeQuery(DataStatement statement, ParameterList params, int fetchSize) throws Exception {

        checkConnectionOpen(connection);

        String expression = null;
        Db2Statement db2StatementNetezza = (Db2Statement) statement;
        Tree tree = statement.getParams().getTree();

        // Passthrough defaults to true, so the raw SQL text is sent unchanged unless the property
        // is set to false; then text that does not parse fails with its syntax error.
        if (!StringUtil.isTrue(properties.getProperty("QueryPassthrough"), true) && tree.getError() != null)
            throw tree.getError();
        // Either the session property or the statement's own passthrough flag sends the raw text.
        // In that case it is prepared again on every call.
        if (StringUtil.isTrue(properties.getProperty("QueryPassthrough"), true) || statement.isPassthrough()) {
            expression = getRawSql(tree, params);
            db2StatementNetezza.prepare(expression, getStatementType(expression));
        } else {
            rewriteNativeQuery(statement.getParams());
            tree = statement.getParams().getTree();
            DialectOptions options = (connection.getServerAttributes()).serverVersion;
            ColumnDescriptor2 columnDescriptor = tree.getRoot() == null ? null : tree.getRoot().getTable();
            ConversionRewriter session = new ConversionRewriter(options, columnDescriptor);
            session.apply(tree);
            // The SQL is built and prepared only when the statement does not have any yet, for
            // example after describe prepared it. A reused statement keeps its first SQL.
            if (db2StatementNetezza.getSql() == null) {
                expression = buildSql(tree, params, options);
                db2StatementNetezza.prepare(expression, getStatementType(expression));
            }

            // Only servers with useProjectionMap get parameter values shortened to the column
            // sizes of the target table, and the byte limits follow the session's code page.
            if ((connection.getServerAttributes()).useProjectionMap) {
                Hashtable<String, ColumnInfo> param2Column = getParameterColumns(tree, params);
                if (param2Column != null && param2Column.size() > 0)
                    truncateParameters(param2Column, params, CharsetMapper.forCodePage(connection.getSessionState().codePage));
            }
        }

        ArrayList<String> allParamName = new ArrayList<String>();
        // Parameter names are collected only when SQL was rebuilt from the tree. Passthrough runs
        // keep the caller's parameter order.
        if (!statement.isPassthrough() && !StringUtil.isTrue(properties.getProperty("QueryPassthrough"), true)) {
            SqlRenderer sqlRenderer = SqlRenderer.forDialect(Tree.defaultDialect());
            sqlRenderer.setOptions(sqlOptions);
            sqlRenderer.render(tree.getRoot());
            Collections.addAll(allParamName, sqlRenderer.getParamNames());
        }

        // Reorders by name. With rendered names ["@b","@a"] and params [a=1,b=2], position 0
        // receives b and position 1 receives a. A leading @ is stripped before lookup, and
        // positions whose name is not found keep whatever ensureSize left there.
        if (allParamName.size() > 0) {
            HashMap<String, Parameter> map = new HashMap<String, Parameter>();
            for (Parameter param2 : params) {
                map.put(param2.getName(), param2);
            }

            params.ensureSize(allParamName.size());
            for (int i = 0; i < allParamName.size(); i++) {
                String paramName = allParamName.get(i);
                if (paramName.startsWith("@"))
                    paramName = paramName.substring(1);

                if (map.containsKey(paramName))
                    params.set(i, map.get(paramName));
            }

        }
        return db2StatementNetezza.execute(params);

    }

    /**
     * Maps each parameter name to the ColumnInfo of the column it targets, for use by
     * truncateParameters. It returns null when there are no parameters or when the root is neither
     * a SelectNode nor a Projection. Building the map runs getColumns on the connection.
     */
    protected Hashtable<String, ColumnInfo> getParameterColumns(Tree tree, ParameterList paramList) throws Exception {
        if (paramList != null && paramList.size() != 0) {
            Hashtable<String, ColumnInfo> param2Column = null;

            DbSchemaNode table = tree.getRoot();
            Expression e = null;
            if (table instanceof SelectNode) {
                SelectNode node = (SelectNode) table;
                ColumnDescriptor2 cd = node.getTable();
                param2Column = new Hashtable<String, ColumnInfo>();
                ColumnInfo[] ci = getColumns(cd.getCatalog(), cd.getSchema(), cd.getName(), (String) null);
                ExpressionList selectColumns = node.getColumns();
                // With no column list, the values of the first row are matched to the table's
                // columns in order, skipping auto-increment columns.
                if (selectColumns.size() == 0) {
                    ExpressionList rows = node.getRows();
                    if (rows != null && rows.get(0) != null) {
                        Column column = null;
                        int i = 0;
                        Column[] data = (Column[]) rows.get(0);
                        // i and d both advance once per value, and i skips further past
                        // auto-increment columns. For table [ID auto, NAME, AGE] with values (@n,
                        // @a), @n skips ID and maps to NAME, then @a maps to AGE.
                        for (int d = 0; d < data.length; i++) {
                            column = data[d];
                            if (column instanceof Literal) {
                                Literal literal = (Literal) column;
                                if (literal.isParameter()) {
                                    String key = literal.getParameterName();
                                    while (ci[i].isAutoIncrement())
                                        i++;

                                    param2Column.put(key, ci[i]);
                                }
                            }
                            d++;
                        }
                    }
                } else {
                    // With a column list, each column whose value is a parameter literal is
                    // matched by name, ignoring case, and the first matching table column wins.
                    loop0: for (Iterator<Expression> node4 = selectColumns.iterator(); node4.hasNext();) {
                        e = node4.next();
                        if ((e instanceof ColumnRef) && e.getValue() instanceof Literal) {
                            Literal literal = (Literal) e.getValue();
                            if (literal.isParameter())
                                for (ColumnInfo aCi : ci) {
                                    if (StringUtil.equalsIgnoreCase(aCi.getColumnName(), e.getColumnName())) {
                                        param2Column.put(literal.getParameterName(), aCi);
                                        continue loop0;
                                    }
                                }
                        }
                    }
                }
            } else if (table instanceof Projection) {
                Projection p = (Projection) table;
                ColumnDescriptor2 cd = p.getTable();
                param2Column = new Hashtable<String, ColumnInfo>();
                ColumnInfo[] ci = getColumns(cd.getCatalog(), cd.getSchema(), cd.getName(), (String) null);
                // Same matching as the listed-column case above, applied to the projection's
                // columns.
                loop2: for (Iterator<Expression> node2 = p.getColumns().iterator(); node2.hasNext();) {
                    e = node2.next();
                    if ((e instanceof ColumnRef) && e.getValue() instanceof Literal) {
                        Literal literal = (Literal) e.getValue();
                        if (literal.isParameter())
                            for (ColumnInfo aCi : ci) {
                                if (StringUtil.equalsIgnoreCase(aCi.getColumnName(), e.getColumnName())) {
                                    param2Column.put(literal.getParameterName(), aCi);
                                    continue loop2;
                                }
                            }
                    }
                }
            }

            return param2Column;
        } else {
            return null;
        }
    }

    /**
     * Shortens parameter values bound for columns of type 1 or 12 that are longer than the column
     * size. Only values whose character count exceeds the size are changed; shorter ones are left
     * alone even if they take more bytes.
     */
    protected void truncateParameters(Hashtable<String, ColumnInfo> param2Column, ParameterList paramList, Charset dbCharset) throws Exception {
        for (int i = 0; i < paramList.size(); i++) {
            Parameter param = paramList.get(i);
            String paramName = param.getName();
            // Names without an @ get one prefixed so they match the keys taken from the parsed
            // literals.
            if (paramName.indexOf("@") < 0)
                paramName = "@" + paramName;

            ColumnInfo col = param2Column.get(paramName);
            if (col == null)
                continue;

            switch (col.getDataType()) {
                case 1: // char
                case 12: // varchar
                    int length = col.getColumnSize();
                    String value = param.getStringValue();
                    if (value.length() > length) {
                        String stype = col.getExtendedAttribute("SystemDataType");
                        // For NCHAR and NVARCHAR the size is counted in characters, so the value
                        // is simply cut to that many characters.
                        if (StringUtil.equalsIgnoreCase(stype, "NCHAR") || StringUtil.equalsIgnoreCase(stype, "NVARCHAR")) {
                            value = value.substring(0, length);
                        } else {
                            // keep only as many characters as fit into the column's byte length
                            CharsetEncoder ce = dbCharset.newEncoder();
                            CharBuffer cb = CharBuffer.wrap(value.toCharArray());
                            ByteBuffer bb = ByteBuffer.allocate(length);
                            // The encoder stops when the length-byte buffer is full, and
                            // cb.length() is the count of characters still unencoded. With length
                            // 5, the single-byte value "abcdefg" leaves 2 and becomes "abcde".
                            ce.encode(cb, bb, false);
                            int index = cb.length();
                            value = value.substring(0, value.length() - index);
                            byte[] bytes = value.getBytes(dbCharset);
                            // If the kept prefix still encodes to more than length bytes, one more
                            // character is dropped. The check runs only once.
                            if (bytes.length > length)
                                value = value.substring(0, value.length() - 1);
                        }

                        param.setValue((Object) value);
                    }
                    break;
            }
        }
    }

    /**
     * Handles SELECT * FROM NativeQuery('text') by replacing the parsed tree with a SELECT tree
     * built from the text argument. Here QueryPassthrough must be explicitly true to skip the
     * rewrite.
     */
    private void rewriteNativeQuery(SqlParams params) throws Exception {
        if (!StringUtil.isTrue(properties.getProperty("QueryPassthrough"), false) && params.getTree() != null && params.getTree().getSelect() != null && params.getTree().getSelect().getTable() != null && params.getTree().getSelect().getTable().isFunction() &&
                StringUtil.equalsIgnoreCase(params.getTree().getSelect().getTable().getName(), "NativeQuery")) {
            JoinRelation joinRelation = params.getTree().getSelect();
            // Any TOP, DISTINCT, explicit column list, GROUP BY, INTO, ORDER BY, join, WHERE,
            // HAVING, or argument count other than one causes the statement to be rejected with a
            // fixed message.
            if (!(joinRelation instanceof NativeQueryNode) || joinRelation.getTop() != null || joinRelation.isDistinct() || joinRelation.getColumns().size() != 1 || !joinRelation.isSelectAll() || (joinRelation.getGroupBy() != null && joinRelation.getGroupBy().size() != 0) || ((NativeQueryNode) joinRelation).getInto() != null ||
                    (joinRelation.getOrderBy() != null && joinRelation.getOrderBy().size() != 0) || (joinRelation.getJoins() != null && joinRelation.getJoins().size() != 0) || joinRelation.getWhere() != null || joinRelation.getHaving() != null ||
                    joinRelation.getTable().getInvocation().getArguments().size() != 1) {
                throw new Exception("The query cannot be executed. When NativeQuery is used, only SELECT * FROM NativeQuery() is allowed.");
            } else {
                String query = ((Column) joinRelation.getTable().getInvocation().getArguments().get(0)).getValue().asString("");
                params.setTree(new Tree(query, null, StatementType.SELECT));
            }
        }
    }

    /**
     * Returns the SQL text the tree was parsed from.
     */
    private String getRawSql(Tree tree, ParameterList paramList) {
        StringBuilder builder = new StringBuilder();
        builder.append(tree.getSql());
        return builder.toString();
    }

    /**
     * Produces the SQL to prepare from a parsed tree. Unknown or unparsed trees keep their text,
     * parsed nodes are rendered, stored procedure calls get CALL syntax, EXEC is refused, and
     * other cases keep the text.
     */
    protected String buildSql(Tree tree, ParameterList paramList, DialectOptions dialectOptions) throws Exception {
        String expression = null;
        if (tree.getType() == StatementType.UNKNOWN || tree.getType() == StatementType.UNPARSED) {
            expression = tree.getSql();
        } else {
            DbSchemaNode node = tree.isVerbatim().booleanValue() ? null : tree.getRoot();
            if (node != null) {
                // References in a join relation are resolved before rendering, so the renderer
                // sees bound columns and tables.
                if (node instanceof JoinRelation) {
                    ReferenceResolver rr = new ReferenceResolver(null, null);
                    rr.resolve(node, null);
                }

                SqlRenderer rend = new ClientSession(Tree.defaultDialect());
                ((ClientSession) rend).setStatementType(tree.getType());
                rend.setOptions(sqlOptions);
                expression = rend.render(node);
            } else if (tree.getType() == StatementType.SP) {
                // Only the last token matters here. If it is a closing parenthesis, the text
                // already carries its argument list.
                Tokenizer tokenizer = new Tokenizer(tree.getSql());
                Token token = tokenizer.nextToken();
                Token nextToken = token;
                while (!tokenizer.atEnd()) {
                    nextToken = tokenizer.nextToken();
                }
                // CALL is added unless the text already begins with it. "myproc" with two
                // parameters gives "CALL myproc(?,?)", and "CALL p(1)" is kept as it is. If there
                // is no closing token and no parameter list, expression stays null.
                if (nextToken.type == TokenType.Close || paramList != null) {
                    StringBuilder builder = new StringBuilder(StringUtil.equalsIgnoreCase("CALL", token.text) ? "" : "CALL ");
                    if (nextToken.type == TokenType.Close) {
                        builder.append(tree.getSql());
                    } else {
                        builder.append(tree.getSql()).append("(");
                        for (int i = 0; i < paramList.size(); i++) {
                            builder.append("?");
                            if (i != paramList.size() - 1) {
                                builder.append(",");
                            }
                        }
                        builder.append(")");
                    }
                    expression = builder.toString();
                }
            } else if (tree.getType() == StatementType.EXEC) {
                throw new DataContextException("DB2 DataContext", "un support statement");
            } else if (tree.getType() == StatementType.CALL) {
                SqlRenderer sqlRenderer = SqlRenderer.forDialect(Tree.defaultDialect());
                sqlRenderer.setOptions(sqlOptions);
                expression = sqlRenderer.render(tree.getCallTarget());
                // A call target with no arguments still needs empty parentheses, so "()" is
                // appended.
                if (tree.getCallTarget().getArguments().size() == 0) {
                    expression = expression + "()";
                }
            } else {
                expression = tree.getSql();
            }
        }
        return expression;
    }

    @Override
    public void releaseStatement(DataStatement statement) throws Exception {

    }

    /**
     * Reuses the open connection when there is one. Otherwise it opens a temporary connection from
     * the session settings and always closes it afterwards. Any failure is rethrown as a plain
     * Exception whose message carries the described cause.
     */
    @Override
    public void testConnection() throws Exception {

        PackageSectionProvider testConnection = null;
        try {

            if (connection != null && connection.isConnected()) {
                pingDatabase(connection);
                return;
            }

            testConnection = new PackageSectionProvider(properties, ConnectionInfoFactory.create(properties), new InputSource());
            testConnection.connect();

            pingDatabase(testConnection);
        } catch (Exception e) {
            throw new Exception("Test connection failed, error: " + StringUtil.describe(e));
        } finally {
            if (testConnection != null)
                testConnection.closeConnection();
        }
    }

    private void pingDatabase(PackageSectionProvider connection) throws Exception {
        Db2Statement st = null;
        ResultSet2 cursor = null;
        try {
            st = connection.createStatement(null);
            String pingSql = "SELECT IBMREQD FROM SYSIBM.SYSDUMMY1";
            // Server kind 1 uses a systables query instead of SYSIBM.SYSDUMMY1. Either query must
            // return at least one row to be read.
            if (1 == connection.getServerAttributes().serverVersion.kind)
                pingSql = "SELECT tabid FROM systables WHERE tabid = 1";

            st.prepare(pingSql, Db2Statement.TYPE_QUERY);
            cursor = st.execute(null);
            cursor.next();
            cursor.skip(0);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }
    }

    /**
     * Does nothing when the Schema property is empty. Otherwise it quotes the name with the
     * current sqlOptions and runs SET SCHEMA on the connection.
     */
    private void setDefaultSchema() throws Exception {
        String schema = properties.getProperty("Schema");
        if (StringUtil.isEmpty(schema))
            return;

        Db2Statement st = null;
        ResultSet2 cursor = null;
        try {
            st = connection.createStatement(null);
            st.prepare("SET SCHEMA " + IdentifierUtil.quote(schema, sqlOptions), Db2Statement.TYPE_OTHER);
            cursor = st.execute(null);
        } finally {
            if (cursor != null)
                cursor.close();
            if (st != null)
                st.close();
        }
    }

    @Override
    public void open() throws Exception {
    }

    /**
     * The field is assigned first because setDefaultSchema runs through it. A failed SET SCHEMA is
     * only logged, so the connection is still used. useCatalogQueries is set last, and the
     * connection must be non-null for that call.
     */
    public void setConnection(PackageSectionProvider connection) {
        this.connection = connection;
        try {
            setDefaultSchema();
        } catch (Exception e) {
            Logger logger = properties.getLogger();
            if (logger != null)
                logger.log(3, "DataContext", "Failed to set default schema, error: " + StringUtil.describe(e));
        }

        useCatalogQueries = this.connection.getServerAttributes().serverVersion.kind == 2;
    }

    /**
     * Closes the connection but keeps the reference. Later calls fail in checkConnectionOpen only
     * if isConnected reports false.
     */
    @Override
    public void close() throws Exception {
        if (connection != null)
            connection.closeConnection();
    }

    @Override
    public void release() throws Exception {
    }

    /**
     * The first call creates the transaction. Each tree's original text is added as written, with
     * no rewriting or parameter handling.
     */
    @Override
    public void addBatch(DataStatement dataStatement, Tree tree) throws Exception {
        checkConnectionOpen(connection);

        if (preparedBatch != null)
            throw new DataContextException("Batch", "prepared statement not allow this.");

        if (statementBatch == null)
            statementBatch = connection.createTransaction();

        statementBatch.addBatch(tree.getSql());
        batchSize = batchSize + 1;
    }

    /**
     * Only the first call builds and prepares the SQL, from its own tree. Later calls add
     * parameter lists alone, so every entry must fit the SQL prepared first.
     */
    @Override
    public void addPreparedBatch(DataStatement dataStatement, Tree pquery, ParameterList paramList) throws Exception {
        checkConnectionOpen(connection);

        if (statementBatch != null)
            throw new DataContextException("Batch", "statement not allow this.");

        if (preparedBatch == null) {
            preparedBatch = connection.createCommand();
            // With QueryPassthrough the SQL is sent as written, as for a single statement.
            String sql = StringUtil.isTrue(properties.getProperty("QueryPassthrough"), true) ? pquery.getSql() : buildSql(pquery, paramList, (connection.getServerAttributes()).serverVersion);
            preparedBatch.prepare(sql, getStatementType(sql));
            // describe runs once, right after prepare, before any parameter list is added.
            preparedBatch.describe();
        }

        preparedBatch.addBatch(paramList);
        batchSize = batchSize + 1;
    }

    /**
     * The only way to start over. It drops both batch kinds and the last results, so a different
     * batch kind can be added afterwards.
     */
    @Override
    public void clearBatch() throws Exception {
        updateCounts = null;
        batchErrors = null;
        preparedBatch = null;
        statementBatch = null;
        batchSize = 0;
    }

    /**
     * Runs whichever batch is pending and keeps its counts and errors. The batch object itself
     * stays, so later adds append to it until clearBatch. With nothing pending the result is an
     * empty array.
     */
    @Override
    public int[] executeBatch() throws Exception {
        checkConnectionOpen(connection);

        updateCounts = new int[0];

        if (preparedBatch != null) {
            preparedBatch.executeBatch();
            updateCounts = preparedBatch.getUpdateCounts();
            batchErrors = preparedBatch.getBatchErrors();
        } else if (statementBatch != null) {
            statementBatch.executeBatch();
            updateCounts = statementBatch.getUpdateCounts();
            batchErrors = statementBatch.getErrors();
        }

        return updateCounts;
    }

    /**
     * Indexes the counts from the last executeBatch. It throws if no batch has run since
     * clearBatch or the index is outside that array.
     */
    @Override
    public int getUpdateCount(int index) {
        return updateCounts[index];
    }

    /**
     * Reads the errors array taken by the last executeBatch that ran a pending batch.
     */
    @Override
    public Exception getBatchError(int index) {
        return batchErrors[index];
    }

    /**
     * Entries added since the last clearBatch, counting both kinds. The count includes entries
     * that have already been executed.
     */
    @Override
    public int getBatchSize() {
        return batchSize;
    }

}
