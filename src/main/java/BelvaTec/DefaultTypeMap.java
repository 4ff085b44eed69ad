package BelvaTec;

/**
 * Concrete BaseTypeMap subclass that declares no members of its own.
 */
public class DefaultTypeMap extends BaseTypeMap
{

}
