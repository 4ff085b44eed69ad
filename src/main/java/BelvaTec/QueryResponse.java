package BelvaTec;

import java.util.ArrayList;
import java.util.List;

/**
 * A REST source's answer: its HTTP status and body, and the rows of a JSON body
 * {"rows": [{"column": value, ...}, ...]}, read with the JSON path reader.
 */
class QueryResponse
{
    private final int status;
    private final String body;

    QueryResponse(int status, String body)
    {
        this.status = status;
        this.body = body;
    }

    int getStatus() { return status; }

    String getBody() { return body; }

    /**
     * The body is parsed again on every call, so callers that need the rows more than once should
     * keep the list.
     */
    List<Row> getRows() throws DataContextException
    {
        JsonExtractFunction document = new JsonExtractFunction();
        JsonPathParser parser = new JsonPathParser(document);
        parser.setOption("FireEventsOnBrackets=True");
        parser.parse(body);
        List<Row> rows = new ArrayList<Row>();
        // Only a top-level member named "rows" is read and other members are ignored. With no such
        // member the list is empty.
        for (JsonNode member : document.root.getChildren())
            if (member.getName().equals("rows"))
                for (JsonNode item : member.getChildren())
                {
                    // Each item becomes one row, keyed by the JSON member names, in document
                    // order.
                    Row row = new Row();
                    for (JsonNode column : item.getChildren())
                        row.put(column.getName(), column.getValue());
                    rows.add(row);
                }
        return rows;
    }
}
