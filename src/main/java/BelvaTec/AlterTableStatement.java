/*
 * Pairs the altered table's name, passed to the base statement, with its one action.
 */
package BelvaTec;

public class AlterTableStatement extends SqlStatement
{
    private final AlterAction action;

    public AlterTableStatement(QualifiedName tableName, AlterAction action)
    {
        super(tableName);
        this.action = action;
    }

    public AlterAction getAction() { return action; }
}
