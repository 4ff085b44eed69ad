/*
 * Fills a privilege row with fixed defaults for a user account, then returns the Row that
 * RowBuilder's getDefaultPrivileges produces. Host is the wildcard "%". Reload, lock tables and
 * the two replication privileges are "Y", and every other privilege is "N". All four resource
 * limits are 0, the plugin is mysql_native_password, and neither password expiry nor account lock
 * is set.
 */
package BelvaTec;

final class DefaultUserPrivileges extends RowBuilder
{
    @Override
    public Row getDefaultPrivileges() throws Exception {
        this.put("Host", "%");
        this.put("Reload_priv", "Y");
        this.put("Shutdown_priv", "N");
        this.put("Process_priv", "N");
        this.put("File_priv", "N");
        this.put("References_priv", "N");
        this.put("Index_priv", "N");
        this.put("Super_priv", "N");
        this.put("Create_tmp_table_priv", "N");
        this.put("Lock_tables_priv", "Y");
        this.put("Repl_slave_priv", "Y");
        this.put("Repl_client_priv", "Y");
        this.put("Create_view_priv", "N");
        this.put("Create_routine_priv", "N");
        this.put("Alter_routine_priv", "N");
        this.put("Event_priv", "N");
        this.put("Trigger_priv", "N");
        this.put("max_questions", 0);
        this.put("max_updates", 0);
        this.put("max_connections", 0);
        this.put("max_user_connections", 0);
        this.put("plugin", "mysql_native_password");
        this.put("password_expired", "N");
        this.put("account_locked", "N");
        this.put("Create_Tablespace_priv", "N");
        return super.getDefaultPrivileges();
    }
}
