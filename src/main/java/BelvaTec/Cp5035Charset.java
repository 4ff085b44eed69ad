package BelvaTec;

import java.nio.charset.Charset;

/**
 * Japanese Latin-Kanji mixed (CCSID 5035): SBCS 1027 with DBCS 4396, decoded and encoded by the
 * JDK's IBM939, whose DBCS 300 holds the same characters.
 */
public class Cp5035Charset extends Cp5026Charset
{
    public Cp5035Charset()
    {
        // The same delegation with IBM939 as the base; only the name and base differ.
        super("x-IBM5035", Charset.forName("x-IBM939"));
    }
}
