package BelvaTec;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Japanese Katakana-Kanji mixed (CCSID 5026): SBCS 290 with DBCS 4396, decoded and encoded by the
 * JDK's IBM930, whose DBCS 300 holds the same characters. Other host mixed charsets with a JDK
 * equivalent extend it with their own name and base.
 */
public class Cp5026Charset extends Charset
{
    private final Charset base;

    public Cp5026Charset()
    {
        // Charset.forName throws UnsupportedCharsetException where the runtime lacks x-IBM930.
        this("x-IBM5026", Charset.forName("x-IBM930"));
    }

    protected Cp5026Charset(String name, Charset base)
    {
        // A null alias set means this charset has no aliases.
        super(name, null);
        this.base = base;
    }

    @Override
    public boolean contains(Charset cs)
    {
        // A charset counts as contained exactly when the base contains it.
        return base.contains(cs);
    }

    @Override
    public CharsetDecoder newDecoder()
    {
        // The coders come from the base, so their charset() reports the base, not this charset.
        return base.newDecoder();
    }

    @Override
    public CharsetEncoder newEncoder()
    {
        return base.newEncoder();
    }
}
