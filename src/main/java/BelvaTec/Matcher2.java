/*
 * Declares match tests for a single object or a list of objects.
 */
package BelvaTec;

import java.util.List;

public interface Matcher2
{
	public boolean	matchesObject(Object o);
	public boolean	matchesAll(List<Object> o);
}
