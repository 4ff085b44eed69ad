package BelvaTec;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writes a number or a date-time text in a format: a number in a decimal pattern such as
 * "#,##0.00" or with a count of decimals such as "2"; a date in a date pattern such as
 * "dd.MM.yyyy". Without a format, a number gets its given count of decimals.
 */
public class ValueFormatter
{
    private final String text;
    private final String datePattern;
    private final String decimals;

    public ValueFormatter(String text, String datePattern, String decimals)
    {
        this.text = text;
        this.datePattern = datePattern;
        this.decimals = decimals;
    }

    public String format(String format) throws DriverException
    {
        BigDecimal number = StringUtil.toDecimal(text, null);
        // Text that is not a number is taken as a date. Without a format it is returned as it is;
        // otherwise it is parsed with datePattern and reformatted.
        if (number == null)
            return StringUtil.isEmpty(format) ? text : DateTimeValue.parse(text, datePattern).format(format);
        // An explicit format overrides the default decimals.
        String places = StringUtil.isEmpty(format) ? decimals : format;
        if (StringUtil.isEmpty(places))
            return number.toPlainString();
        // A whole-number format is a count of decimals, so "2" turns 3.14159 into 3.14 (HALF_UP).
        if (StringUtil.isInteger(places))
            return number.setScale(Integer.parseInt(places), RoundingMode.HALF_UP).toPlainString();
        // US symbols fix the separators: "#,##0.00" turns 1234.5 into 1,234.50 on any locale.
        return new DecimalFormat(places, DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }
}
