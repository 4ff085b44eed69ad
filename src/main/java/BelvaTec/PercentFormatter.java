/*
 * Formats a numeric string as a US-locale percentage. The number of fraction digits comes from the
 * first parameter and defaults to 2.
 */
package BelvaTec;

import java.text.NumberFormat;
import java.util.Locale;

public class PercentFormatter extends BaseFunction2 implements ArrayResolver {
    @Override
    public String evaluate(String string, String[] params) throws DriverException {
        int decimals = 2;

        if (params != null && params.length > 0) {
            decimals = StringUtil.parseInt(params[0], decimals);
        }

        double value = StringUtil.parseDouble(string, 0D);
        NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.US);

        // A negative decimals value keeps the formatter's default digits. For example, "0.1234"
        // with 1 decimal gives 12.3%.
        if (decimals >= 0) {
            percentFormat.setMaximumFractionDigits(decimals);
            percentFormat.setMinimumFractionDigits(decimals);
        }

        return percentFormat.format(value);
    }
}
