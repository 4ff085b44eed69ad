/*
 * Drives an Azure Files account, sending each operation as one HTTP request with the SAS query
 * appended and a fixed x-ms-version header. Names are resolved under the share that validatePath
 * stored; until it is called, the share is empty. Listings follow continuation markers until none
 * comes back, and they keep only names that pass the wildcard filter. removeEntries walks a folder
 * depth first. It uses the directory field to tell listEntries which folder to list, and it
 * empties each subfolder before deleting it.
 */
package BelvaTec;

import java.io.ByteArrayInputStream;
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
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A client of an Azure Files account over its REST API: url is the account's endpoint, sasToken
 * the query that authorizes each call. validatePath picks the share that names are taken in; the
 * upload path is the local file an upload sends, and the file filter (a wildcard, "" for all)
 * picks the entries that a deletion of all takes.
 */
public class FileSystemBase
{
    public boolean overwrite;
    public String url = "";
    public String sasToken = "";
    protected final String uploadPath;
    protected final String fileFilter;
    private final HttpClient http = HttpClient.newHttpClient();
    /**
     * The share and the folder that name-based calls and listEntries work in; both start empty.
     */
    private String share = "";
    private String directory = "";

    public FileSystemBase(Object uploadPath, Object fileFilter)
    {
        this.uploadPath = uploadPath == null ? "" : uploadPath.toString();
        this.fileFilter = fileFilter == null ? "" : fileFilter.toString();
    }

    private HttpResponse<byte[]> call(String method, String path, String query, byte[] body, String... headers)
    {
        try
        {
            // The SAS token is a ready query string, joined with & after the operation's own
            // query.
            String sas = sasToken.isEmpty() ? "" : "&" + sasToken;
            URI uri = new URI(url + new URI(null, null, path, null).getRawPath() + "?" + query + sas);
            HttpRequest.Builder request = HttpRequest.newBuilder(uri).header("x-ms-version", "2021-08-06")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
            // Extra headers come as name-then-value pairs, so the count must be even.
            for (int i = 0; i < headers.length; i += 2)
                request.header(headers[i], headers[i + 1]);
            HttpResponse<byte[]> response = http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            // The error text carries the service's x-ms-error-code header, or "HTTP" and the
            // status code when that header is absent.
            if (response.statusCode() >= 300)
                throw new ProtocolException(response.statusCode(), method + " " + path + ": " + response.headers().firstValue("x-ms-error-code").orElse("HTTP " + response.statusCode()) + ".");
            return response;
        }
        catch (IOException | InterruptedException | URISyntaxException e)
        {
            throw new ProtocolException(e);
        }
    }

    private String inShare(String name)
    {
        // Share "docs" with name "a/b.txt" gives "/docs/a/b.txt"; an empty name gives "/docs", the
        // share itself.
        return "/" + share + (name.isEmpty() ? "" : "/" + name);
    }

    /** Takes the share that names are given in. */
    public void validatePath(String share)
    {
        // The name must be lower-case letters or digits, at least two of them, with single hyphens
        // only between them. "my-share" passes; "a", "a--b", "-ab" and "Ab" fail with code 604.
        if (!share.matches("[a-z0-9](-?[a-z0-9])+"))
            throw new ProtocolException(604, "Invalid share name: " + share + ".");
        this.share = share;
    }

    /** The properties of a file; one that is not there is a ProtocolException. */
    public void getItem(String name)
    {
        // HEAD asks only for properties, so a missing file shows up as an error status.
        call("HEAD", inShare(name), "", null);
    }

    public void removeFile(String name)
    {
        call("DELETE", inShare(name), "", null);
    }

    public void removeDirectory(String name)
    {
        call("DELETE", inShare(name), "restype=directory", null);
    }

    public void makeRootDirectory()
    {
        call("PUT", inShare(""), "restype=share", null);
    }

    public void makeDirectory(String name)
    {
        call("PUT", inShare(name), "restype=directory", null);
    }

    public void makeRootFile()
    {
        // The share root can't be a file, so this always fails with code 604.
        throw new ProtocolException(604, "Invalid file name.");
    }

    public void makeFile(String name)
    {
        // Declares a length of 0 and sends no body, giving an empty file.
        call("PUT", inShare(name), "", null, "x-ms-type", "file", "x-ms-content-length", "0");
    }

    /** Creates the file with the upload path's bytes. */
    public void writeFile(String name)
    {
        byte[] data;
        try
        {
            data = Files.readAllBytes(Paths.get(uploadPath));
        }
        catch (IOException e)
        {
            throw new ProtocolException(e);
        }
        // Creates the file at its full length first; the range writes below then fill it.
        call("PUT", inShare(name), "", null, "x-ms-type", "file", "x-ms-content-length", "" + data.length);
        // Sends at most 4 MiB per request. For example, 10 MiB of data goes as bytes 0-4194303,
        // 4194304-8388607 and 8388608-10485759. Empty data sends no range at all.
        for (int offset = 0; offset < data.length; offset += 4 * 1024 * 1024)
        {
            int end = Math.min(data.length, offset + 4 * 1024 * 1024);
            // The range header's end is inclusive, hence end - 1.
            call("PUT", inShare(name), "comp=range", Arrays.copyOfRange(data, offset, end), "x-ms-write", "update", "x-ms-range", "bytes=" + offset + "-" + (end - 1));
        }
    }

    /** Copies a file of this share to a file of the target share. */
    public void copyEntry(String source, String target, String targetShare)
    {
        // The source is named by its full URL under this share. The target share is used as given,
        // without the check validatePath makes.
        call("PUT", "/" + targetShare + "/" + target, "", null, "x-ms-copy-source", url + inShare(source));
    }

    private List<String> list(String path, String query, String tag)
    {
        List<String> names = new ArrayList<>();
        try
        {
            String marker = "";
            do
            {
                // Every page after the first asks to continue from the previous page's marker.
                byte[] xml = call("GET", path, query + (marker.isEmpty() ? "" : "&marker=" + URLEncoder.encode(marker, StandardCharsets.UTF_8)), null).body();
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
                NodeList entries = document.getElementsByTagName(tag);
                for (int i = 0; i < entries.getLength(); i++)
                {
                    Element entry = (Element) entries.item(i);
                    // Only the entry's first Name element is read.
                    String name = entry.getElementsByTagName("Name").item(0).getTextContent();
                    // An empty filter keeps every entry; otherwise the name must match the
                    // wildcard. Folder names get a leading slash.
                    if (fileFilter.isEmpty() || WildcardMatcher.matches(name, fileFilter))
                        names.add((tag.equals("Directory") ? "/" : "") + name);
                }
                // The loop ends when the marker comes back empty.
                marker = AzureBlobBase.marker(document);
            }
            while (!marker.isEmpty());
        }
        catch (ProtocolException e)
        {
            // A ProtocolException from call passes through as it is; parser and other failures are
            // wrapped in one.
            throw e;
        }
        catch (Exception e)
        {
            throw new ProtocolException(e);
        }
        return names;
    }

    public List<String> listRootEntries()
    {
        return list("/", "comp=list", "Share");
    }

    public void deleteRootEntries()
    {
        // Deletes every share in the account's listing that passes the file filter, each as a
        // share-level request.
        for (String name : listRootEntries())
            call("DELETE", "/" + name, "restype=share", null);
    }

    /** The files and folders (a folder's name starts with "/") of the folder removeEntries took. */
    public List<String> listEntries()
    {
        // Files come first, then folders, each folder marked by a leading slash, all from the
        // folder the directory field holds.
        List<String> entries = list(inShare(directory), "restype=directory&comp=list", "File");
        entries.addAll(list(inShare(directory), "restype=directory&comp=list", "Directory"));
        return entries;
    }

    public int countEntries(List<String> entries)
    {
        return entries.size();
    }

    /** Deletes the files and folders in the folder, each folder with what it holds. */
    public void removeEntries(String folder)
    {
        // listEntries reads the folder from this field, so the field is set before listing. The
        // for-each loop lists the folder once.
        directory = folder;
        for (String entry : listEntries())
        {
            // In folder "a", entry "/b" becomes the subfolder "a/b". In the root folder, entry
            // "c.txt" stays "c.txt".
            String name = (folder.isEmpty() ? "" : folder + "/") + entry.replaceFirst("^/", "");
            if (entry.startsWith("/"))
            {
                // Empties the subfolder before the request that deletes it.
                removeEntries(name);
                // The recursive call left the field at the subfolder; resetting it makes the field
                // name this folder again when the walk returns.
                directory = folder;
                removeDirectory(name);
            }
            else
                removeFile(name);
        }
    }
}
