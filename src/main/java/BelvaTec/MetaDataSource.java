/*
 * Answers catalog queries. Each returns an array of info records and may throw any Exception.
 * Seven lookups take catalog and schema first, and those for tables, columns and procedures take
 * name patterns.
 */
package BelvaTec;

/**
 * The catalog of a database: catalogs, schemas, tables, columns, keys, indexes and procedures.
 */
public interface MetaDataSource
{
    void setCatalog(String catalog) throws Exception;

    CatalogInfo[] getCatalogs() throws Exception;

    SchemaInfo[] getSchemas(String catalog) throws Exception;

    TableInfo[] getTables(String catalog, String schema, String tableNamePattern, String[] types) throws Exception;

    ColumnInfo[] getColumns(String catalog, String schema, String tableNamePattern, String columnNamePattern) throws Exception;

    PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction) throws Exception;

    IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception;

    ProcedureInfo[] getProcedures(String catalog, String schema, String procedureNamePattern) throws Exception;

    ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedureName) throws Exception;
}
