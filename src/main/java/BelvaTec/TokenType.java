package BelvaTec;

/**
 * The kinds of token the tokenizer gives.
 */
public enum TokenType
{
    /**
     * End is only ever the token given past the end of the text.
     */
    Word, Text, Number, Symbol, Open, Close, End
}
