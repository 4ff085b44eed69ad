package BelvaTec;

import java.util.Vector;

/**
 * Named values a statement offers under a name suffix, such as the parts of its SQL.
 */
public interface DataContextItem
{
    Vector getValues(String key) throws DataContextException;

    String describe(String key, String displayLocale) throws DataContextException;

    String[] getNames();

    String getItemSuffix();
}
