package BelvaTec;

/**
 * Makes the converters that turn text into the bytes of a character set.
 */
public class ConverterFactory
{
}
