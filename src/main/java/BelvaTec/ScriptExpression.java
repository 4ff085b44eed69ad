package BelvaTec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An attribute value of a script node: text in which each "[name]" is replaced by that
 * attribute's value in the innermost scope that has it, and "[item.name]" by the named item's.
 */
public class ScriptExpression
{
    /**
     * "[" then one or more characters other than brackets, then "]"; "[]" stays as plain text.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\[([^\\[\\]]+)\\]");

    private final String text;
    private final ScriptNode node;

    public ScriptExpression(String text, ScriptNode node)
    {
        this.text = text;
        this.node = node;
    }

    public String evaluate(ScriptContext ctx) throws DriverException
    {
        Matcher m = REFERENCE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find())
        {
            // Surrounding spaces are dropped, so "[ a ]" reads attribute a.
            String reference = m.group(1).trim();
            int dot = reference.indexOf('.');
            String value;
            // Only a dot after the first character names an item: "[t.name]" reads item t, while
            // ".x" is looked up whole in the scopes.
            if (dot > 0)
            {
                ScriptItem item = ctx.findItem(reference.substring(0, dot));
                if (item == null)
                    throw new ScriptException(node.name, "The item " + reference.substring(0, dot) + " does not exist.", node);
                // Splits at the first dot, so "a.b.c" reads attribute "b.c" of item a.
                java.util.Vector<String> values = item.values(reference.substring(dot + 1), true);
                value = values == null || values.isEmpty() ? "" : values.get(0);
            }
            else
                value = ctx.lookup(reference);
            // quoteReplacement keeps "$" and "\" in values literal; appendReplacement would
            // otherwise read them as group references.
            m.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        // Copies the text after the last reference; text without references comes back unchanged.
        m.appendTail(result);
        return result.toString();
    }
}
