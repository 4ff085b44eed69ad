package BelvaTec;

/**
 * An evaluator whose value's SQL type is known.
 */
interface TypedPredicate
{
}
