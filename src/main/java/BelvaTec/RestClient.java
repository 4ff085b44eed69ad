package BelvaTec;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

/**
 * Reads rows from a REST source over HTTP: a GET of the statement's URL with the parameters in
 * its query string, answered by JSON {"rows": [{"column": value, ...}, ...]}. An answer already
 * fetched for the same URL is taken from the cache.
 */
class RestClient
{
    private final HttpClient http = HttpClient.newHttpClient();

    QueryResponse execute(StatementHandle statement, ObjectCache cache, Hashtable parameters) throws Exception
    {
        StringBuilder url = new StringBuilder(statement.getUrl());
        // A URL that already has a query string gets its parameters after '&'.
        char separator = statement.getUrl().indexOf('?') < 0 ? '?' : '&';
        // Parameters come in the Hashtable's iteration order, which is not defined. The finished
        // URL is the cache key.
        for (Object entry : parameters.entrySet())
        {
            Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
            // Keys and values are form-encoded as UTF-8, so a space becomes '+'. A null value is
            // sent as the text "null".
            url.append(separator).append(URLEncoder.encode(String.valueOf(pair.getKey()), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(pair.getValue()), StandardCharsets.UTF_8));
            separator = '&';
        }
        // The cache is checked only after the full URL is built, because the parameters are part
        // of the key.
        if (cache != null && cache.containsKey(url.toString()))
            return cache.get(url.toString());
        // Blocks until the whole body is read as a string. Network failures raise IOException.
        HttpResponse<String> answer = http.send(HttpRequest.newBuilder(URI.create(url.toString())).GET().build(), HttpResponse.BodyHandlers.ofString());
        QueryResponse response = new QueryResponse(answer.statusCode(), answer.body());
        // Answers of status 400 and above are returned but not cached, so the next call asks the
        // source again.
        if (cache != null && response.getStatus() < 400)
            cache.put(url.toString(), response);
        return response;
    }
}
