/*
 * Leaves subclasses to supply the session's reader, writer, input stream and output stream. It
 * also stores one owner object that callers set and read.
 */
package BelvaTec;

public abstract class SessionHolder
{
    private SqlTypeInfo owner;
    
    public abstract SessionReader getReader();
    
    public abstract SessionWriter getWriter();
    
    public abstract SessionStream getInput();
    
    public abstract SessionStream getOutput();
    
    public SqlTypeInfo getOwner() {
        return this.owner;
    }
    
    public void setOwner(final SqlTypeInfo connection) {
        this.owner = connection;
    }
}
