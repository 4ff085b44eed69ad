package BelvaTec;

import java.util.Map;
import java.util.TreeMap;

/**
 * The users of the remoting server, by name ignoring case.
 */
class UserStore
{
    /**
     * Keys ignore case, so adding "Bob" after "bob" replaces it, and lookups match either
     * spelling.
     */
    private final Map<String, UserAccount> users = new TreeMap<String, UserAccount>(String.CASE_INSENSITIVE_ORDER);

    void add(UserAccount user)
    {
        users.put(user.getName(), user);
    }

    UserAccount findUser(String name)
    {
        // A null name finds nobody; this comparator would throw on a null key.
        return name == null ? null : users.get(name);
    }
}
