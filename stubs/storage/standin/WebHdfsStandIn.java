/*
 * Stands in for a Hadoop name node's WebHDFS REST API (no HDFS runs here): the paths under
 * /webhdfs/v1 are files and folders under a local folder, and GETFILESTATUS, LISTSTATUS, MKDIRS,
 * CREATE (the data sent with the first request), RENAME and DELETE act on them for real.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Requests under /webhdfs/v1 are sent by their op query parameter to a handler that works on the
 * path resolved under root and answers with JSON, and a null answer becomes a 404. CREATE writes
 * the data and answers 201 at once, where a real name node answers with a 307 redirect to a data
 * node.
 */
public class WebHdfsStandIn implements AutoCloseable
{
    private final Path root;
    private final HttpServer server;

    /** Serves the folder on a free loopback port. */
    public WebHdfsStandIn(Path root) throws IOException
    {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/webhdfs/v1", this::handle);
        server.start();
    }

    /** Started by hand: serves the folder named (the current one by default) until stopped. */
    public static void main(String[] args) throws IOException
    {
        System.out.println("WebHDFS stand-in serving at " + new WebHdfsStandIn(Path.of(args.length > 0 ? args[0] : ".")).getUrl());
    }

    public String getUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webhdfs/v1";
    }

    public void close()
    {
        server.stop(0);
    }

    private static String status(Path file, String name) throws IOException
    {
        boolean folder = Files.isDirectory(file);
        return "{\"pathSuffix\":\"" + name + "\",\"type\":\"" + (folder ? "DIRECTORY" : "FILE") + "\",\"length\":"
            + (folder ? 0 : Files.size(file)) + ",\"modificationTime\":" + Files.getLastModifiedTime(file).toMillis() + "}";
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
        {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath().substring("/webhdfs/v1".length());
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int code = 200;
        String answer;
        switch (query.getOrDefault("op", ""))
        {
            case "GETFILESTATUS":
                answer = Files.exists(file) ? "{\"FileStatus\":" + status(file, "") + "}" : null;
                break;
            case "LISTSTATUS":
                if (!Files.isDirectory(file))
                {
                    answer = null;
                    break;
                }
                try (Stream<Path> entries = Files.list(file))
                {
                    StringBuilder list = new StringBuilder();
                    for (Path entry : entries.sorted().collect(Collectors.toList()))
                        list.append(list.length() == 0 ? "" : ",").append(status(entry, entry.getFileName().toString()));
                    answer = "{\"FileStatuses\":{\"FileStatus\":[" + list + "]}}";
                }
                break;
            case "MKDIRS":
                Files.createDirectories(file);
                answer = "{\"boolean\":true}";
                break;
            case "CREATE":
                if (Files.exists(file) && !"true".equals(query.get("overwrite")))
                {
                    code = 403;
                    answer = "{\"RemoteException\":{\"message\":\"" + path + " already exists\"}}";
                    break;
                }
                Files.createDirectories(file.getParent());
                Files.write(file, body);
                code = 201;
                answer = "";
                break;
            case "RENAME":
                Path target = root.resolve(query.get("destination").replaceFirst("^/+", "")).normalize();
                boolean moved = Files.exists(file) && !Files.exists(target);
                if (moved)
                    Files.move(file, target);
                answer = "{\"boolean\":" + moved + "}";
                break;
            case "DELETE":
                boolean deleted = Files.exists(file);
                if (deleted)
                    try (Stream<Path> tree = Files.walk(file))
                    {
                        for (Path each : tree.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
                            Files.delete(each);
                    }
                answer = "{\"boolean\":" + deleted + "}";
                break;
            default:
                code = 400;
                answer = "{\"RemoteException\":{\"message\":\"Unknown operation\"}}";
        }
        if (answer == null)
        {
            code = 404;
            answer = "{\"RemoteException\":{\"message\":\"File does not exist: " + path + "\"}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
