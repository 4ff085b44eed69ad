package BelvaTec;

/**
 * What a statement's SQL is: UNPARSED and UNKNOWN text is sent as given.
 */
public enum StatementType
{
    /**
     * Each constant's ordinal follows this order, so inserting one shifts the ordinals after it.
     */
    SELECT, UNKNOWN, UNPARSED, SP, EXEC, CALL, CREATE, RENAME_TABLE, INSERT, UPDATE, DELETE, ALTER
}
