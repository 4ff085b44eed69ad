package BelvaTec;

import java.io.File;

/**
 * Function to check if the file path lies below the given path.
 */
public class PathPrefixFunction extends BaseFunction2 implements ArrayResolver {

    /**
     * {@inheritDoc}
     */
    @Override
    public String evaluate(String value, String[] parameters) throws DriverException {
        // parameters[0] is the base path; the optional parameters[1] and parameters[2] replace the
        // "true" and "false" results.
        if (parameters.length < 1) {
            throw new DriverException(StringUtil.nameOf(this),
                "You must set one parameter.");
        }
        boolean valid = true;
        final File entry = new File(value);
        final File path = new File(parameters[0]);
        try {
            // Both paths are made canonical first, so ".." segments and links cannot move the
            // entry out from under the base. The test compares whole name elements, so "/data2"
            // does not count as lying below "/data".
            if (!entry.getCanonicalFile().toPath().startsWith(path.getCanonicalFile().toPath())) {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
        }
        final String yes = null != parameters && parameters.length > 1 ? parameters[1] : "true";
        final String no  = null != parameters && parameters.length > 2 ? parameters[2] : "false";
        return valid ? yes : no;
    }
}
