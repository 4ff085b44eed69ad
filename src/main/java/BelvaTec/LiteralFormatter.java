package BelvaTec;

/**
 * Writes a literal's tree as SQL text: mode 0 as it is, mode 1 inside the format, one %s.
 */
final class LiteralFormatter
{
    static String format(Tree literal, int mode, String format) throws Exception
    {
        String text = literal.getRoot() == null ? literal.getSql() : SqlRenderer.forDialect(Tree.defaultDialect()).render(literal.getRoot());
        // Mode 1 with no format gives the text unchanged; the format "(%s)" turns 1 into (1).
        return mode == 1 && format != null ? String.format(format, text) : text;
    }
}
