/*
 * Implements SUBSTRING_INDEX with a one-character delimiter. A positive count returns the text
 * before the count-th delimiter from the left, and a negative count returns the text after the
 * count-th delimiter from the right.
 */
package BelvaTec;

/**
 * String function.
 */
class SubstringIndexFunction extends ParserFunction {

    public SubstringIndexFunction(ExpressionParser group) {
        super(group, "SUBSTRING_INDEX", 12, 3, 3);
    }

    @Override
    public Object evaluate(SessionHolder session, Object[] args) throws Exception {
        String text = (String) args[0];
        String delimiter = (String) args[1];
        int count = (Integer) args[2];
        if (count == 0 || delimiter.length() == 0)
            return "";
        if (delimiter.length() != 1)
            throw new DrdaException("SUBSTRING_INDEX function doesn't support the length of delimiter greater than 1.");
        char delimiterChar = delimiter.charAt(0);
        int first = 0;
        int last = text.length() - 1;
        int pos = count > 0 ? first : last;
        // forward is 1 for a left-to-right scan. For a right-to-left scan count is made positive,
        // so found can be compared with it.
        int forward = count > 0 ? 1 : 0;
        if (forward == 0)
            count = -count;
        int found = 0;
        while (pos >= first && pos <= last) {
            if (text.charAt(pos) == delimiterChar)
                found++;
            if (found == count)
                break;
            if (forward != 0)
                pos++;
            else
                pos--;
        }

        // With fewer delimiters than requested, the original argument is returned unchanged.
        if (found != count)
            return args[0];
        // For "a.b.c", count 2 stops at index 3 and gives "a.b", while count -1 stops at index 3
        // from the right and gives "c".
        if (forward != 0)
            return text.substring(first, pos);
        return text.substring(pos + 1);
    }

}
