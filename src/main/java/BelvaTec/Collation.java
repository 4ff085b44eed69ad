/*
 * A fixed table of collations, each with its character set, numeric id, default flag and sort
 * length, read only through package-level getters.
 */
package BelvaTec;

/**
 * A collation the remoting server reports, as in information_schema.COLLATIONS.
 */
final class Collation
{
    /**
     * utf8 has two entries, and only utf8_general_ci is its default; every other character set
     * here has one entry, and it is the default.
     */
    static final Collation[] entries = {
        new Collation("utf8_general_ci", "utf8", 33, true, 1),
        new Collation("utf8_bin", "utf8", 83, false, 1),
        new Collation("utf8mb4_general_ci", "utf8mb4", 45, true, 1),
        new Collation("latin1_swedish_ci", "latin1", 8, true, 1),
        new Collation("binary", "binary", 63, true, 1) };

    private final String name;
    private final String characterSet;
    private final int id;
    private final boolean isDefault;
    private final int sortLength;

    /**
     * The constructor is private, so the entries above are the only instances.
     */
    private Collation(String name, String characterSet, int id, boolean isDefault, int sortLength)
    {
        this.name = name;
        this.characterSet = characterSet;
        this.id = id;
        this.isDefault = isDefault;
        this.sortLength = sortLength;
    }

    String getCollationName() { return name; }

    String getCharacterSetName() { return characterSet; }

    int getId() { return id; }

    boolean isDefault() { return isDefault; }

    /** Every collation here is built in. */
    boolean isCompiled() { return true; }

    int getSortLength() { return sortLength; }
}
