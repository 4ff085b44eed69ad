/*
 * Base for metadata queries. It holds a name, a table name and a Database, which subclasses read
 * once they have been set here.
 */
package BelvaTec;

abstract class NamedTableQuery {
    protected String name;
    protected Database database;
    protected String tableName;

    public void setDatabase(Database database) {
        this.database = database;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
