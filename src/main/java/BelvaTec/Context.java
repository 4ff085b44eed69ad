package BelvaTec;

/**
 * The SQL flavour a tree is written in: how identifiers are quoted.
 */
public interface Context
{
    SqlOptions getSqlOptions();
}
