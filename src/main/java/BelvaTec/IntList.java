/*
 * Typed view over the base list's items: reads an entry as an int and scans the entries for a
 * given int value.
 */
package BelvaTec;

class IntList extends BaseList
{
    public int getInt(final int i) {
        return (int)this.items.get(i);
    }
    
    public boolean containsInt(final int intValue) {
        for (int i = 0; i < this.count(); ++i) {
            final int int1 = this.getInt(i);
            if (intValue == int1) {
                return true;
            }
        }
        return false;
    }
}
