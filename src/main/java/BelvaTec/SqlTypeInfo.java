package BelvaTec;

/**
 * A value's SQL type, as the local evaluator reports it.
 */
public class SqlTypeInfo
{
}
