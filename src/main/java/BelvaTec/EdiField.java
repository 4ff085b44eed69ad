package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * A named field of a composite, with its values.
 */
public class EdiField
{
    private String name = "";
    final List<String> values = new ArrayList<>();

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void addValue(String value)
    {
        // Values keep their order; duplicates and nulls are kept too.
        values.add(value);
    }
}
