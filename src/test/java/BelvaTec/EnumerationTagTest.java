/*
 * Builds an rsb:enum ScriptNode by hand, gives it a body whose element evaluates a line of script
 * text, and runs EnumerationTag so that each pass of the body records the loop variables. The
 * tests cover range, list and item attribute enumeration, with separators, indexes and
 * multi-valued attributes, and check that malformed or conflicting attributes raise
 * ScriptException.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EnumerationTagTest
{
    /** An enum node with the given attributes and a body that records [_index] [_attr]=[_value] after [_separator]. */
    private static List<String> run(ScriptContext ctx, String... attributes) throws DriverException
    {
        ScriptNode node = new ScriptNode("rsb:enum", "line 1");
        // Attributes are passed as name, value pairs; an odd count would make attributes[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attributes.length; i += 2)
            node.attributes.add(new NodeAttribute(attributes[i], attributes[i + 1]));
        List<String> runs = new ArrayList<>();
        ScriptNode body = new ScriptNode("body", "line 2");
        ScriptExpression line = new ScriptExpression("[_separator][_index] [_attr]=[_value]", body);
        // The body evaluates the line against the context at each pass, so the tag must set
        // _separator, _index, _attr and _value before it runs its children.
        body.element = (ExecutableElement) c -> runs.add(line.evaluate(c));
        node.children().add(body);
        new EnumerationTag(node).execute(ctx);
        return runs;
    }

    @Test
    void enumeratesARangeAListAndAnItemsAttributes() throws Exception
    {
        ScriptContext ctx = new ScriptContext();
        // Ranges leave _index and _attr empty, and the default separator ',' is set from the
        // second pass on, giving " =1" and then ", =2".
        assertEquals(List.of(" =1", ", =2", ", =3"), run(ctx, "range", "1..3"));
        // Letter ranges also count down when the end comes before the start.
        assertEquals(List.of(" =c", ", =b", ", =a"), run(ctx, "range", "c..a"));
        // The empty item between the two commas gets no pass, but the index still advances, so b
        // has index 3.
        assertEquals(List.of("1 =a", ",3 =b"), run(ctx, "list", "a,,b", "sep", ","));

        ScriptItem person = ctx.createItem("person");
        person.set("name", "Ann");
        person.set("city", "Oslo");
        person.add("phone", "1");
        person.add("phone", "2");
        // person.* visits the attributes by name order, not insertion order, and the two phone
        // values come out in one pass as 1|2.
        assertEquals(List.of("1 city=Oslo", "|2 name=Ann", "|3 phone=1|2"), run(ctx, "attr", "person.*", "sep", "|"));
    }

    @Test
    void rejectsBadRangesAndAttributes()
    {
        ScriptContext ctx = new ScriptContext();
        // Each call must fail: a range mixing a letter and a number, an attribute pattern with
        // nothing after the dot, two modes at once, and an unknown attribute.
        assertThrows(ScriptException.class, () -> run(ctx, "range", "x..5"));
        assertThrows(ScriptException.class, () -> run(ctx, "attr", "item."));
        assertThrows(ScriptException.class, () -> run(ctx, "list", "a", "range", "1"));
        assertThrows(ScriptException.class, () -> run(ctx, "colour", "red"));
    }
}
