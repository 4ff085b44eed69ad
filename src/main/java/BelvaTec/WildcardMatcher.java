/*
 * Matches a whole string against a wildcard pattern. "*" matches any run of characters, "?" one
 * character, and "[...]" one character from a set that may hold ranges such as a-z. A backslash
 * makes the next pattern character literal. All three public methods end in matchChars, which
 * walks both arrays together. At a "*" it tries the rest of the pattern at each later string
 * position, and it succeeds only when both arrays are used up.
 */
package BelvaTec;

class WildcardMatcher
{
	public static boolean matches(String s, String wildcard)
	{
		return matchesAt(s.toCharArray(), 0, wildcard.toCharArray(), 0);
	}

	public static boolean matchesIgnoreCase(String s, String wildcard, boolean caseInsensitive)
	{
		return matchChars(s.toCharArray(), 0, wildcard.toCharArray(), 0, caseInsensitive);
	}
	
	public static boolean matchesAt(char[] sChars, int sInd, char[] wcChars, int wcInd)
	{
		return matchChars(sChars, sInd, wcChars, wcInd, false);
	}

	public static boolean matchChars(char[] sChars, int sInd, char[] wcChars, int wcInd, boolean ignoreCase)
	{
		nextChar:
		while (wcChars.length != wcInd)
		{
			// Once the string is used up, only "*" can still match (as the empty run).
			if ((sChars.length == sInd) && (wcChars[wcInd] != '*'))
				return false;
			if (wcChars[wcInd] == '*')
			{
				wcInd++;
				if (wcChars.length == wcInd)
					return true;
				// Example: "a*c" on "abbc" retries the rest at b, then b, and succeeds at c;
				// reaching the end of the string first means failure.
				while (!matchChars(sChars, sInd, wcChars, wcInd, ignoreCase))
				{
					if (sChars.length == sInd)
						return false;
					sInd++;
				}
				return true;
			}
			if (wcChars[wcInd] == '?')
			{
				wcInd++;
				sInd++;
			}
			else if (wcChars[wcInd] == '[')
			{
				// A set entry "x-y" matches when the character lies between its ends in either
				// order, so "[z-a]" still matches m. A set that matches nothing, or has no closing
				// bracket, returns false.
				wcInd++;
				// With ignoreCase, the string's char and the set's chars are compared upper-cased.
				char c = ignoreCase ? Character.toUpperCase(sChars[sInd]) : sChars[sInd];
				while ((wcChars.length != wcInd) && (wcChars[wcInd] != ']'))
				{
					char setChar = ignoreCase ? Character.toUpperCase(wcChars[wcInd]) : wcChars[wcInd];
					if (setChar != c)
					{
						if ((wcChars.length == wcInd + 1) || (wcChars[(wcInd + 1)] != '-'))
						{
							wcInd++;
							continue;
						}
						if (wcChars.length <= wcInd + 2)
							return false;
						char rangeEnd = ignoreCase ? Character.toUpperCase(wcChars[(wcInd + 2)]) : wcChars[(wcInd + 2)];
						if (((setChar > c) || (rangeEnd < c)) && ((setChar < c) || (rangeEnd > c)))
						{
							wcInd += 2;
							wcInd++;
							continue;
						}
					}
					// character matched the set; skip to its closing bracket
					while ((wcChars.length == wcInd) || (wcChars[wcInd] != ']'))
					{
						if (wcChars.length == wcInd)
						{
							wcInd--;
							break;
						}
						wcInd++;
					}
					wcInd++;
					sInd++;
					continue nextChar;
				}
				return false;
			}
			else
			{
				char l;
				char r;
				// The character after a backslash is compared literally; a trailing backslash
				// fails the match.
				if (wcChars[wcInd] == '\\')
				{
					wcInd++;
					if (wcChars.length == wcInd)
						return false;
				}
				if (ignoreCase)
				{
					l = Character.toUpperCase(wcChars[wcInd]);
					r = Character.toUpperCase(sChars[sInd]);
				}
				else
				{
					l = wcChars[wcInd];
					r = sChars[sInd];
				}
				if (l != r)
					return false;
				wcInd++;
				sInd++;
			}
		}
		// The pattern is used up, so the match holds only if no string characters remain.
		return sChars.length == sInd;
	}

}
