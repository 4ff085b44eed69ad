package BelvaTec;

/**
 * The part of a statement an expression stands in.
 */
public enum ClauseType
{
    /**
     * COLUMNS is the select list, CRITERIA the condition.
     */
    COLUMNS, CRITERIA
}
