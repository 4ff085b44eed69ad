/*
 * Checks WildcardMatcher against matching and non-matching pairs for stars, question marks,
 * bracket sets and ranges, backslash escapes and whole-string matching, then checks the
 * case-ignoring variant with its flag on and off.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WildcardMatcherTest
{
	@Test
	void matchesStarsQuestionMarksSetsAndEscapes()
	{
		assertTrue(WildcardMatcher.matches("report_2024.csv", "report_*.csv"));
		assertFalse(WildcardMatcher.matches("report_2024.txt", "report_*.csv"));
		assertTrue(WildcardMatcher.matches("abc", "a?c"));
		assertFalse(WildcardMatcher.matches("ab", "a?c"));
		assertTrue(WildcardMatcher.matches("abc", "a[xb]c"));
		// The range is written high to low, yet m is expected to match, so either order of the
		// ends must work.
		assertTrue(WildcardMatcher.matches("amc", "a[z-a]c"));
		assertFalse(WildcardMatcher.matches("a1c", "a[a-z]c"));
		assertTrue(WildcardMatcher.matches("a*b", "a\\*b"));
		assertFalse(WildcardMatcher.matches("axb", "a\\*b"));
		// A pattern ending in a lone backslash is expected to match nothing.
		assertFalse(WildcardMatcher.matches("ab", "ab\\"));
		assertFalse(WildcardMatcher.matches("abcd", "abc"));
	}

	@Test
	void ignoringCaseCoversLettersAndSets()
	{
		assertTrue(WildcardMatcher.matchesIgnoreCase("ABC", "abc", true));
		assertTrue(WildcardMatcher.matchesIgnoreCase("ABC", "a[a-c]c", true));
		assertTrue(WildcardMatcher.matchesIgnoreCase("ABC", "a[xb]*", true));
		assertFalse(WildcardMatcher.matchesIgnoreCase("ABC", "a[a-c]c", false));
	}
}
