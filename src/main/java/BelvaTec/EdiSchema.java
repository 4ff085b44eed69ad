package BelvaTec;

import java.util.HashSet;
import java.util.Set;

/**
 * The segment tags a schema names as closing an interchange, a functional group or a
 * transaction set.
 */
public class EdiSchema
{
    public final Set<String> interchangeTags = new HashSet<>();
    public final Set<String> functionalGroupTags = new HashSet<>();
    public final Set<String> transactionSetTags = new HashSet<>();

    public boolean isInterchangeTag(String tag)
    {
        // Exact, case-sensitive match. With the sets still empty, every test is false.
        return interchangeTags.contains(tag);
    }

    public boolean isFunctionalGroupTag(String tag)
    {
        return functionalGroupTags.contains(tag);
    }

    public boolean isTransactionSetTag(String tag)
    {
        return transactionSetTags.contains(tag);
    }
}
