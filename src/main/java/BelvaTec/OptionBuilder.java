package BelvaTec;

import org.apache.commons.cli.Option;

/**
 * Builds Option instances through chained setter calls. The settings are
 * reset after each created Option.
 */
public class OptionBuilder {

    private String longOpt;

    private String description;

    private String argName = "arg";

    private boolean required;

    /**
     * -1 means no argument count set; withArg and withOptionalArg set it to 1.
     */
    private int numArgs = -1;

    private boolean optionalArg;

    /**
     * Resets the member variables to their default values.
     */
    private void reset() {
        description = null;
        argName = "arg";
        longOpt = null;
        required = false;
        numArgs = -1;
        optionalArg = false;
    }

    /**
     * The next Option sets the long option value.
     * 
     * @param newLongopt the long option value
     * @return the OptionBuilder instance
     */
    public OptionBuilder setLongOpt(String newLongopt) {
        longOpt = newLongopt;
        return this;
    }

    /**
     * The next Option will take one argument value.
     * 
     * @return the OptionBuilder instance
     */
    public OptionBuilder withArg() {
        numArgs = 1;
        return this;
    }

    /**
     * The name that will be displayed for the argument value.
     * 
     * @param name the display name for the argument value
     * @return the OptionBuilder instance
     */
    public OptionBuilder setArgName(String name) {
        argName = name;
        return this;
    }

    /**
     * The next Option will take one optional argument value.
     * 
     * @return the OptionBuilder instance
     */
    public OptionBuilder withOptionalArg() {
        numArgs = 1;
        optionalArg = true;
        return this;
    }

    /**
     * The description for the next Option.
     * 
     * @param description the description
     * @return the OptionBuilder instance
     */
    public OptionBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Create an Option that has no short-name (i.e. just a long name)
     * 
     * @return the Option instance
     * @throws DriverException
     *         if no long option value was set
     */
    public Option create() throws DriverException {
        // Without a short name the long option is required, since it is the only name.
        if (longOpt == null) {
            throw new DriverException("OptionBuilder", Messages.MISSING_LONG_OPT);
        }

        return create(null);
    }

    /**
     * Create an Option using the current settings and with the specified
     * short name.
     * 
     * @param opt
     *        the short name for the Option
     * @return the Option instance
     * @throws DriverException
     *         if neither a short nor a long name was given
     */
    public Option create(String opt) throws DriverException {
        // create the option
        Option option = null;

        // At least one non-empty name, short or long, is required; the check comes before the try,
        // so a failure leaves earlier settings in place.
        if (StringUtil.isEmpty(opt) && StringUtil.isEmpty(longOpt)) {
            throw new DriverException("OptionBuilder", Messages.MISSING_NAME);
        }

        // The finally block resets the builder even if building the Option fails, so settings
        // never leak into the next Option.
        try {
            // create the option
            option = new Option(opt, description);

            // set the option properties
            option.setLongOpt(longOpt);
            option.setRequired(required);
            option.setOptionalArg(optionalArg);
            option.setArgs(numArgs);
            option.setArgName(argName);
        } finally {
            // reset the OptionBuilder properties
            reset();
        }

        // return the Option instance
        return option;
    }

}
