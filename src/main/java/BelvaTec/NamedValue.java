package BelvaTec;

class NamedValue {

    /**
     * Returns the name of the named value.
     *
     * @return Name of the named value.
     */
    public String getName() {
        // No code shown here assigns name, so it stays null.
        return this.name;
    }

    private String name;
}
