/*
 * Holds the driver's process-wide defaults, filled once by the static initializer when the class
 * loads: flags, format strings, comma-separated function lists, the dialect and the cluster
 * manager all go into the shared defaults map. The same initializer registers the extra SQL
 * functions in FunctionRegistry and installs the dialect on Tree, so anything rendering SQL
 * through Tree's default dialect depends on this class being loaded first. create then builds the
 * executor for a session from a TempTableStatement configured with InformixDialect.DEFAULT's SQL
 * options.
 */
package BelvaTec;

import java.util.Hashtable;

public class DriverConfig {
    /**
     * Shared registry of classes keyed by name; it starts empty and is filled only by code outside
     * this class.
     */
    public static final Hashtable<String, Class> classes = new Hashtable();
    public static final Hashtable<String, Class> aliases = null;
    /**
     * Default settings keyed by ConfigKey; values are mixed types (String, Boolean, String arrays,
     * and dialect and manager objects), so readers must know each key's type.
     */
    public static final PropertyMap defaults = new PropertyMap();

    static {
        // Static initialization runs once per loading of this class, so every entry below is in
        // place before any caller can read defaults.
        defaults.put(ConfigKey.BatchOperationMode,
                "General");
        defaults.put(
                ConfigKey.AllowMultipleSchemas,
                Boolean.valueOf(true));
        defaults.put(
                ConfigKey.AllowEvaluateCriteria,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.AllowUpdatesWithoutKey,
                Boolean.valueOf(true));
        defaults.put(
                ConfigKey.CacheMetadataSchemas,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.CacheMetadataTables,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.CacheMetadataTableColumns,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.CacheMetadataProcedures,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.CacheMetadataProcedureParameters,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.CacheMetadataIndex,
                Boolean.valueOf(false));
        // Several cache options packed into one string as comma-separated Name=Value pairs.
        defaults.put(
                ConfigKey.PreferredCacheOptions,
                "BatchSize=5000,TransactionSize=50000,CommandTimeout=3000");
        defaults.put(
                ConfigKey.SupportNoTableQuery,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.SupportsMultipleCatalogs,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.SupportsMultipleSchemas,
                Boolean.valueOf(true));
        defaults.put(
                ConfigKey.SupportSchemaOnlyQuery,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.SupportDeleteAll,
                Boolean.valueOf(true));
        defaults.put(
                ConfigKey.SupportTransaction,
                Boolean.valueOf(true));
        defaults.put(
                ConfigKey.SupportPreparedQuerySchema,
                Boolean.valueOf(true));
        defaults.put(
                ConfigKey.SupportsAccessMultipleIdSelect,
                Boolean.valueOf(true));
        defaults.put(
                ConfigKey.IsBulkModeSupport,
                Boolean.valueOf(true));
        defaults.put(
                ConfigKey.UseConnectionPooling,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.ExpandAsteriskColumn,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.ExpandCatalogSchemas,
                Boolean.valueOf(false));
        defaults.put(
                ConfigKey.ReportsGMTTime,
                Boolean.valueOf(false));
        // Open and close quote are both a double quote, so identifiers are wrapped as "name".
        defaults.put(
                ConfigKey.IdentifierOpenQuote,
                "\"");
        defaults.put(
                ConfigKey.IdentifierCloseQuote,
                "\"");
        // Stored as an array so more than one date format can be listed; here it holds a single
        // pattern, which is the same as the source datetime format below.
        defaults.put(ConfigKey.PreferredDateFormats, new String[]
                {
                        "yyyy-MM-dd-HH.mm.ss.fffffff"}
        );
        defaults.put(ConfigKey.SourceDatetimeStringFormat,
                "yyyy-MM-dd-HH.mm.ss.fffffff");
        defaults.put(ConfigKey.SourceResolvesFunctions,
                "FullFunction");
        defaults.put(ConfigKey.
                SQLCapabilityCriteria, SqlCapabilities.
                DEFAULT);
        // URL template whose ${...} placeholders are named after the Server, Port and Database
        // connection settings.
        defaults.put(
                ConfigKey.JdbcDbUrlPattern,
                "${Server}:${Port}/${Database}");
        // Function names are kept as one comma-separated string, the shape that listContains in
        // AbstractColumnReader can search.
        defaults.put(
                ConfigKey.StringFunctions,
                "ASCII,CHAR,CONCAT,DIFFERENCE,INSERT,LCASE,LEFT,LENGTH,LOCATE,LTRIM,REPEAT,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING,UCASE");

        defaults.put(
                ConfigKey.NumericFunctions,
                "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE");

        defaults.put(
                ConfigKey.TimeDateFunctions,
                "DAYNAME,DAYOFWEEK,DAYOFYEAR,HOUR,MINUTE,MONTH,MONTHNAME,QUARTER,SECOND,TIMESTAMPDIFF,WEEK,YEAR,CURDATE,CURTIME,NOW");


        // Normalization steps listed as names in an array rather than as one comma-separated
        // string.
        defaults.put(ConfigKey.NormalizationOptions, new String[]
                {
                        "FunctionSubstitute",
                        "ReplaceByAliasInGroupBy",
                        "OperationExpression"}
        );

        // Runs inside the static initializer, so the functions are registered once each time this
        // class is loaded.
        registerFunctions();

        // One dialect instance is both stored in defaults and set as Tree's default, so both paths
        // use the same object.
        InformixDialect dialect = new InformixDialect();
        defaults.put(ConfigKey.Dialect, dialect);
        Tree.setDialect(dialect);

        defaults.put(ConfigKey.ClusterManager, new ClusterManagerImpl());
    }

    /**
     * Each call builds a new statement and executor for the given session; its SQL options come
     * from InformixDialect.DEFAULT, not from the dialect instance stored in defaults.
     */
    public static Executor create(SessionContext props, ConnectionSettings info) {
        TempTableStatement statement = new TempTableStatement(props);
        statement.setSqlOptions(InformixDialect.DEFAULT.getSqlOptions());
        return new DataContextImpl(props, statement);
    }

    /**
     * Appends each function object to the shared FunctionRegistry.functions collection, in the
     * order listed.
     */
    private static void registerFunctions() {
        FunctionRegistry.functions.add(new DatePartFunction());
        FunctionRegistry.functions.add(new IfNullRewriter());
        FunctionRegistry.functions.add(new NullIfFunction());
        FunctionRegistry.functions.add(new PositionToLocateRewriter());
        FunctionRegistry.functions.add(new NowTimestampRule());
        FunctionRegistry.functions.add(new OctetLengthFunction());
        FunctionRegistry.functions.add(new CastTypeRewriter());
        FunctionRegistry.functions.add(new MicrosecondExtractConverter());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction09());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction10());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction11());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction12());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction13());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction14());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction15());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction16());
        FunctionRegistry.functions.add(new BuiltinFunction17());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction18());
        FunctionRegistry.functions.add(new BuiltinFunction19());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction20());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction21());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction22());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction23());
        FunctionRegistry.functions.add(new BuiltinFunction24());
        FunctionRegistry.functions.add(new BelvaTec.BuiltinFunction25());
    }

}
