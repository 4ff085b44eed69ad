/*
 * Translates fixed metadata pseudo-queries, such as "SELECT * FROM ASYS_TABLES", into real SQL
 * over the asys_* catalog tables. buildQuery checks the incoming call against each known
 * pseudo-query in turn and returns the first matching SQL. Many result columns the catalog does
 * not hold are filled with constants (NULL, '' or 0), so callers always get the same column
 * layout. Only the ASYS_TABLES and ASYS_VIEWS queries are built at run time, from the table and
 * view types held in ConfigHolder.
 */
package BelvaTec;

class MetadataQueryBuilder extends MetadataQueryBase {

  public MetadataQueryBuilder(SessionContext props) {
    super(props);
  }

  // Maps a metadata pseudo-query to the SQL run against the asys_* tables; null when the call is not handled.
  @Override
  protected String buildQuery(String metadataCall) {
    // Columns owned by the database are reported as not nullable (0). Because the WHERE clause
    // tests t.TableType, columns whose parent has no asys_tables row are dropped despite the LEFT
    // JOIN.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_TABLECOLUMNS", metadataCall)) {
      return
        "     SELECT tc.Id, tc.ParentId, tc.ColumnName, tc.Ordinal,\n" +
        "          CASE \n" +
        "            WHEN tc.IsOwnedByDB THEN 0\n" +
        "            ELSE tc.IsNullable\n" +
        "          END AS IsNullable,\n" +
        "          tc.DataType, tc.IsDbGenerated, tc.IsOwnedByDB as IsIdentity,\n" +
        "          NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" +
        "          NULL as Precision, Scale, '' as CollationCatalog, \n" +
        "          '' as CollationSchema, '' as CollationName, \n" +
        "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
        "          '' as CharacterSetName, 0 as IsMultiSet, \n" +
        "          t.TableType AS TableType" +
        "        FROM asys_tablecolumns AS tc LEFT JOIN asys_tables AS t ON tc.ParentId = t.Id WHERE t.TableType IN ('TABLE')";
    }

    // Same column layout as the table-column query, but it keeps only columns whose parent table
    // has type VIEW.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_VIEWCOLUMNS", metadataCall)) {
      return
        "        SELECT tc.Id, tc.ParentId, tc.ColumnName, tc.Ordinal,\n" +
        "          CASE \n" +
        "            WHEN tc.IsOwnedByDB THEN 0\n" +
        "            ELSE tc.IsNullable\n" +
        "          END AS IsNullable,\n" +
        "          tc.DataType, tc.IsDbGenerated, tc.IsOwnedByDB as IsIdentity,\n" +
        "          NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" +
        "          NULL as Precision, Scale, '' as CollationCatalog, \n" +
        "          '' as CollationSchema, '' as CollationName, \n" +
        "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
        "          '' as CharacterSetName, 0 as IsMultiSet, \n" +
        "          t.TableType AS TableType" +
        "        FROM asys_tablecolumns tc LEFT JOIN asys_tables t ON tc.ParentId = t.Id WHERE t.TableType IN ('VIEW')";
    }

    // Procedures and functions share asys_procedures and are told apart by ProcedureType.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_PROCEDURES", metadataCall)) {
      return
        "        SELECT Id, ProcedureName, CatalogName, SchemaName\n" +
        "        FROM asys_procedures WHERE ProcedureType = 'PROCEDURE'";
    }

    // Catalog, schema and every return-type detail are constants, so each function is reported as
    // returning 'string' and as not aggregate, not built in and not niladic.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_FUNCTIONS", metadataCall)) {
      return
        "     SELECT Id, ProcedureName, '' as CatalogName, '' as SchemaName,\n" +
        "          'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n" +
        "          0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n" +
        "          '' as ReturnCollationSchema, '' as ReturnCollationName,\n" +
        "          '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n" +
        "          '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, 0 as IsAggregate, \n" +
        "          0 as IsBuiltIn, 0 as IsNiladic\n" +
        "        FROM asys_procedures WHERE ProcedureType = 'FUNCTION'";
    }

    // Reads the same table and columns as the function-parameter query below with no filter, so
    // both calls return the same rows; Direction is returned twice, the second time as Mode.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_PROCEDUREPARAMETERS", metadataCall)) {
      return
        "     SELECT Id, ParentId, ParameterName, Ordinal, \n" +
        "          Direction, DataType,\n" +
        "          NULL as MaxLength, NULL as DateTimePrecision,\n" +
        "          NULL as Precision, Scale, ''as CollationCatalog, \n" +
        "          '' as CollationSchema, '' as CollationName, \n" +
        "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
        "          '' as CharacterSetName, 0 as IsMultiSet,\n" +
        "          Direction as Mode, NULL as [Default]\n" +
        "        FROM asys_procedureparameters";
    }

    if (StringUtil.matchesQuery("SELECT * FROM ASYS_FUNCTIONPARAMETERS", metadataCall)) {
      return
        "      SELECT Id, ParentId, ParameterName, Ordinal, \n" +
        "          Direction, DataType,\n" +
        "          NULL as MaxLength, NULL as DateTimePrecision,\n" +
        "          NULL as Precision, Scale, ''as CollationCatalog, \n" +
        "          '' as CollationSchema, '' as CollationName, \n" +
        "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
        "          '' as CharacterSetName, 0 as IsMultiSet,\n" +
        "          Direction as Mode, NULL as [Default]\n" +
        "        FROM asys_procedureparameters";
    }

    // The inner join keeps only constraints whose TableName matches the Id of a row with type
    // TABLE.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_CONSTRAINTS", metadataCall)) {
      return
        "      SELECT c.Id, c.TableName, c.ConstraintName, 0 as IsDeferrable,\n" +
        "          0 as IsInitiallyDeferred, ConstraintType\n" +
        "        FROM asys_constraints c INNER JOIN asys_tables t\n" +
        "          ON c.TableName = t.Id AND t.TableType = 'TABLE'";
    }

    // Check constraints are listed, but their Expression is always an empty string.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_CHECKCONSTRAINTS", metadataCall)) {
      return
        "      SELECT Id, '' as Expression\n" +
        "        FROM asys_constraints where ConstraintType='CHECK'";
    }

    // Links each constraint to its columns; the filter on t.TableType keeps only constraints that
    // belong to tables of type TABLE.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_CONSTRAINTCOLUMNS", metadataCall)) {
      return
        "      SELECT ConstraintId, ColumnId\n" +
        "        FROM asys_constraintcolumns as cc LEFT JOIN asys_constraints as c\n" +
        "        ON cc.ConstraintId = c.Id LEFT JOIN asys_tables as t ON c.TableName = t.Id WHERE t.TableType = 'TABLE'";
    }

    // Update and delete rules are not read from the catalog and come back as empty strings.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", metadataCall)) {
      return
        "      SELECT Id, '' as UpdateRule, '' as DeleteRule\n" +
        "        FROM asys_constraints where ConstraintType='FOREIGN KEY'";
    }

    if (StringUtil.matchesQuery("SELECT * FROM ASYS_FOREIGNKEYS", metadataCall)) {
      return
        "      SELECT Id, Ordinal, ConstraintId,\n" +
        "          FromColumnId, ToColumnId\n" +
        "        FROM asys_foreignkeys";
    }

    // Mirror of the constraint query above, but for rows whose table has type VIEW.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_VIEWCONSTRAINTS", metadataCall)) {
      return
        "      SELECT c.Id, c.TableName, c.ConstraintName, 0 as IsDeferrable,\n" +
        "          0 as IsInitiallyDeferred, ConstraintType\n" +
        "        FROM asys_constraints c INNER JOIN asys_tables t\n" +
        "          ON c.TableName = t.Id AND t.TableType = 'VIEW'";
    }

    // Column links for view constraints only; rows that cannot be joined to a VIEW table are
    // dropped by the WHERE test.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS", metadataCall)) {
      return
        "      SELECT cc.ConstraintId, cc.ColumnId\n" +
        "        FROM asys_constraintcolumns as cc LEFT JOIN asys_constraints as C\n" +
        "        ON cc.ConstraintId = c.Id LEFT JOIN asys_tables as t ON c.TableName = t.Id WHERE t.TableType = 'VIEW'";
    }

    // Every column except Id is a constant, and rows appear only for constraints whose type is
    // exactly 'FOREIGN KEY_2'.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_VIEWFOREIGNKEYS", metadataCall)) {
      return
        "     SELECT Id, 0 as Ordinal, '' as ConstraintId,\n" +
        "          '' as FromColumnId, '' as ToColumnId\n" +
        "        FROM asys_constraints where ConstraintType='FOREIGN KEY_2'";
    }

    // The type filter comes from the configured view types; when toQuotedList returns an empty
    // string no WHERE clause is added, so every row in asys_tables is returned.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_VIEWS", metadataCall)) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("SELECT ");
      buffer.append("Id, TableName, CatalogName, SchemaName ");
      buffer.append("FROM asys_tables ");

      String typeList = toQuotedList(ConfigHolder.instance().viewTypes());
      if (!StringUtil.isEmpty(typeList))
        buffer.append("WHERE TableType IN (").append(typeList).append(")");
      return buffer.toString();
    }

    // Built the same way as the view query, but the filter comes from the configured table types.
    if (StringUtil.matchesQuery("SELECT * FROM ASYS_TABLES", metadataCall)) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("SELECT ");
      buffer.append("Id, TableName, CatalogName, SchemaName ");
      buffer.append("FROM asys_tables ");

      String typeList = toQuotedList(ConfigHolder.instance().tableTypes());
      if (!StringUtil.isEmpty(typeList))
        buffer.append("WHERE TableType IN (").append(typeList).append(")");
      return buffer.toString();
    }

    // A null result tells the caller this pseudo-query is not handled here.
    return null;
  }
}
