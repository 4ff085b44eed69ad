/*
 * Drives formatter, string, test, hash, JSON and date functions one call at a time and checks each
 * result or exact error message. Cases go through call, which puts the value into a one-element
 * array and passes the rest as parameters, and through fails, which expects a DriverException with
 * a given message. The few cases that need no value or several values call resolve directly.
 * SubstringIndexFunction is reached through evaluate on an Object array instead.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The formatter functions through resolve, as F(a, b, c) reaches them: resolve({a}, {b, c}).
 */
class FormatterFunctionsTest
{
	static String call(ArrayResolver function, String value, String... params) throws DriverException
	{
		// A null value still arrives as a one-element array holding null, so a function sees
		// exactly one attribute value and never an empty array.
		return function.resolve(value == null ? new String[] { null } : new String[] { value }, params);
	}

	static void fails(String message, ArrayResolver function, String value, String... params)
	{
		// assertThrows returns the thrown exception so its message can be compared word for word.
		// Any other exception type, or none at all, fails the test.
		DriverException error = assertThrows(DriverException.class, () -> call(function, value, params));
		assertEquals(message, error.getMessage());
	}

	@Test
	void numbers() throws Exception
	{
		// Power, log and root results are doubles, so whole results still carry .0.
		assertEquals("8.0", call(new PowerFunction(), "2", "3"));
		assertEquals("2.0", call(new Log10Function(), "100"));
		// Sign returns an integer string, -1 or 1 here, even for the decimal 3.2.
		assertEquals("-1", call(new SignFunction(), "-5"));
		assertEquals("1", call(new SignFunction(), "3.2"));
		assertEquals("4.0", call(new SqrtFunction(), "16"));
		assertEquals("9.0", call(new SquareFunction(), "3"));
		// 180 degrees converts to exactly Math.PI, compared through its String.valueOf text.
		assertEquals(String.valueOf(Math.PI), call(new RadiansFunction(), "180"));
		// 123.456 rounded to two decimals gives 123.46. Width 10 is wide enough, and the result
		// comes back without leading padding.
		assertEquals("123.46", call(new StrFunction(), "123.456", "10", "2"));
		assertEquals("1.00", call(new StrFunction(), "0.999", "6", "2"));
		assertEquals("10.00", call(new StrFunction(), "9.996", "10", "2"));
		// Five digits do not fit width 3, so the result is three asterisks, one per character of
		// width.
		assertEquals("***", call(new StrFunction(), "12345", "3"));
		// With no width or decimals given, 2.7 is rounded to a whole number, 3.
		assertEquals("3", call(new StrFunction(), "2.7"));
		// Called with no value and no parameters, RandFunction returns a number in [0, 1).
		double random = Double.parseDouble(new RandFunction().resolve(new String[0], new String[0]));
		assertTrue(random >= 0 && random < 1);
		// The same value, 42, gives the same number on each call, so it acts as a seed.
		assertEquals(call(new RandFunction(), "42"), call(new RandFunction(), "42"));
		// Without a factor the value is doubled, 21 to 42. With a factor, 1.5 times 3 gives 4.5.
		assertEquals("42", call(new MultiplyStringFunction(), "21"));
		assertEquals("4.5", call(new MultiplyStringFunction(), "1.5", "3"));
		// 0.125 is scaled by 100 and shown with two decimals and a percent sign.
		assertEquals("12.50%", call(new PercentFormatter(), "0.125"));
		// With only the base given, Power refuses with this message.
		fails("Two parameters are required.", new PowerFunction(), "2");
		fails("'x' is not a valid number.", new SqrtFunction(), "x");
	}

	@Test
	void strings() throws Exception
	{
		assertEquals("cba", call(new ReverseFunction(), "abc"));
		assertEquals("ababab", call(new ReplicateFunction(), "ab", "3"));
		// A count of zero yields null, not an empty string.
		assertNull(call(new ReplicateFunction(), "ab", "0"));
		assertEquals("R163", call(new SoundexFunction(), "Robert"));
		// An empty input still gives a four-character code of zeros.
		assertEquals("0000", call(new SoundexFunction(), ""));
		// The index is 1-based, so 2 picks b. A negative index counts from the end, so -1 on the
		// next line picks c.
		assertEquals("b", call(new SplitFunction(), "a,b,c", ",", "2"));
		assertEquals("c", call(new SplitFunction(), "a,b,c", ",", "-1"));
		// With an empty delimiter the extension splits on the spaces, and index 3 picks c.
		assertEquals("c", call(new SplitFunctionExtension(), "a b c", "", "3"));
		// Starting at 0-based position 1, two characters (b and c) are removed, leaving adef.
		assertEquals("adef", call(new RemoveFunction(), "abcdef", "1", "2"));
		// The third parameter picks among matches counting from 0, so 1 selects the second run of
		// digits, 456.
		assertEquals("456", call(new RegexExtractFunction(), "abc123def456", "[0-9]+", "1"));
		// Pattern, match index 0, empty flags, then group 2 of that match: the second word.
		assertEquals("Smith", call(new DefaultRegexExtractFunction(), "John Smith", "(\\w+) (\\w+)", "0", "", "2"));
		// With all as the group, the whole match comes first and each group follows, joined by
		// commas.
		assertEquals("John Smith,John,Smith", call(new RegexExtractFunction(), "John Smith", "(\\w+) (\\w+)", "0", "", "all"));
		// The ignorecase flag lets b match, and the text is returned as it stands in the input, B.
		assertEquals("B", call(new RegexExtractFunction(), "ABC", "b", "0", "ignorecase"));
		// With 5 as the last parameter, the o at index 4 in hello is left alone and only the o in
		// world becomes 0.
		assertEquals("hello w0rld", call(new RegexReplaceFunction(), "hello world", "o", "0", "5"));
		// ListValueJoiner takes its values as the array itself and joins them with the first
		// parameter.
		assertEquals("a-b", new ListValueJoiner().resolve(new String[] { "a", "b" }, new String[] { "-" }));
		// By default the whole string is encoded: spaces become + and both ? and = are escaped.
		assertEquals("a+b%3Fx%3D1+2", call(new QueryStringEncoder(), "a b?x=1 2"));
		// With false, the URL's structure is kept and only query values are encoded. 1 2 becomes
		// 1+2, the empty y= drops its equals sign, and the already escaped %C3%A9 is not escaped
		// again.
		assertEquals("http://h/p?x=1+2&y&z=%C3%A9", call(new QueryStringEncoder(), "http://h/p?x=1 2&y=&z=%C3%A9", "false"));
		// 1610612736 is 1.5 times 1073741824. The comma is swapped for a point because the decimal
		// separator may be a comma under the default locale.
		assertEquals("1.5 GB", call(new FileSizeFormatter(), "1610612736").replace(',', '.'));
		// 512 stays in Bytes, with no decimals.
		assertEquals("512 Bytes", call(new FileSizeFormatter(), "512"));
		assertEquals("abc", call(new LowerCaseFunction(), "ABC"));
		assertEquals("x", call(new IdentityFunction(), "x"));
		assertEquals("x", call(new ScalarFunction(), "x"));
		// Only the length is checked, since the characters are random.
		assertEquals(10, call(new RandomStringFunction(), "10").length());
		// Only a run of digits is checked, since the value depends on where the test runs.
		assertTrue(call(new SystemPropertyFunction(), "majorversion").matches("\\d+"));
		// The value and three parameters fill the link in order: shared key, access key, bucket
		// and object path.
		assertEquals("s3://bucket.s3.amazonaws.com/dir/file.txt?SharedKey=SK&AccessKey=AK", call(new S3LinkBuilder(), "SK", "AK", "bucket", "dir/file.txt"));
		// The extra parameter x is refused with this message.
		fails("You must set one parameter.", new LowerCaseFunction(), "ABC", "x");
		// An empty value array is refused, and the exception's message is checked directly.
		DriverException noValue = assertThrows(DriverException.class, () -> new ListValueJoiner().resolve(new String[0], new String[0]));
		assertEquals("Attribute value is required.", noValue.getMessage());
	}

	@Test
	void tests() throws Exception
	{
		// With only a comparand, IfFunction answers true or false: 5 against 3 gives true. Given
		// yes and no, the next line compares 2 against 3 and returns no.
		assertEquals("true", call(new IfFunction(), "5", "3"));
		assertEquals("no", call(new IfFunction(), "2", "3", "yes", "no"));
		// IfFunction2 reads the value as a flag. On the next line no counts as false, so the
		// second result, N, is returned.
		assertEquals("true", call(new IfFunction2(), "true"));
		assertEquals("N", call(new IfFunction2(), "no", "Y", "N"));
		assertEquals("true", call(new IsAlphanumericFunction(), "abc123"));
		// The space makes abc 123 not alphanumeric, so the false result N comes back.
		assertEquals("N", call(new IsAlphanumericFunction(), "abc 123", "Y", "N"));
		// One upper-case C is enough for the lower-case test to fail.
		assertEquals("N", call(new LowerCaseFunction2(), "abC", "Y", "N"));
		assertEquals("true", call(new PathPrefixFunction(), "/srv/app/logs/a.txt", "/srv/app"));
		// The .. is resolved before the check, so the path leads to /srv/other and falls outside
		// /srv/app.
		assertEquals("outside", call(new PathPrefixFunction(), "/srv/app/../other/f.txt", "/srv/app", "inside", "outside"));
		// IfFunction with no comparand fails with this message.
		fails("You must set one parameter.", new IfFunction(), "5");
	}

	@Test
	void hashes() throws Exception
	{
		// Without a flag the digest comes back in Base64. With false, as on the next line, the
		// same digest comes back as lower-case hex; Sha1Function behaves the same way.
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", call(new Md5Function(), "abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", call(new Md5Function(), "abc", "false"));
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", call(new Sha1Function(), "abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", call(new Sha1Function(), "abc", "false"));
		// An anonymous subclass calls digest2 with an empty algorithm name, which fails with this
		// message, trailing space included.
		fails("An algorithm must be provided ", new MessageDigestFunction()
		{
			@Override
			public String evaluate(String value, String[] parameters) throws DriverException
			{
				return digest2(value, parameters, "");
			}
		}, "abc");
	}

	@Test
	void jsonExtractFollowsPathsThroughObjectsAndArrays() throws Exception
	{
		// Holds a nested object, a number array, an array of objects and objects holding arrays,
		// so each path form below can be tried on one document.
		String document = "{\"a\":{\"b\":\"x\"},\"c\":[1,2],\"d\":[{\"e\":1},{\"e\":2}],\"f\":[{\"g\":[5,6]},{\"g\":[7,8]}]}";
		JsonExtractFunction extract = new JsonExtractFunction();
		// The same x is reached by dot notation, by a slash path under /json, and by quoted
		// bracket names mixed with dots.
		assertEquals("x", call(extract, document, "$.a.b"));
		assertEquals("x", call(extract, document, "/json/a/b"));
		assertEquals("x", call(extract, document, "$['a'].b"));
		assertEquals("x", call(extract, document, "$.a['b']"));
		// An array result is flattened into its elements joined by commas.
		assertEquals("1,2", call(extract, document, "$.c"));
		// last() picks the final element.
		assertEquals("2", call(extract, document, "$.c[last()]"));
		// A name after an array collects that field from each element, giving 1,2.
		assertEquals("1,2", call(extract, document, "$.d.e"));
		// Indexes count from 0: f[1] is the second object and g[0] its first number, 7.
		assertEquals("7", call(extract, document, "$.f[1].g[0]"));
		// An object result comes back as compact JSON text.
		assertEquals("{\"b\":\"x\"}", call(extract, document, "$.a"));
		// A missing key yields null, not an error.
		assertNull(call(extract, document, "$.zz"));
		// The slash form also works without the /json prefix.
		assertEquals("x", call(extract, document, "/a/b"));
		// The document may itself be an array.
		assertEquals("q", call(extract, "[{\"n\":\"p\"},{\"n\":\"q\"}]", "$[1].n"));
		assertEquals("p,q", call(extract, "[{\"n\":\"p\"},{\"n\":\"q\"}]", "$.n"));
		// With only the document and no path, the call fails.
		fails("You must set at least two parameters.", extract, document);
	}

	@Test
	void dates() throws Exception
	{
		// Five parts give year through minute, and the seconds are filled in as 00.
		assertEquals("2024-03-15 10:30:00", call(new TimestampFunction(), "2024", "3", "15", "10", "30"));
		// The month comes back without a leading zero.
		assertEquals("3", call(new MonthFunction(), "2024-03-15"));
		assertEquals("2024", call(new ValueFunction(), "2024-03-15", "yyyy"));
		// The time part is dropped.
		assertEquals("2024-03-15", call(new DateFunction(), "2024-03-15 10:30:00"));
		// A null value still gives a non-null result.
		assertNotEquals(null, call(new DateFunction(), null));
		// The pattern works as a number format for a number and, on the next line, as a date
		// format for a date.
		assertEquals("1,234.50", call(new TextFunction(), "1234.5", "#,##0.00"));
		assertEquals("15.03.2024", call(new TextFunction(), "2024-03-15", "dd.MM.yyyy"));
		// Two of the five parts are not enough.
		fails("You must set five parameters.", new TimestampFunction(), "2024", "3");
	}

	@Test
	void substringIndexCountsDelimitersFromEitherEnd() throws Exception
	{
		// The function is built with a parser and called through evaluate with the string,
		// delimiter and count as objects; the first argument is null here.
		SubstringIndexFunction function = new SubstringIndexFunction(new ExpressionParser());
		// A count of 2 keeps everything before the second dot.
		assertEquals("www.example", function.evaluate(null, new Object[] { "www.example.com", ".", 2 }));
		// A count of -2 keeps everything after the second dot from the end.
		assertEquals("example.com", function.evaluate(null, new Object[] { "www.example.com", ".", -2 }));
		// A count above the number of dots returns the whole string.
		assertEquals("www.example.com", function.evaluate(null, new Object[] { "www.example.com", ".", 5 }));
		// A two-character delimiter is refused with a DrdaException.
		assertThrows(DrdaException.class, () -> function.evaluate(null, new Object[] { "a::b", "::", 1 }));
	}
}
