package BelvaTec;

/**
 * How a cipher engine is set up: its mode.
 */
public class CipherParams
{
    /**
     * CipherEngine accepts only 0, SHA-1; any other mode fails when used.
     */
    public int mode;
}
