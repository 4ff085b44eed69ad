package BelvaTec;

/**
 * The element names of the XML form of an EDI interchange, and its schema.
 */
public class EdiTagNames
{
    public String headerTag = "Meta";
    public String functionalGroupTag = "FunctionalGroup";
    public String transactionSetTag = "TransactionSet";
    public String segmentTag = "Segments";
    public String nameTag = "name";
    public String unaTag = "UNA";
    public String valueTag = "value";
    public String commentTag = "comment";
    public String textTag = "text";
    /**
     * One schema per names object, created empty; its tag sets are filled through getSchema.
     */
    private final EdiSchema schema = new EdiSchema();

    public EdiSchema getSchema()
    {
        return schema;
    }
}
