/*
 * Lists the driver's configuration settings as bare enum constants with no fields or methods, so
 * code refers to a setting by its constant and gets its text form from name().
 */
package BelvaTec;

/**
 * The driver's configuration settings, kept in DriverConfig.defaults.
 */
public enum ConfigKey
{
    /**
     * Renaming a constant changes its name() string, and inserting or removing one shifts the
     * ordinal() of every constant after it, so any lookup by name or by position must change with
     * it.
     */
    AllowEvaluateCriteria, AllowMultipleSchemas, AllowUpdatesWithoutKey, BatchOperationMode, CacheMetadataIndex, CacheMetadataProcedureParameters, CacheMetadataProcedures, CacheMetadataSchemas, CacheMetadataTableColumns, CacheMetadataTables, ClusterManager, Dialect, ExpandAsteriskColumn, ExpandCatalogSchemas, IdentifierCloseQuote, IdentifierOpenQuote, IsBulkModeSupport, JdbcDbUrlPattern, NormalizationOptions, NumericFunctions, PreferredCacheOptions, PreferredDateFormats, ReportsGMTTime, SourceDatetimeStringFormat, SourceResolvesFunctions, StringFunctions, SupportDeleteAll, SupportNoTableQuery, SupportPreparedQuerySchema, SupportSchemaOnlyQuery, SupportTransaction, SupportsAccessMultipleIdSelect, SupportsMultipleCatalogs, SupportsMultipleSchemas, TimeDateFunctions, UseConnectionPooling, SQLCapabilityCriteria
}
