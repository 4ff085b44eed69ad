/*
 * Formats a number as text of a given width with a chosen count of decimal places. The arguments
 * are the value, an optional length (default 10) and optional decimals, which are capped at 16.
 * The value is rounded half-up first, an integer part wider than the length yields asterisks, and
 * decimals appear only as far as the remaining width allows.
 */
package BelvaTec;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StrFunction
  extends BaseFunction
  implements ArrayResolver
{
  @Override
  public String evaluate(String[] args)
    throws DriverException
  {
    if (args.length < 1) {
      throw ErrorFactory.create("STR", "You must set one parameter.", new Object[0]);
    }
    if (args.length > 3) {
      throw ErrorFactory.create("STR", "You can set at most three parameters.", new Object[0]);
    }
    double value = 0.0D;
    try
    {
      value = Double.parseDouble(args[0]);
    }
    catch (Exception e)
    {
      throw ErrorFactory.create("STR", "You must provide a number to convert.", new Object[0]);
    }
    int length = 10;
    if (args.length > 1)
    {
      // An unparsable length stays -1 and is rejected below like a negative one; a length of 0
      // passes this check and returns null.
      length = -1;
      try
      {
        length = Integer.parseInt(args[1]);
      }
      catch (Exception e) {}
      if (length < 0) {
        throw ErrorFactory.create("STR", "You must specify a positive number for the length.", new Object[0]);
      }
    }
    if (length == 0) {
      return null;
    }
    int decimals = -1;
    if (args.length > 2)
    {
      try
      {
        decimals = Integer.parseInt(args[2]);
      }
      catch (Exception e) {}
      if (decimals < 0) {
        throw ErrorFactory.create("STR", "You must provide a positive number for the decimal parameter.", new Object[0]);
      }
      if (decimals > 16) {
        decimals = 16;
      }
    }
    String sign = "";
    if (value < 0.0D)
    {
      sign = "-";
      value = Math.abs(value);
      // The minus sign takes one character of the width, so -123 with length 3 yields two
      // asterisks.
      length--;
    }
    // The value is rounded first, so a carry reaches the integer part: 0.999 to 2 places is 1.00.
    value = roundToScale(Math.max(decimals, 0), value);
    long integerPart = truncateToLong(Math.floor(value));
    String overflow = "";
    // Too wide for the requested length: fill with asterisks
    if (longToString(integerPart).length() > length)
    {
      while (length-- > 0) {
        overflow = overflow + "*";
      }
      return overflow;
    }
    String result = longToString(integerPart);
    int remaining = length - result.length();
    if (decimals <= 0) {
      return sign + result;
    }
    // A point needs room for itself and at least one digit, so 3.14 with length 2 and 2 decimals
    // gives 3.
    if (remaining <= 1) {
      return sign + result;
    }
    remaining--;
    result = result + ".";
    double fraction = value % 1.0D;
    fraction = roundToScale(decimals, fraction);
    // Digits beyond the width are cut, not rounded: 3.14159 with length 4 and 3 decimals rounds to
    // 3.142 and shows as 3.14.
    int digits = Math.min(remaining, decimals);
    // Adding 1.0 keeps leading zeros of the fraction; the leading "1" is cut off again
    result = result + longToString(BigDecimal.valueOf(fraction + 1.0D).movePointRight(digits).longValue()).substring(1);
    return sign + result;
  }
  
  private static long truncateToLong(double value)
  {
    // Truncates toward zero; doubles beyond the long range become Long.MIN_VALUE or
    // Long.MAX_VALUE.
    return new Double(value).longValue();
  }
  
  private static String longToString(long value)
  {
    return "" + value;
  }
  
  private static double roundToScale(int scale, double value)
  {
    // new BigDecimal(double) keeps the exact binary value, so 2.675 rounded to 2 places gives
    // 2.67.
    return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
  }
}
