package BelvaTec;

/**
 * The type handler of a kind of database.
 */
class DatabaseTypeHandler implements TypeHandler
{
    /**
     * The kind of database this handler serves, fixed at construction.
     */
    final DatabaseType type;

    DatabaseTypeHandler(DatabaseType type)
    {
        this.type = type;
    }
}
