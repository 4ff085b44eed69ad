package BelvaTec;

/**
 * A value the local evaluator reads, with the java.sql.Types code of its column.
 */
class DataValue
{
    private final Object value;
    private final int typeId;

    DataValue(Object value, int typeId)
    {
        this.value = value;
        this.typeId = typeId;
    }

    /**
     * A null value still keeps its column's type code.
     */
    boolean isNull() { return value == null; }

    int getTypeId() { return typeId; }

    Object getObject() { return value; }
}
