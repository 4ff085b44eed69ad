package BelvaTec;

/**
 * A kind of database, by name.
 */
class DatabaseType
{
    /**
     * Set once by the constructor and kept as given, null included.
     */
    final String name;

    DatabaseType(String name)
    {
        this.name = name;
    }
}
