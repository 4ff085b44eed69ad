package BelvaTec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * A client of Azure Blob storage over its REST API, signed with the account's shared key: url
 * is the account's endpoint (its path ends with the account on an emulator). Blobs are uploaded
 * from and downloaded to the local store folder under their own names; the current container,
 * the listing's prefix and delimiter, and the items a listing gave are kept between calls.
 */
public class AzureBlobBase
{
    public boolean overwrite;
    public String url = "";
    public String account = "";
    public String accessKey = "";
    protected final Object session;
    protected final Path store;
    private final HttpClient http = HttpClient.newHttpClient();
    private final List<BlobItem> items = new ArrayList<>();
    private String container = "";
    private String prefix = "";
    private String delimiter = "";
    private boolean prefixMatching;
    private String containerMarker = "";
    private String blobMarker = "";

    public AzureBlobBase(Object session, Object store)
    {
        this.session = session;
        // A null store means the working folder.
        this.store = Paths.get(store == null ? "." : store.toString());
    }

    private HttpResponse<byte[]> call(String method, String path, String query, byte[] body, String... headers)
    {
        try
        {
            // Only the path is percent-encoded here; the query is sent as given, so its values
            // must already be URL-encoded.
            URI uri = new URI(url + encoded(path) + (query.isEmpty() ? "" : "?" + query));
            TreeMap<String, String> signed = new TreeMap<>();
            // The date is taken at every call, in UTC and RFC 1123 form; date and API version are
            // both signed and sent.
            signed.put("x-ms-date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
            signed.put("x-ms-version", "2021-08-06");
            // headers come as name, value pairs; an odd count throws
            // ArrayIndexOutOfBoundsException. The TreeMap keeps names sorted, as canonical headers
            // must be.
            for (int i = 0; i < headers.length; i += 2)
                signed.put(headers[i], headers[i + 1]);
            int length = body == null ? 0 : body.length;
            // String to sign: the verb, then the standard headers in their fixed order, all empty
            // here except Content-Length, which is left blank rather than 0 for an empty body.
            StringBuilder text = new StringBuilder(method).append("\n\n\n").append(length == 0 ? "" : length).append("\n\n\n\n\n\n\n\n\n");
            // Every header passed in is signed here as a canonical header, one name:value line
            // each, so only x-ms- headers may be passed.
            signed.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
            // Canonical resource: /account, then the encoded path as sent, which includes any path
            // of url itself, such as an emulator's account.
            text.append('/').append(account).append(uri.getRawPath());
            TreeMap<String, String> parameters = new TreeMap<>();
            // Query values are signed decoded, one name:value line each, sorted by name. A
            // repeated name keeps only its last value, and a pair with no '=' signs the whole pair
            // as its value.
            for (String pair : query.isEmpty() ? new String[0] : query.split("&"))
                parameters.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            parameters.forEach((name, value) -> text.append('\n').append(name).append(':').append(value));
            Mac mac = Mac.getInstance("HmacSHA256");
            // accessKey is the key in Base64; text that is not Base64 throws
            // IllegalArgumentException here, not ProtocolException.
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(accessKey), "HmacSHA256"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));

            HttpRequest.Builder request = HttpRequest.newBuilder(uri).header("Authorization", "SharedKey " + account + ":" + signature)
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
            // The same headers that were signed are sent, so the signature covers them.
            signed.forEach(request::header);
            HttpResponse<byte[]> response = http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            // Any status from 300 up fails, redirects included, naming the service's
            // x-ms-error-code when it gives one.
            if (response.statusCode() >= 300)
                throw new ProtocolException(response.statusCode(), method + " " + path + ": " + response.headers().firstValue("x-ms-error-code").orElse("HTTP " + response.statusCode()) + ".");
            return response;
        }
        catch (IOException | InterruptedException | URISyntaxException | java.security.GeneralSecurityException e)
        {
            // Network, URI and crypto failures all surface as ProtocolException.
            throw new ProtocolException(e);
        }
    }

    /** The path percent-encoded as it is sent, so that it is also signed that way. */
    private static String encoded(String path)
    {
        try
        {
            // This URI constructor quotes characters not allowed in a path and keeps '/'. "/c/a b"
            // becomes "/c/a%20b"; toASCIIString also encodes non-ASCII characters as UTF-8.
            return new URI(null, null, path, null).toASCIIString();
        }
        catch (URISyntaxException e)
        {
            throw new ProtocolException(e);
        }
    }

    private String blob(String name)
    {
        // The name is not checked; one holding '/' addresses a blob under a virtual folder.
        return "/" + container + "/" + name;
    }

    public void setContainer(String container)
    {
        this.container = container;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public void setDelimiter(String delimiter)
    {
        this.delimiter = delimiter;
    }

    /** When on, the blob named as the prefix (a folder's placeholder) is left out of listings. */
    public void setPrefixMatching(boolean prefixMatching)
    {
        this.prefixMatching = prefixMatching;
    }

    public List<BlobItem> getItems()
    {
        return items;
    }

    public String getContainerMarker()
    {
        return containerMarker;
    }

    public String getBlobMarker()
    {
        return blobMarker;
    }

    public int lengthOf(String text)
    {
        return text == null ? 0 : text.length();
    }

    /** The properties of a blob; one that is not there is a ProtocolException. */
    public void fetchItemInfo(String name)
    {
        call("HEAD", blob(name), "", null);
    }

    public void createContainer()
    {
        call("PUT", "/" + container, "restype=container", null);
    }

    /** Uploads the store's file of that name from offset for length bytes (-1: to its end); a folder or a missing file gives an empty blob. */
    public void putBlob(String name, int offset, long length)
    {
        // Starts empty, so a folder or a missing file uploads a zero-length blob.
        byte[] data = new byte[0];
        try
        {
            Path local = store.resolve(name);
            if (Files.isRegularFile(local))
            {
                data = Files.readAllBytes(local);
                // A negative length takes the rest: a 10-byte file at offset 4 gives 6 bytes.
                data = ByteUtil.subArray(data, offset, length < 0 ? data.length - offset : (int) length);
            }
        }
        catch (IOException e)
        {
            throw new ProtocolException(e);
        }
        // Always a block blob; an existing blob of that name is replaced.
        call("PUT", blob(name), "", data, "x-ms-blob-type", "BlockBlob");
    }

    /** Downloads a blob into the store under its name; a folder's placeholder becomes a folder. */
    public void getBlob(String name)
    {
        try
        {
            Path local = store.resolve(name);
            // A name ending in '/' is a placeholder: only the folder is made, and nothing is
            // downloaded.
            if (name.endsWith("/"))
            {
                Files.createDirectories(local);
                return;
            }
            // Parent folders are made first, so nested names land in their subfolders.
            Files.createDirectories(local.getParent());
            // An existing local file is overwritten.
            Files.write(local, call("GET", blob(name), "", null).body());
        }
        catch (IOException e)
        {
            throw new ProtocolException(e);
        }
    }

    /** deleteSnapshots: 0 deletes the blob with its snapshots. */
    public void deleteBlob(String name, int deleteSnapshots)
    {
        // Any other value deletes the blob alone, which the service refuses while the blob has
        // snapshots.
        if (deleteSnapshots == 0)
            call("DELETE", blob(name), "", null, "x-ms-delete-snapshots", "include");
        else
            call("DELETE", blob(name), "", null);
    }

    /** Deletes every blob under the folder, and its placeholder. */
    public void deleteDirectoryItem(String name)
    {
        // The trailing '/' keeps prefix "a" from also matching "ab/x".
        String folder = name.endsWith("/") ? name : name + "/";
        String previous = prefix;
        String previousDelimiter = delimiter;
        boolean previousMatching = prefixMatching;
        // No delimiter, so nested blobs are listed too, and matching is off, so the placeholder
        // itself is listed and deleted.
        prefix = folder;
        delimiter = "";
        prefixMatching = false;
        // An empty marker makes the first page clear items; later pages add to it, so items ends
        // up holding the whole folder.
        blobMarker = "";
        try
        {
            do
            {
                listBlobs();
            }
            while (blobMarker.length() > 0);
        }
        finally
        {
            // The caller's listing settings come back even when a listing fails; items keeps the
            // folder's listing.
            prefix = previous;
            delimiter = previousDelimiter;
            prefixMatching = previousMatching;
        }
        // Deletes run only after every page is listed, each with its snapshots.
        for (BlobItem item : new ArrayList<>(items))
            deleteBlob(item.getName(), 0);
    }

    /** Copies a blob of the current container to the target container. */
    public void copyBlob(String source, String target, String targetContainer)
    {
        // The copy source is the source blob's full URL, with its path encoded as in requests.
        call("PUT", "/" + targetContainer + "/" + target, "", null, "x-ms-copy-source", url + encoded(blob(source)));
    }

    private Document list(String path, String query, String marker)
    {
        try
        {
            // The marker is URL-encoded here, because call signs query values decoded and sends
            // the query as given.
            byte[] xml = call("GET", path, query + (marker.isEmpty() ? "" : "&marker=" + java.net.URLEncoder.encode(marker, StandardCharsets.UTF_8)), null).body();
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        }
        catch (ProtocolException e)
        {
            // Rethrown as is, so service errors keep their status; parse failures are wrapped.
            throw e;
        }
        catch (Exception e)
        {
            throw new ProtocolException(e);
        }
    }

    static String marker(Document result)
    {
        NodeList next = result.getElementsByTagName("NextMarker");
        // No NextMarker, or an empty one, marks the last page, and the marker becomes empty.
        return next.getLength() == 0 ? "" : next.item(0).getTextContent();
    }

    /** Lists one page of containers; the first page starts the items afresh. */
    public void listContainers()
    {
        // Only the first page clears items, so calling until the marker is empty gathers every
        // page.
        if (containerMarker.isEmpty())
            items.clear();
        Document result = list("/", "comp=list", containerMarker);
        NodeList names = result.getElementsByTagName("Name");
        for (int i = 0; i < names.getLength(); i++)
            items.add(new BlobItem(names.item(i).getTextContent()));
        containerMarker = marker(result);
    }

    /** Lists one page of the container's blobs under the prefix; the first page starts the items afresh. */
    public void listBlobs()
    {
        if (blobMarker.isEmpty())
            items.clear();
        String query = "restype=container&comp=list" + (prefix.isEmpty() ? "" : "&prefix=" + java.net.URLEncoder.encode(prefix, StandardCharsets.UTF_8))
            + (delimiter.isEmpty() ? "" : "&delimiter=" + java.net.URLEncoder.encode(delimiter, StandardCharsets.UTF_8));
        Document result = list("/" + container, query, blobMarker);
        // With a delimiter, BlobPrefix entries carry a Name too, so folders appear among the
        // items.
        NodeList names = result.getElementsByTagName("Name");
        for (int i = 0; i < names.getLength(); i++)
        {
            String name = names.item(i).getTextContent();
            // The prefix's own blob is dropped only when matching is on and its name equals the
            // prefix exactly.
            if (!(prefixMatching && name.equals(prefix)))
                items.add(new BlobItem(name));
        }
        blobMarker = marker(result);
    }
}
