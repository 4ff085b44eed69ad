package BelvaTec;

/**
 * The part a table plays in a join.
 */
enum JoinRole
{
    JoinAll, JoinPart
}
