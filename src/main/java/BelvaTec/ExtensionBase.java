package BelvaTec;

/**
 * An extension of the driver, known by its class.
 */
public class ExtensionBase
{
}
