package BelvaTec;

/**
 * The privileges of MySQL's user table, named as its columns.
 */
enum Privilege
{
    /**
     * Each constant is spelled exactly as its column in the user table.
     */
    Select_priv, Insert_priv, Update_priv, Delete_priv, Create_priv, Drop_priv, Grant_priv, Alter_priv, Show_db_priv, Super_priv, Execute_priv, Create_user_priv
}
