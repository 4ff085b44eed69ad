package BelvaTec;

/**
 * Converter a data reader may be given for its character data.
 */
public class CharsetConverter
{
}
