/*
 * Declares the callbacks that report log events and metadata changes. Events can be logged at a
 * level, or with extra detail. Entries can be added, removed, renamed or cleared for schemas,
 * tables, columns, indexes and name-value pairs.
 */
package BelvaTec;

public interface MetaDataCallback
{
    void logEvent(final int level, final String message);

    /**
     * Takes the same level as logEvent, plus a category, a numeric code, a state, a detail text, a
     * source and a position.
     */
    void logDetailedEvent(final int level, final String category, final int code, final String state, final String message, final String detail, final String source, final int position);

    void addEntry(final String name, final String value);

    void addTableEntry(final String catalog, final String schema, final String table);

    void removeTableEntry(final String catalog, final String schema, final String table);

    void addColumnEntry(final String catalog, final String schema, final String table, final String column);

    void removeColumnEntry(final String catalog, final String schema, final String table, final String column);

    void addSchemaEntry(final String schema);

    void clearEntries();

    void addIndexEntry(final String schema, final String table, final int position, final String index);

    void removeIndexEntry(final String schema, final String table, final int position, final String index);

    void renameTableEntry(final String schema, final String oldName, final String newName);
}
