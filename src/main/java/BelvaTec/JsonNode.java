package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a JSON document: an object, an array, or a property (a member or an array element)
 * with its value, plain (numbers, true, false, null) or quoted.
 */
public class JsonNode
{
    public static final int TYPE_OBJECT = 0;
    public static final int TYPE_ARRAY = 1;
    public static final int TYPE_PROPERTY = 2;
    public static final int VALUE_PLAIN = 0;
    public static final int VALUE_QUOTED = 1;

    /**
     * Not final: setType lets a node change between object, array and property.
     */
    private int type;
    private final String name;
    private String value;
    private int valueType;
    private JsonNode parent;
    /**
     * Children keep insertion order, which is the order appendJson writes them in.
     */
    private final List<JsonNode> children = new ArrayList<JsonNode>();

    public JsonNode(int type)
    {
        this(type, "");
    }

    public JsonNode(int type, String name)
    {
        this(type, name, null);
    }

    public JsonNode(int type, String name, String value)
    {
        this(type, name, value, VALUE_PLAIN);
    }

    public JsonNode(int type, String name, String value, int valueType)
    {
        this.type = type;
        this.name = name;
        this.value = value;
        this.valueType = valueType;
    }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getName() { return name; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public void setValueType(int valueType) { this.valueType = valueType; }

    public JsonNode getParent() { return parent; }

    public void setParent(JsonNode parent) { this.parent = parent; }

    public List<JsonNode> getChildren() { return children; }

    public JsonNode getChild(int index) { return children.get(index); }

    /** Adds a member or element; a property with a value of its own takes none. */
    public void addChild(JsonNode child) throws DataContextException
    {
        // A property with a null value still takes members; only one already holding a value
        // refuses them.
        if (type == TYPE_PROPERTY && value != null)
            throw new DataContextException("JSON", "The value of " + name + " cannot hold members.");
        // The child's parent is left as it was.
        children.add(child);
    }

    /** Writes the node as JSON, each line after the first led by indent when pretty. */
    public void appendJson(String indent, StringBuilder out, boolean pretty)
    {
        // A property writes only its value; the object above it writes its name.
        if (type == TYPE_PROPERTY)
        {
            // Backslashes are escaped first, so those added for quotes and newlines are not
            // doubled. A plain null value writes null.
            if (valueType == VALUE_QUOTED)
                out.append('"').append(value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")).append('"');
            else
                out.append(value);
            return;
        }
        boolean object = type == TYPE_OBJECT;
        out.append(object ? '{' : '[');
        for (int i = 0; i < children.size(); i++)
        {
            // Pretty output puts each child on its own line, two spaces deeper: {"a":1} becomes {,
            // then   "a": 1, then }.
            out.append(i > 0 ? "," : "").append(pretty ? "\n" + indent + "  " : "");
            JsonNode child = children.get(i);
            // Member names are written as stored, without escaping; array elements have no name.
            if (object)
                out.append('"').append(child.name).append(pretty ? "\": " : "\":");
            child.appendJson(indent + "  ", out, pretty);
        }
        // An empty object or array stays {} or [] even when pretty.
        out.append(pretty && !children.isEmpty() ? "\n" + indent : "").append(object ? '}' : ']');
    }
}
