/*
 * Sends each file-system operation to a WebHDFS endpoint as one HTTP request and reads the JSON
 * reply with two regular expressions instead of a JSON parser. call builds the request URL from
 * the Url option, the encoded path, the operation text and the user name. It turns any status of
 * 300 or more, and any I/O or URI failure, into a ProtocolException. fetchStatus and listEntries
 * turn reply objects into FileStatus entries through read. listEntries keeps its results in
 * statusList, which the next listing clears.
 */
package BelvaTec;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A client of a Hadoop file system over its WebHDFS REST API. The options give the API's Url
 * (http://host:port/webhdfs/v1), the User, the LocalFile whose bytes a created file gets, and
 * the RenameTo path that a rename moves an entry to.
 */
public class FileSystemAdapter
{
    /**
     * Matches an innermost JSON object, one holding no braces of its own, such as a single entry
     * of a LISTSTATUS reply.
     */
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    /**
     * Matches a "name": value pair. Group 3 holds a quoted string's text; group 2 holds an
     * unquoted value such as a number or true.
     */
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"([^\"]*)\"|[^,}\\s]+)");

    protected final Object owner;
    protected final Properties options;
    private final HttpClient http = HttpClient.newHttpClient();
    private final List<FileStatus> statusList = new ArrayList<>();

    public FileSystemAdapter(Object owner, Object options)
    {
        this.owner = owner;
        // Options that are not a Properties object count as empty, so every option falls back to
        // its default.
        this.options = options instanceof Properties ? (Properties) options : new Properties();
    }

    /** The entries the last listing gave. */
    public List<FileStatus> getStatusList()
    {
        return statusList;
    }

    private String call(String method, String path, String operation, byte[] body)
    {
        try
        {
            // The path is percent-encoded through URI's raw path, so "/a b" becomes "/a%20b". The
            // operation text is appended unencoded, which lets callers add parameters after it, as
            // CREATE&overwrite=true does. User defaults to hdfs.
            String uri = options.getProperty("Url", "") + new URI(null, null, path, null).getRawPath() + "?op=" + operation
                + "&user.name=" + URLEncoder.encode(options.getProperty("User", "hdfs"), StandardCharsets.UTF_8);
            HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(uri))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body)).build(),
                HttpResponse.BodyHandlers.ofString());
            // The reply's message field goes into the exception; it is "" when the error body has
            // none.
            if (response.statusCode() >= 300)
                throw new ProtocolException(response.statusCode(), operation + " " + path + ": " + field(response.body(), "message"));
            return response.body();
        }
        catch (IOException | InterruptedException | URISyntaxException e)
        {
            throw new ProtocolException(e);
        }
    }

    private static String field(String json, String name)
    {
        Matcher m = FIELD.matcher(json);
        // Returns the first pair with that name anywhere in the text, at any depth, or "" when
        // none matches.
        while (m.find())
            if (m.group(1).equals(name))
                return m.group(3) != null ? m.group(3) : m.group(2);
        return "";
    }

    private static void read(String json, FileStatus status)
    {
        status.name = field(json, "pathSuffix");
        // Any type other than DIRECTORY, such as FILE, counts as not a folder.
        status.directory = field(json, "type").equals("DIRECTORY");
        status.length = Long.parseLong(field(json, "length"));
        status.modificationTime = Long.parseLong(field(json, "modificationTime"));
    }

    public void makeDirectory(String path)
    {
        call("PUT", path, "MKDIRS", null);
    }

    /** Writes the LocalFile's bytes (none when it is not set) to the path, replacing what is there. */
    public void createEntry(String path)
    {
        String local = options.getProperty("LocalFile", "");
        try
        {
            // An empty LocalFile option sends an empty body, which creates an empty file.
            call("PUT", path, "CREATE&overwrite=true", local.isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(local)));
        }
        catch (IOException e)
        {
            throw new ProtocolException(e);
        }
    }

    /** Fills the status of the path; a path that is not there is a ProtocolException. */
    public void fetchStatus(String path, FileStatus status)
    {
        read(call("GET", path, "GETFILESTATUS", null), status);
    }

    public void deleteEntry(String path)
    {
        call("DELETE", path, "DELETE&recursive=true", null);
    }

    public void renameEntry(String path)
    {
        // Without a RenameTo option, the target is the path itself.
        moveEntry(path, options.getProperty("RenameTo", path));
    }

    public void moveEntry(String source, String target)
    {
        // The reply's boolean field must read true; false or a missing field becomes a
        // ProtocolException with code 1.
        if (!field(call("PUT", source, "RENAME&destination=" + URLEncoder.encode(target, StandardCharsets.UTF_8), null), "boolean").equals("true"))
            throw new ProtocolException(1, "Could not move " + source + " to " + target + ".");
    }

    public void listEntries(String path)
    {
        // Cleared before the request, so a failed listing leaves the list empty rather than
        // holding the previous results.
        statusList.clear();
        Matcher m = OBJECT.matcher(call("GET", path, "LISTSTATUS", null));
        while (m.find())
        {
            // Objects without a type field are skipped, so only file-status entries are read.
            if (field(m.group(), "type").isEmpty())
                continue;
            FileStatus status = new FileStatus();
            read(m.group(), status);
            statusList.add(status);
        }
    }
}
