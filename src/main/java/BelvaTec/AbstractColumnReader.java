/*
 * Base class for readers that turn a slice of text into one column value: each subclass implements
 * parse, and init and setNullable store the result metadata, the two types and the nullability for
 * it to use. The static helpers take the output or input type from an ExpressionContext, giving
 * UNKNOWN when the context is null, and test whether an item appears in a comma-separated list.
 */
package BelvaTec;

public abstract class AbstractColumnReader {

  protected DataType primaryType;
  protected DataType secondaryType;
  protected ResultMeta meta;
  protected boolean nullable;

  protected void init(ResultMeta meta, DataType secondaryType, DataType primaryType) {
    this.meta = meta;
    this.secondaryType = secondaryType;
    this.primaryType = primaryType;
  }

  protected void setNullable(boolean nullable) {
    this.nullable = nullable;
  }

  public abstract Object parse(String text, int start, int length)
      throws DriverException;

  protected static DataType primaryTypeOf(ExpressionContext context) {
    if (context != null)
      return context.getOutputType();

    return DataType.UNKNOWN;
  }

  protected static DataType secondaryTypeOf(ExpressionContext context) {
    if (context != null)
      return context.getInputType();

    return DataType.UNKNOWN;
  }

  /**
   * Walks the list one comma-separated entry at a time and trims spaces from both ends of each
   * entry before comparing. For list "a, bc ,d" and item "bc", the second entry spans indexes 2 to
   * 5 and trims to indexes 3 to 4, so it matches and the method returns true.
   */
  protected static boolean listContains(String list, String item) {
    if (StringUtil.isEmpty(list) || StringUtil.isEmpty(item))
      return false;

    int startIndex = 0;
    while (startIndex < list.length()) {
      int endIndex = list.indexOf(",", startIndex);
      if (endIndex == -1)
        endIndex = list.length();
      int matchEndIndex = endIndex - 1;

      // Trim whitespaces
      while (startIndex < endIndex && list.charAt(startIndex) == ' ')
        startIndex++;
      while (matchEndIndex >= startIndex && list.charAt(matchEndIndex) == ' ')
        matchEndIndex--;

      // The length check makes the trimmed entry match the whole item, not just its first
      // characters.
      if (item.length() - 1 == matchEndIndex - startIndex &&
          StringUtil.regionMatches(item, 0, list, startIndex, item.length()))
        return true;

      startIndex = endIndex + 1;
    }

    return false;
  }
}
