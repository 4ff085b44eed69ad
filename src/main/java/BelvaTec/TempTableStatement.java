/*
 * Extends Db2DataContext to handle create-temp-table statements. When passthrough is off,
 * executeQuery turns such a statement into server SQL that copies from the source table. It
 * records the temp table name for the current connection, reorders the parameters and runs the
 * statement. getColumns answers lookups for a recorded temp table by running a one-row select on
 * it, and falls back to the superclass otherwise or when that probe fails. All other statements go
 * to the superclass unchanged, and close forgets every recorded name before closing the
 * superclass.
 */
package BelvaTec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;

public class TempTableStatement extends Db2DataContext implements Executor
{
    // Temp table names created so far, per connection
    private Hashtable<PackageSectionProvider, ArrayList<String>> tempTableColumns;

    public TempTableStatement(final SessionContext connectionProperties) {
        super(connectionProperties);
        this.tempTableColumns = new Hashtable<PackageSectionProvider, ArrayList<String>>();
    }

    @Override
    public ColumnInfo[] getColumns(final String catalog, final String schema, final String tableName, final String columnName) throws Exception {
        final ArrayList<String> tables = this.tempTableColumns.get(this.connection);
        if (tables != null) {
            for (final String table : tables) {
                // Only a lookup with no schema and an exact, case-sensitive name match uses the
                // probe. If the probe gives no columns, the loop stops and the superclass answers.
                if (schema == null && table.equals(tableName)) {
                    final ColumnInfo[] result = this.getStatementType(tableName);
                    if (result != null) {
                        return result;
                    }
                    break;
                }
            }
        }
        return super.getColumns(catalog, schema, tableName, columnName);
    }
    
    private ColumnInfo[] getStatementType(final String tableName) throws Exception {
        final String statement = "select * from \"" + tableName + "\" limit 1";
        final Tree tree = Tree.parse(statement, this.properties.getParserOptions());
        final SqlParams params = new SqlParams(tree, 1);
        final Db2Statement stmt = this.connection.createStatement(params);
        // The select is prepared as a query, and execute(null) runs it with no parameters.
        stmt.prepare(statement, Db2Statement.TYPE_QUERY);
        ResultSet2 result = null;
        try {
            result = stmt.execute(null);
            return result.getColumns();
        }
        catch (Exception ex) {
            // A failure is logged at level 3 and reported as null, so getColumns falls back to the
            // superclass. The finally block still closes the result and the statement.
            if (this.properties.getLogger() != null) {
                this.properties.getLogger().log(3, "[TEMP TABLE]", "Failed to retrieve columns for temp table " + tableName + ", error: " + StringUtil.describe(ex));
            }
            return null;
        }
        finally {
            if (result != null) {
                result.close();
            }
            stmt.close();
        }
    }

    @Override
    public ResultSet2 executeQuery(final DataStatement stmt, final ParameterList parameterList, final int timeout) throws Exception {
        // isTrue is called with true as its second argument, so passthrough is the default, and
        // the code below runs only when the property reads as false.
        if (StringUtil.isTrue(this.properties.getProperty("QueryPassthrough"), true)) {
            return super.executeQuery(stmt, parameterList, timeout);
        }
        final Tree tree = stmt.getParams().getTree();
        final DbSchemaNode table = tree.getRoot();
        StatementType type = tree.getType();
        if (table == null) {
            return super.executeQuery(stmt, parameterList, timeout);
        }
        // A statement of unknown type is handled only when its root is a create-temp-table node;
        // it is then treated as CREATE.
        if (type == StatementType.UNKNOWN) {
            if (!(table instanceof CreateTempTableNode)) {
                return super.executeQuery(stmt, parameterList, timeout);
            }
            type = StatementType.CREATE;
        }
        boolean optimize = false;
        final DialectOptions opt = this.connection.getServerAttributes().serverVersion;
        final Db2Statement dbStmt = (Db2Statement)stmt;
        if (type == StatementType.CREATE && table instanceof CreateTempTableNode) {
            final CreateTempTableNode ctTable = (CreateTempTableNode)table;
            final String tableName = ctTable.getSourceName();
            // The source table becomes a query rendered by buildSql with the parameter list and
            // server version. CreateTempTableNode.buildCreateSql then wraps that query into the
            // statement that creates the temp table.
            final String sql = this.buildSql(QueryBuilder.build(new TableNode(tableName), this.properties.getParserOptions()), parameterList, opt);
            final String tempTableStmt = CreateTempTableNode.buildCreateSql(ctTable.getTempTable(), sql);
            dbStmt.prepare(tempTableStmt, Db2Statement.TYPE_OTHER);
            // The name is recorded before the statement executes. Repeated creates add duplicate
            // names, since add does not check for them.
            ArrayList<String> tables = this.tempTableColumns.get(this.connection);
            if (tables == null) {
                tables = new ArrayList<String>();
                this.tempTableColumns.put(this.connection, tables);
            }
            tables.add(ctTable.getTempTable().getName());
            optimize = true;
        }
        if (!optimize) {
            return super.executeQuery(stmt, parameterList, timeout);
        }
        // When the server uses a projection map, the parameter columns found in the tree go to
        // truncateParameters along with the charset mapper for the session's code page.
        if (this.connection.getServerAttributes().useProjectionMap) {
            final Hashtable paramCols = this.getParameterColumns(tree, parameterList);
            if (paramCols != null && paramCols.size() > 0) {
                this.truncateParameters(paramCols, parameterList, CharsetMapper.forCodePage(this.connection.getSessionState().codePage));
            }
        }
        final ArrayList<String> columns = new ArrayList<String>();
        if (tree.getRoot() != null) {
            final SqlRenderer collector = SqlRenderer.forDialect(Tree.defaultDialect());
            collector.render(tree.getRoot());
            // The parameter names come from rendering the root with the default dialect, in the
            // order the renderer reports them.
            Collections.addAll(columns, collector.getParamNames());
        }
        if (columns.size() > 0) {
            final HashMap<String, Parameter> paramMap = new HashMap<String, Parameter>();
            for (final Parameter param : parameterList) {
                paramMap.put(param.getName(), param);
            }
            // ensureSize is called with the number of rendered names before set writes positions 0
            // up to that number minus one.
            parameterList.ensureSize(columns.size());
            final Parameter param2 = null;
            for (int i = 0; i < columns.size(); ++i) {
                final String col = columns.get(i);
                // A leading @ is dropped before lookup. Example: names "@b", "a" over parameters
                // named a and b put b at index 0 and a at index 1. A name with no matching
                // parameter leaves its slot as it was.
                final String colName = col.startsWith("@") ? col.substring(1) : col;
                if (paramMap.containsKey(colName)) {
                    parameterList.set(i, paramMap.get(colName));
                }
            }
        }
        return dbStmt.execute(parameterList);
    }

    @Override
    public void close() throws Exception {
        // The recorded names are dropped first, so later getColumns calls no longer probe them.
        this.tempTableColumns.clear();
        super.close();
    }
}
