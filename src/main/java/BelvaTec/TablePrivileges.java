/*
 * Records granted privileges per user in a case-insensitive TreeMap, so USER and user share one
 * set.
 */
package BelvaTec;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The privileges granted on a table, by user name ignoring case.
 */
class TablePrivileges
{
    private final Map<String, Set<Privilege>> grants = new TreeMap<String, Set<Privilege>>(String.CASE_INSENSITIVE_ORDER);

    void grant(String user, Privilege privilege)
    {
        // The first grant for a user creates an empty EnumSet, and a repeated grant leaves it
        // unchanged.
        grants.computeIfAbsent(user, u -> EnumSet.noneOf(Privilege.class)).add(privilege);
    }

    boolean hasPrivilege(String user, Privilege privilege)
    {
        // A null user is refused before the lookup, since this comparator cannot order null; an
        // unknown user gets an empty set.
        return user != null && grants.getOrDefault(user, EnumSet.noneOf(Privilege.class)).contains(privilege);
    }
}
