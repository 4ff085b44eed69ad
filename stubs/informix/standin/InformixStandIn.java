package standin;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.temporal.IsoFields;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for an Informix server: a small DRDA server on 127.0.0.1 that runs each statement
 * in embedded Apache Derby and answers in the layouts this driver reads. It checks one user and
 * password, and keeps its database in a folder or in memory; started with an SSLContext, it
 * speaks TLS with that context's key.
 *
 * java standin.InformixStandIn PORT USER PASSWORD [FOLDER|memory] [--sample]
 *
 * Port 0 takes a free port; the port in use is printed. --sample adds the table ITEMS.
 */
public final class InformixStandIn implements AutoCloseable
{
    /** Informix's functions that Derby lacks, as the Java methods below: each takes its argument as text, and NULL gives NULL. */
    private static final String[][] FUNCTIONS = {{"OCTET_LENGTH", "32672", "octetLength"}, {"QUARTER", "254", "quarter"},
            {"WEEKDAY", "254", "weekday"}, {"MICROSECOND", "254", "microsecond"}};
    private static int memoryDatabases;

    private final ServerSocket socket;
    private final String url;
    private final String user;
    private final String password;

    private InformixStandIn(int port, String user, String password, String folder, SSLContext tls) throws Exception
    {
        synchronized (InformixStandIn.class)
        {
            this.url = "jdbc:derby:" + (folder == null || folder.equals("memory") ? "memory:informix" + ++memoryDatabases : folder) + ";create=true";
        }
        this.user = user;
        this.password = password;
        try (Connection connection = openDatabase(); Statement statement = connection.createStatement())
        {
            // The ping of the driver's Informix path reads the catalog table systables.
            if (!exists(connection, "SYSTABLES"))
            {
                // This systables has only two columns and starts with one row, its own, while the
                // Informix catalog table has many more columns and lists every table.
                statement.executeUpdate("CREATE TABLE systables (tabid INT NOT NULL PRIMARY KEY, tabname VARCHAR(128))");
                statement.executeUpdate("INSERT INTO systables VALUES (1, 'systables')");
                for (String[] function : FUNCTIONS)
                    statement.executeUpdate("CREATE FUNCTION " + function[0] + "(argument VARCHAR(" + function[1] + ")) RETURNS INT LANGUAGE JAVA"
                            + " PARAMETER STYLE JAVA NO SQL RETURNS NULL ON NULL INPUT EXTERNAL NAME 'standin.InformixStandIn." + function[2] + "'");
            }
            connection.commit();
        }
        this.socket = tls == null ? new ServerSocket(port, 50, InetAddress.getLoopbackAddress())
                : tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "stand-in acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static InformixStandIn start(int port, String user, String password, String folder) throws Exception
    {
        return new InformixStandIn(port, user, password, folder, null);
    }

    public static InformixStandIn start(int port, String user, String password, String folder, SSLContext tls) throws Exception
    {
        return new InformixStandIn(port, user, password, folder, tls);
    }

    public int getPort()
    {
        return socket.getLocalPort();
    }

    /** Adds the sample table ITEMS with three rows, unless it is there. */
    public void addSample() throws SQLException
    {
        try (Connection connection = openDatabase(); Statement statement = connection.createStatement())
        {
            if (!exists(connection, "ITEMS"))
            {
                statement.executeUpdate("CREATE TABLE items (id INT NOT NULL PRIMARY KEY, name VARCHAR(40), price DECIMAL(8,2), added DATE)");
                statement.executeUpdate("INSERT INTO items VALUES (1, 'bolt', 0.25, '2026-01-05'), (2, 'nut', 0.10, '2026-02-11'), (3, 'washer', NULL, NULL)");
            }
            connection.commit();
        }
    }

    Connection openDatabase() throws SQLException
    {
        Connection connection = DriverManager.getConnection(url, user, password);
        connection.setAutoCommit(false);
        return connection;
    }

    boolean checkPassword(String user, String password)
    {
        return this.user.equalsIgnoreCase(user) && this.password.equals(password);
    }

    boolean knowsUser(String user)
    {
        return this.user.equalsIgnoreCase(user);
    }

    /** OCTET_LENGTH: the bytes of the text in UTF-8, the code set the stand-in reports. */
    public static int octetLength(String text)
    {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }

    public static int quarter(String dateTime)
    {
        return dateTime(dateTime).get(IsoFields.QUARTER_OF_YEAR);
    }

    /** WEEKDAY: 0 is Sunday, 6 Saturday. */
    public static int weekday(String dateTime)
    {
        return dateTime(dateTime).getDayOfWeek().getValue() % 7;
    }

    /** EXTRACT(MICROSECOND FROM x): the microseconds within the second. */
    public static int microsecond(String dateTime)
    {
        return dateTime(dateTime).getNano() / 1000;
    }

    /** A DATE or TIMESTAMP as Derby writes it in text. */
    private static LocalDateTime dateTime(String text)
    {
        return Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text).toLocalDateTime();
    }

    private static boolean exists(Connection connection, String table) throws SQLException
    {
        try (ResultSet tables = connection.getMetaData().getTables(null, connection.getSchema(), table, null))
        {
            return tables.next();
        }
    }

    private void accept()
    {
        while (!socket.isClosed())
        {
            try
            {
                Socket client = socket.accept();
                Thread session = new Thread(new DrdaSession(this, client), "stand-in session");
                session.setDaemon(true);
                session.start();
            }
            catch (Exception e)
            {
                if (!socket.isClosed())
                    e.printStackTrace();
            }
        }
    }

    @Override
    public void close() throws Exception
    {
        socket.close();
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 3)
        {
            System.err.println("usage: InformixStandIn PORT USER PASSWORD [FOLDER|memory] [--sample]");
            System.exit(2);
        }
        InformixStandIn server = start(Integer.parseInt(args[0]), args[1], args[2], args.length > 3 && !args[3].startsWith("--") ? args[3] : null);
        if (args[args.length - 1].equals("--sample"))
            server.addSample();
        System.out.println("Informix stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
