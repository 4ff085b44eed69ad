/*
 * Mutable holder for connection and metadata-lookup settings. Every field is public, and the
 * constructor only assigns defaults, so callers change fields directly after construction.
 */
package BelvaTec;

public final class ConnectionOptions {
    public boolean autoCommit;
    public String[] warnings;
    public boolean checkSize;
    public boolean readOnly;
    public boolean trimValues;
    public String[] columnNames;
    public boolean includeSystemObjects;
    public boolean includeViews;
    public boolean resolveQueries;
    public String[] keyColumns;
    public String serverName;
    public String userName;
    public String password;
    public String databaseName;
    public String url;
    public String[] tableNames;
    public boolean useSchemaFilter;
    public String[] schemaNames;
    public boolean caseSensitive;
    public boolean quoteNames;
    public boolean ignoreErrors;
    public boolean useCatalogFilter;
    /**
     * These are the values mode can take, from MODE_NONE (0) to MODE_INDEX (4). The constructor
     * starts mode at MODE_NONE.
     */
    public static int MODE_NONE = 0;
    public static int MODE_SCHEMA = 1;
    public static int MODE_TABLE = 2;
    public static int MODE_COLUMN = 3;
    public static int MODE_INDEX = 4;
    public int mode;
    public boolean skipNegotiation;
    public boolean debug;
    public boolean nullTerminated;
    public boolean strict;
    
    /**
     * autoCommit, nullTerminated and checkSize start true, and every other boolean starts false.
     * columnNames starts as an empty array, while the other arrays, warnings and all connection
     * strings start null, so code reading them must handle null.
     */
    public ConnectionOptions() {
    	autoCommit = true;
    	columnNames = new String[] {};
    	readOnly = false;
    	trimValues = false;
    	includeSystemObjects = false;
    	includeViews = false;
    	resolveQueries = false;
    	keyColumns = null;
    	serverName = null;
    	userName = null;
    	password = null;
    	databaseName = null;
    	url = null;
    	tableNames = null;
    	useSchemaFilter = false;
    	schemaNames = null;
    	caseSensitive = false;
    	quoteNames = false;
    	ignoreErrors = false;
    	useCatalogFilter = false;
    	mode = MODE_NONE;
    	skipNegotiation = false;
    	debug = false;
    	nullTerminated = true;
    	checkSize = true;
    	strict = false;
    	warnings = null;
    }

}
