package BelvaTec;

/**
 * What an ALTER TABLE action does.
 */
public enum AlterActionType
{
    /**
     * One value per kind of ALTER TABLE action; each getType returns one.
     */
    ADD_COLUMN, ADD_CONSTRAINT, ALTER_COLUMN, RENAME_COLUMN, RENAME_TABLE, DROP_COLUMN, DROP_CONSTRAINT
}
