package BelvaTec;

/**
 * A user of the remoting server and its row of MySQL's user table.
 */
class UserAccount
{
    private final String name;
    private final Row privileges;

    UserAccount(String name, Row privileges)
    {
        this.name = name;
        this.privileges = privileges;
    }

    String getName() { return name; }

    /** Whether the user table says Y for the privilege. */
    boolean hasPrivilege(Privilege privilege)
    {
        // A null privilege is never granted. The column is looked up by the privilege's name(),
        // and "y" counts as well.
        return privilege != null && "Y".equalsIgnoreCase(privileges.getValue(privilege.name()));
    }
}
