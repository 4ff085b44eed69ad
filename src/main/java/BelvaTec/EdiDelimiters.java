package BelvaTec;

/**
 * The characters that separate segments, elements, components and repetitions. The defaults are
 * X12's; edifact() gives EDIFACT's.
 */
public class EdiDelimiters
{
    public char segment = '~';
    public char element = '*';
    public char component = ':';
    public char repetition = '^';
    public char decimal = '.';
    /**
     * 0 means no release character, and escaping is then skipped.
     */
    public char release = 0;

    public static EdiDelimiters edifact()
    {
        EdiDelimiters delimiters = new EdiDelimiters();
        // The UNA text sets EDIFACT's characters, release included, over the X12 defaults.
        UnaParser.parse("UNA:+.? '", delimiters);
        return delimiters;
    }
}
