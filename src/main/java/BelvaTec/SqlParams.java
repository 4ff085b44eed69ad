package BelvaTec;

/**
 * What a statement is created from; a statement created without one gets its SQL from prepare.
 */
public class SqlParams
{
}
