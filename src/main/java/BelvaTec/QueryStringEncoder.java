/*
 * URL-encodes a string, either as a whole or only the name=value pairs after its first '?',
 * depending on an optional flag in the first extra argument.
 */
package BelvaTec;

import java.util.Vector;

public class QueryStringEncoder extends BaseFunction2 implements ArrayResolver {

  @Override
  public String evaluate(String str, String[] extra)
      throws DriverException {
    boolean encodePairs = true;
    if (extra != null && extra.length > 0) {
      encodePairs = StringUtil.isTrue(extra[0], encodePairs);
    }

    // The flag defaults to true, so with no extra arguments the whole string, including any '?',
    // is encoded.
    if (encodePairs)
      return StringUtil.encode(str);

    int index = str.indexOf("?");
    if (index <= -1)
      return str;

    // The '?' stays in urlpart, so for "a?x=1&y" the untouched part is "a?" and only "x=1&y" is
    // split and encoded.
    String urlpart = str.substring(0, index + 1);
    String querypart = str.substring(index + 1);
    if (StringUtil.isEmpty(querypart))
      return str;

    Vector names = new Vector();
    Vector values = new Vector();
    StringUtil.splitPairs(querypart, names, values);
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < names.size(); i++) {
      if (buffer.length() > 0)
        buffer.append('&');

      buffer.append(StringUtil.encode((String) names.get(i)));

      // A name whose value is missing or empty is written without '=', so "y" stays "y" rather
      // than becoming "y=".
      if (values.size() > i && !StringUtil.isEmpty((String) values.get(i))) {
        buffer.append('=').append(StringUtil.encode((String) values.get(i)));
      }
    }

    return urlpart + buffer.toString();
  }
}
