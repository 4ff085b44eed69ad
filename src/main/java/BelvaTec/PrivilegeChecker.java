/*
 * Decides whether a user may run a given kind of SQL command. Two static tables map each command
 * type to a scope, system or table, and to the privilege it needs. hasPermission reads the scope
 * first. System-scope commands are checked against the user's account in the UserStore.
 * Table-scope commands are passed, with the user name and privilege, to a TablePrivileges object.
 * Instances come only from create, which sets both collaborators.
 */
package BelvaTec;

import java.util.HashMap;

class PrivilegeChecker
{
    /**
     * Command types absent from this map fall back to system scope in getScope.
     */
    private static final HashMap<SqlCommand, PrivilegeScope> scopeByType;
    /**
     * Both maps list the same command types; a type added to one needs an entry in the other,
     * since a missing privilege comes back as null.
     */
    private static final HashMap<SqlCommand, Privilege> privilegeByType;
    private final UserStore accounts;
    /**
     * May be null, and then every table-scope check is denied.
     */
    private TablePrivileges tableChecker;

    private PrivilegeChecker(final UserStore accounts)
    {
        this.accounts = accounts;
    }

    protected Privilege getPrivilege(final SqlCommand type)
    {
        return PrivilegeChecker.privilegeByType.get(type);
    }

    private void setTableChecker(final TablePrivileges tableChecker)
    {
        this.tableChecker = tableChecker;
    }

    public boolean hasPermission(final String user, final SqlCommand type) throws Exception
    {
        if (PrivilegeChecker.getScope(type) == PrivilegeScope.SYSTEM)
        {
            // An unknown user is denied; a known one is checked for the single privilege mapped to
            // the command.
            final UserAccount matchingUser = this.accounts.findUser(user);

            if (null == matchingUser)
                return false;

            return matchingUser.hasPrivilege(this.getPrivilege(type));
        }
        // Table-scope checks get only the user and the privilege, with no table name, so any
        // per-table decision rests with the TablePrivileges object.
        if (null == this.tableChecker)
            return false;

        return this.tableChecker.hasPrivilege(user, this.getPrivilege(type));
    }

    /**
     * The constructor is private, so this is the only way to build an instance; the table checker
     * may be null.
     */
    public static PrivilegeChecker create(final UserStore accounts, final TablePrivileges tablePrivilegeChecker) throws Exception
    {
        final PrivilegeChecker privilegeChecker = new PrivilegeChecker(accounts);
        privilegeChecker.setTableChecker(tablePrivilegeChecker);
        return privilegeChecker;
    }

    private static PrivilegeScope getScope(final SqlCommand type)
    {
        if (PrivilegeChecker.scopeByType.containsKey(type))
        {
            return PrivilegeChecker.scopeByType.get(type);
        }
        // Default for types not in the scope map, so a command absent from both maps is checked at
        // system scope with a null privilege.
        return PrivilegeScope.SYSTEM;
    }

    /**
     * Fills both tables when the class loads. Ten types use table scope: COM_FIELD_LIST, DELETE,
     * INSERT, SHOW_COLUMNS, SHOW_TABLES, SELECT, UPSERT, UPDATE, EXEC and DESCRIBE. The other 12
     * are system scope.
     */
    static
    {
        (scopeByType = new HashMap<SqlCommand, PrivilegeScope>()).put(SqlCommand.ALTER, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.COM_FIELD_LIST, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.CREATE_DATABASE, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.CREATE_USER, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.CREATE_TABLE, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.DROP, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.DELETE, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.GRANT, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.INSERT, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.REVOKE, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.SHOW_COLUMNS, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.SHOW_TABLES, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.SHOW_OTHERS, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.SELECT, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.SELECT_VARIABLE, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.SET, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.UPSERT, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.UPDATE, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.USE, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.EXEC, PrivilegeScope.TABLE);
        PrivilegeChecker.scopeByType.put(SqlCommand.OTHERS, PrivilegeScope.SYSTEM);
        PrivilegeChecker.scopeByType.put(SqlCommand.DESCRIBE, PrivilegeScope.TABLE);
        (privilegeByType = new HashMap<SqlCommand, Privilege>()).put(SqlCommand.ALTER, Privilege.Alter_priv);
        // REVOKE needs Grant_priv like GRANT, CREATE_DATABASE and CREATE_TABLE both need
        // Create_priv, UPSERT shares Update_priv with UPDATE, and read-only kinds such as
        // SHOW_COLUMNS, DESCRIBE and SELECT_VARIABLE need Select_priv.
        PrivilegeChecker.privilegeByType.put(SqlCommand.COM_FIELD_LIST, Privilege.Select_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.CREATE_DATABASE, Privilege.Create_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.CREATE_USER, Privilege.Create_user_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.CREATE_TABLE, Privilege.Create_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.DROP, Privilege.Drop_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.DELETE, Privilege.Delete_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.GRANT, Privilege.Grant_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.INSERT, Privilege.Insert_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.REVOKE, Privilege.Grant_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.SHOW_COLUMNS, Privilege.Select_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.SHOW_TABLES, Privilege.Select_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.SHOW_OTHERS, Privilege.Show_db_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.SELECT, Privilege.Select_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.SELECT_VARIABLE, Privilege.Select_priv);
        // SET is the only command that needs Super_priv.
        PrivilegeChecker.privilegeByType.put(SqlCommand.SET, Privilege.Super_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.UPSERT, Privilege.Update_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.UPDATE, Privilege.Update_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.USE, Privilege.Show_db_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.EXEC, Privilege.Execute_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.OTHERS, Privilege.Show_db_priv);
        PrivilegeChecker.privilegeByType.put(SqlCommand.DESCRIBE, Privilege.Select_priv);
    }

    /**
     * Only two scopes; any command not marked TABLE is checked against the user account.
     */
    enum PrivilegeScope
    {
        SYSTEM,
        TABLE,
    }
}
