/*
 * Pairs a name with a value; both are fixed when the object is built.
 */
package BelvaTec;

/**
 * A constant with a name.
 */
class Literal2
{
    private final String name;
    private final Object value;

    Literal2(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    String getName() { return name; }

    Object getValue() { return value; }
}
