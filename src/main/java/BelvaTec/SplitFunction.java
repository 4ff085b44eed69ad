/*
 * Returns one field of the text split on args[0], or on a space when args[0] is empty, chosen by
 * the index in args[1].
 */
package BelvaTec;

public class SplitFunction extends ScalarFunction implements ArrayResolver {
    @Override
    public String evaluate(String text, String[] args) throws DriverException {
        if(args.length < 2) {
            throw new DriverException(StringUtil.nameOf(this), "You must set two parameters.");
        } else {
            int index = StringUtil.parseInt(args[1], 1);
            // Index 0 and empty text return an empty string before any split.
            if (index == 0 || StringUtil.isEmpty(text)) {
                return "";
            }
            String delimiter = StringUtil.isEmpty(args[0]) ? " " : args[0];
            String[] splitArray = StringUtil.split(text, false, delimiter);

            // Negative indexes count from the end
            if(index < 0 && splitArray.length + index >= 0) {
                // For "a b c", -1 gives index 2 ("c") and 2 gives index 1 ("b"); 4 or -4 fall
                // outside and return empty.
                index = splitArray.length + index;
            } else if(index >= 1 && index <= splitArray.length) {
                --index;
            } else{
                return "";
            }

            return splitArray[index];
        }
    }
}
