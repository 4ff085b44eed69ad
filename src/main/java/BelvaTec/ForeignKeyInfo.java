/*
 * Holds one column pair of a foreign key, fixed at construction: the referenced column, the
 * referencing column, the pair's sequence number, the two key names and the deferrability code.
 * Each value is public and final, so readers take the fields directly and nothing can change them
 * afterwards.
 */
package BelvaTec;

/**
 * One column of a foreign key: the referenced (pk) column and the referencing (fk) one.
 */
public class ForeignKeyInfo
{
    public final short sequence;
    public final String pkCatalog;
    public final String pkSchema;
    public final String pkTable;
    public final String pkColumn;
    public final String fkCatalog;
    public final String fkSchema;
    public final String fkTable;
    public final String fkColumn;
    /**
     * pkName belongs to the referenced (pk) side and fkName to the referencing (fk) side, matching
     * the column fields.
     */
    public final String pkName;
    public final String fkName;
    public final int deferrability;

    /**
     * Copies each argument into the field of the same name.
     */
    public ForeignKeyInfo(short sequence, String pkCatalog, String pkSchema, String pkTable, String pkColumn, String fkCatalog, String fkSchema, String fkTable,
            String fkColumn, String pkName, String fkName, int deferrability, Object extra)
    {
        this.sequence = sequence;
        this.pkCatalog = pkCatalog;
        this.pkSchema = pkSchema;
        this.pkTable = pkTable;
        this.pkColumn = pkColumn;
        this.fkCatalog = fkCatalog;
        this.fkSchema = fkSchema;
        this.fkTable = fkTable;
        this.fkColumn = fkColumn;
        this.pkName = pkName;
        this.fkName = fkName;
        this.deferrability = deferrability;
    }
}
