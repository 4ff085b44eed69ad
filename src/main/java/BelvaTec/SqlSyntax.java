package BelvaTec;

/**
 * The grammar a dialect reads SQL with: the standard one.
 */
public class SqlSyntax
{
}
