package BelvaTec;

/**
 * Reads EDIFACT's service string advice: "UNA" then the component, element, decimal, release,
 * repetition and segment characters.
 */
public final class UnaParser
{
    public static void parse(String una, EdiDelimiters delimiters)
    {
        // Nine characters are needed: "UNA" plus the six service characters read from indexes 3 to
        // 8.
        if (!una.startsWith("UNA") || una.length() < 9)
            throw new ProtocolException("Not a service string advice: " + una + ".");
        delimiters.component = una.charAt(3);
        delimiters.element = una.charAt(4);
        delimiters.decimal = una.charAt(5);
        delimiters.release = una.charAt(6);
        delimiters.repetition = una.charAt(7);
        delimiters.segment = una.charAt(8);
    }
}
