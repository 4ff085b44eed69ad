/*
 * Stands in for the Azure Files REST API of a storage account (no emulator serves Azure Files):
 * shares, folders and files are folders and files under a local folder, and the calls that
 * list, create, write, copy and delete them act on them for real. Authorization is not checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each request is sent by its method, query and headers to a listing, a share or folder create or
 * delete, a range write, a copy, a file create or a file delete, all acting on paths under root.
 * Errors carry only the x-ms-error-code header with an empty body, unlike Azure Files, which also
 * returns an XML error body.
 */
public class AzureFilesStandIn implements AutoCloseable
{
    private final Path root;
    private final HttpServer server;

    /** Serves the folder on a free loopback port. */
    public AzureFilesStandIn(Path root) throws IOException
    {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Started by hand: serves the folder named (the current one by default) until stopped. */
    public static void main(String[] args) throws IOException
    {
        System.out.println("Azure Files stand-in serving at " + new AzureFilesStandIn(Path.of(args.length > 0 ? args[0] : ".")).getUrl());
    }

    public String getUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void close()
    {
        server.stop(0);
    }

    private static List<Path> children(Path folder) throws IOException
    {
        try (Stream<Path> entries = Files.list(folder))
        {
            return entries.sorted().collect(Collectors.toList());
        }
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String method = exchange.getRequestMethod();
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        String path = exchange.getRequestURI().getPath();
        Path target = root.resolve(path.replaceFirst("^/+", "")).normalize();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String error = null;
        int code = 200;
        StringBuilder xml = new StringBuilder();
        if (method.equals("GET") && query.contains("comp=list"))
        {
            Path folder = path.equals("/") ? root : target;
            if (!Files.isDirectory(folder))
                error = "ResourceNotFound";
            else
            {
                xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><EnumerationResults>").append(path.equals("/") ? "<Shares>" : "<Entries>");
                for (Path entry : children(folder))
                {
                    String name = entry.getFileName().toString();
                    if (path.equals("/"))
                        xml.append("<Share><Name>").append(name).append("</Name></Share>");
                    else if (Files.isDirectory(entry))
                        xml.append("<Directory><Name>").append(name).append("</Name></Directory>");
                    else
                        xml.append("<File><Name>").append(name).append("</Name><Properties><Content-Length>").append(Files.size(entry)).append("</Content-Length></Properties></File>");
                }
                xml.append(path.equals("/") ? "</Shares>" : "</Entries>").append("</EnumerationResults>");
            }
        }
        else if (!Files.isDirectory(target.getParent()) || !target.startsWith(root))
            error = "ParentNotFound";
        else if (query.contains("restype=share") || query.contains("restype=directory"))
        {
            if (method.equals("PUT"))
            {
                if (Files.exists(target))
                    error = "ResourceAlreadyExists";
                else
                {
                    Files.createDirectory(target);
                    code = 201;
                }
            }
            else if (!Files.isDirectory(target))
                error = "ResourceNotFound";
            else if (query.contains("restype=directory") && !children(target).isEmpty())
                error = "DirectoryNotEmpty";
            else
            {
                try (Stream<Path> tree = Files.walk(target))
                {
                    for (Path each : tree.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
                        Files.delete(each);
                }
                code = 202;
            }
        }
        else if (method.equals("PUT") && query.contains("comp=range"))
        {
            // The x-ms-write header is ignored and the body is always written, unlike Azure Files,
            // where clear zeroes the range without sending a body.
            String[] range = exchange.getRequestHeaders().getFirst("x-ms-range").replace("bytes=", "").split("-");
            if (!Files.isRegularFile(target))
                error = "ResourceNotFound";
            else
                try (RandomAccessFile file = new RandomAccessFile(target.toFile(), "rw"))
                {
                    file.seek(Long.parseLong(range[0]));
                    file.write(body, 0, (int) (Long.parseLong(range[1]) - Long.parseLong(range[0]) + 1));
                    code = 201;
                }
        }
        else if (method.equals("PUT") && exchange.getRequestHeaders().containsKey("x-ms-copy-source"))
        {
            URI source = URI.create(exchange.getRequestHeaders().getFirst("x-ms-copy-source"));
            Path from = root.resolve(source.getPath().replaceFirst("^/+", "")).normalize();
            if (!Files.isRegularFile(from))
                error = "CannotVerifyCopySource";
            else
            {
                // The copy finishes at once and no x-ms-copy-id or x-ms-copy-status header is
                // returned, unlike Azure Files, which reports the copy's progress in those
                // headers.
                Files.copy(from, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                code = 202;
            }
        }
        else if (method.equals("PUT"))
        {
            try (RandomAccessFile file = new RandomAccessFile(target.toFile(), "rw"))
            {
                file.setLength(Long.parseLong(exchange.getRequestHeaders().getFirst("x-ms-content-length")));
            }
            code = 201;
        }
        else if (!Files.isRegularFile(target))
            error = "ResourceNotFound";
        else if (method.equals("DELETE"))
        {
            Files.delete(target);
            code = 202;
        }
        if (error != null)
        {
            code = error.equals("ResourceNotFound") ? 404 : error.equals("ParentNotFound") || error.equals("ResourceAlreadyExists") || error.equals("DirectoryNotEmpty") ? 409 : 400;
            exchange.getResponseHeaders().add("x-ms-error-code", error);
        }
        byte[] bytes = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
