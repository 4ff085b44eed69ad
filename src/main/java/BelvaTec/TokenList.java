package BelvaTec;

/**
 * Tokens of pages still to fetch.
 */
class TokenList
{
    private final String[] tokens;

    TokenList(String... tokens)
    {
        // An array passed in is kept, not copied; changes by the caller show through getTokens.
        this.tokens = tokens;
    }

    String[] getTokens() { return tokens; }
}
