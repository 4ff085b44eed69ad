package BelvaTec;

class NamedValue {

    /**
     * Returns the name of the named value.
     *
     * @return Name of the named value.
     */
    NamedValue(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    private String name;
}
