package BelvaTec;

/**
 * A statement and its parsed tree.
 */
class ParsedStatement
{
    private final Tree statement;

    /**
     * The tree is held as given and never replaced.
     */
    ParsedStatement(Tree statement)
    {
        this.statement = statement;
    }

    Tree getStatement() { return statement; }
}
