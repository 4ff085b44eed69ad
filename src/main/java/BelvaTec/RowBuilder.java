package BelvaTec;

/**
 * Builds a row of MySQL's user table: a subclass puts the values it sets, and the privileges it
 * leaves out are N.
 */
abstract class RowBuilder
{
    private final Row row = new Row();

    protected void put(String column, String value)
    {
        row.put(column, value);
    }

    protected void put(String column, int value)
    {
        row.put(column, String.valueOf(value));
    }

    public Row getDefaultPrivileges() throws Exception
    {
        // putIfAbsent keeps what a subclass set; only privileges still missing get N. The same row
        // is returned on every call.
        for (Privilege privilege : Privilege.values())
            row.putIfAbsent(privilege.name(), "N");
        return row;
    }
}
