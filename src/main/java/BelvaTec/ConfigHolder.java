package BelvaTec;

/**
 * Which table types the metadata queries list as tables and which as views.
 */
final class ConfigHolder
{
    private static final ConfigHolder instance = new ConfigHolder();

    static ConfigHolder instance() { return instance; }

    /**
     * Each call builds a new array, so a caller may change its copy.
     */
    String[] tableTypes() { return new String[] { "TABLE" }; }

    String[] viewTypes() { return new String[] { "VIEW" }; }
}
