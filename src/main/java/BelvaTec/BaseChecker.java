package BelvaTec;

/**
 * A checker: a holder the SQL engine looks things up in.
 */
abstract class BaseChecker
{
}
