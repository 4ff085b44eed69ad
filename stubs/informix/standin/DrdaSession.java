package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One client connection to the stand-in for an Informix server: reads each request chain,
 * runs its commands in Derby and answers them in one reply chain, under their correlators.
 */
final class DrdaSession implements Runnable
{
    private static final Pattern SET_ENVIRONMENT = Pattern.compile("\\s*SET\\s+ENVIRONMENT\\s+(\\S+)\\s+(.*?)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern INTO_TEMP = Pattern.compile("(?is)\\s*(SELECT\\s.*?)\\s+INTO\\s+TEMP\\s+(\\S+)\\s*;?\\s*");
    /** A string literal, a quoted name with no upper-case letter, or the start of EXTRACT(MICROSECOND FROM x). */
    private static final Pattern INFORMIX_TEXT = Pattern.compile("'(?:[^']|'')*'|\"([^\"\\p{Lu}]+)\"|(?i)(EXTRACT\\s*\\(\\s*MICROSECOND\\s+FROM\\s)");
    /**
     * The query block size is fixed here, and a block can run past it by one row; the QRYBLKSZ the
     * requester sends with OPNQRY and CNTQRY is never read, unlike DRDA, where the requester's
     * size bounds each query block.
     */
    private static final int BLOCK = 32000;
    /** The Diffie-Hellman group of encrypted logon (mechanism 9), as the driver has it. */
    private static final BigInteger MODULUS = new BigInteger("f24f63150eaa97cce78f5710c45fafbeb71cf6a8724f63140eaa97cce78f5710"
            + "c45fafbeb71cf6a8724f631308e32b26ea1594889cbbfc91f6df7524352ef979", 16);
    private static final BigInteger GENERATOR = new BigInteger("e8ce9e0844c67a009fb7843cd945a058935da51b028a49e5a91f831b78364491"
            + "cd0e0a8f72345df80769549926fd16ecd6f6859481647ca9efb2baac7bc09a92", 16);

    private final InformixStandIn server;
    private final Socket socket;
    private final Map<String, String> environment = new HashMap<>();
    private final Map<String, Section> sections = new HashMap<>();
    private final Map<Long, Cursor> cursors = new HashMap<>();
    /** LOB values sent by locator, by locator, as the driver asks for them. */
    private final Map<Long, byte[]> located = new HashMap<>();
    private Connection connection;
    private boolean authenticated;
    /** The AES key and IV agreed for mechanism 9. */
    private byte[] sessionKey;
    private byte[] salt;
    private long queryIds;
    private List<Ddm.Reply> replies;
    private int correlator;

    /** A package section: its SQL and the statement prepared from it. */
    private static final class Section
    {
        String sql;
        PreparedStatement statement;
    }

    /** An open query. */
    private static final class Cursor
    {
        ResultSet rows;
        List<Fdoca.Column> columns;
    }

    DrdaSession(InformixStandIn server, Socket socket)
    {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run()
    {
        try (Socket client = socket)
        {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            OutputStream out = client.getOutputStream();
            List<Ddm.Request> chain;
            while ((chain = Ddm.readChain(in)) != null)
            {
                replies = new ArrayList<>();
                for (Ddm.Request request : chain)
                {
                    correlator = request.correlator;
                    handle(request);
                }
                Ddm.writeChain(replies, out);
            }
        }
        catch (Exception e)
        {
            if (!socket.isClosed())
                e.printStackTrace();
        }
        finally
        {
            try
            {
                if (connection != null)
                {
                    connection.rollback();
                    connection.close();
                }
            }
            catch (SQLException ignored)
            {
            }
        }
    }

    private void reply(int codePoint, Ddm.Builder data)
    {
        replies.add(new Ddm.Reply(2, correlator, new Ddm.Builder().ddm(codePoint, data).build()));
    }

    private void object(int codePoint, byte[] data)
    {
        replies.add(new Ddm.Reply(3, correlator, new Ddm.Builder().ddm(codePoint, data).build()));
    }

    private static Ddm.Builder severity(int code)
    {
        return new Ddm.Builder().ddm(0x1149, new Ddm.Builder().u16(code));
    }

    private void handle(Ddm.Request request) throws Exception
    {
        Map<Integer, byte[]> parameters = request.command.parameters();
        int command = request.command.codePoint;
        if (command == 0x1041)
            exchangeServerAttributes(parameters);
        else if (command == 0x106D)
            accessSecurity(parameters);
        else if (command == 0x106E)
            checkSecurity(parameters, Ddm.parse(request.command.data, 0));
        else if (command == 0x2001)
            accessDatabase();
        else if (connection == null)
            reply(0x2204, severity(8).text(0x2110, Fdoca.DATABASE));
        else
        {
            try
            {
                run(command, parameters, request.objects);
            }
            catch (SQLException e)
            {
                object(0x2408, Fdoca.sqlca(e));
            }
        }
    }

    private void exchangeServerAttributes(Map<Integer, byte[]> parameters)
    {
        Ddm.Builder levels = new Ddm.Builder();
        byte[] asked = parameters.getOrDefault(0x1404, new byte[0]);
        for (int i = 0; i + 3 < asked.length; i += 4)
        {
            int manager = Ddm.u16(asked, i);
            int level = Ddm.u16(asked, i + 2);
            // Levels are capped at fixed values, and the CCSID manager always gets 1208 whatever
            // level was asked, rather than levels the server derives from its own support.
            levels.u16(manager).u16(manager == 0x1C08 ? 1208 : Math.min(level, manager == 0x1474 ? 5 : manager == 0x2407 ? 8 : 7));
        }
        // The external name, server class, server name and release level are constant strings
        // here, not values taken from a running server.
        reply(0x1443, new Ddm.Builder().text(0x115E, "informix-standin").text(0x1147, "IDS/UNIX64").text(0x116D, "standin")
                .text(0x115A, "IFX14000").ddm(0x1404, levels));
    }

    /**
     * Mechanism 3 is user and password; mechanism 9 sends them encrypted under a key agreed by
     * Diffie-Hellman: the reply's SECTKN is the server's public key, whose bytes 24 to 39 are the
     * IV. SECCHKCD 1 refuses any other mechanism.
     */
    private void accessSecurity(Map<Integer, byte[]> parameters) throws Exception
    {
        int mechanism = (int) Ddm.number(parameters.getOrDefault(0x11A2, new byte[] {0, 3}));
        Ddm.Builder reply = new Ddm.Builder().ddm(0x11A2, new Ddm.Builder().u16(mechanism == 9 ? 9 : 3));
        if (mechanism == 9 && parameters.containsKey(0x11DC))
        {
            BigInteger exponent = new BigInteger(511, new SecureRandom()).setBit(510);
            byte[] publicKey = fixed(GENERATOR.modPow(exponent, MODULUS));
            byte[] secret = fixed(new BigInteger(1, parameters.get(0x11DC)).modPow(exponent, MODULUS));
            // The AES key: SHA-1 of each half of the secret, as bytes 0-11 of the first, the
            // first's bytes 12-19 XOR the second's bytes 0-7, and bytes 8-19 of the second.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] first = sha1.digest(java.util.Arrays.copyOfRange(secret, 0, 32));
            byte[] second = sha1.digest(java.util.Arrays.copyOfRange(secret, 32, 64));
            sessionKey = new byte[32];
            System.arraycopy(first, 0, sessionKey, 0, 12);
            for (int i = 0; i < 8; i++)
                sessionKey[12 + i] = (byte) (first[12 + i] ^ second[i]);
            System.arraycopy(second, 8, sessionKey, 20, 12);
            salt = java.util.Arrays.copyOfRange(publicKey, 24, 40);
            reply.ddm(0x11DC, publicKey);
        }
        else if (mechanism != 3)
            reply.ddm(0x11A4, new byte[] {1});
        reply(0x14AC, reply);
    }

    /** A key or secret as 64 bytes, big-endian. */
    private static byte[] fixed(BigInteger value)
    {
        byte[] bytes = value.toByteArray();
        byte[] fixed = new byte[64];
        int length = Math.min(bytes.length, 64);
        System.arraycopy(bytes, bytes.length - length, fixed, 64 - length, length);
        return fixed;
    }

    private String decrypt(byte[] token) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(salt));
        return new String(cipher.doFinal(token), StandardCharsets.ISO_8859_1);
    }

    /** Mechanism 9 sends the user id and then the password, each encrypted, as two SECTKNs. */
    private void checkSecurity(Map<Integer, byte[]> parameters, List<Ddm> parts)
    {
        String user = Ddm.text(parameters.get(0x11A0));
        String password = parameters.containsKey(0x11A1) ? new String(parameters.get(0x11A1), StandardCharsets.ISO_8859_1) : "";
        List<byte[]> tokens = new ArrayList<>();
        for (Ddm part : parts)
            if (part.codePoint == 0x11DC)
                tokens.add(part.data);
        try
        {
            if (sessionKey != null && tokens.size() == 2)
            {
                user = decrypt(tokens.get(0));
                password = decrypt(tokens.get(1));
            }
        }
        catch (Exception e)
        {
            user = null;
        }
        authenticated = user != null && server.checkPassword(user, password);
        // SECCHKCD 0x0F: wrong password; 0x13: unknown user.
        int check = authenticated ? 0 : server.knowsUser(user) ? 0x0F : 0x13;
        reply(0x1219, severity(authenticated ? 0 : 8).ddm(0x11A4, new byte[] {(byte) check}));
    }

    /**
     * The ACCRDB parameters, the database name among them, are not read: every session opens the
     * one database the server hands out, and the reply's product id, type definition and CCSIDs
     * are constants.
     */
    private void accessDatabase() throws Exception
    {
        if (authenticated && connection == null)
        {
            try
            {
                connection = server.openDatabase();
            }
            catch (SQLException e)
            {
                reply(0x221A, severity(8).text(0x2110, Fdoca.DATABASE).text(0x1153, e.getMessage()));
                return;
            }
        }
        if (connection == null)
        {
            reply(0x221A, severity(8).text(0x2110, Fdoca.DATABASE));
            return;
        }
        reply(0x2201, severity(0).text(0x112E, "IFX14000").text(0x002F, "QTDSQLASC")
                .ddm(0x0035, new Ddm.Builder().ddm(0x119C, new Ddm.Builder().u16(1208)).ddm(0x119D, new Ddm.Builder().u16(1200))
                        .ddm(0x119E, new Ddm.Builder().u16(1208))));
    }

    private static String statementText(List<Ddm> objects)
    {
        for (Ddm object : objects)
            if (object.codePoint == 0x2414 && object.data[0] == 0)
                return informixText(new String(object.data, 5, (int) Ddm.number(java.util.Arrays.copyOfRange(object.data, 1, 5)), StandardCharsets.UTF_8));
        return null;
    }

    /**
     * Informix keeps unquoted names in lower case, Derby in upper case: a quoted name wholly in
     * lower case is upper-cased, so that it finds what was created unquoted, and the reverse.
     * EXTRACT(MICROSECOND FROM x), which Derby lacks, becomes the function MICROSECOND(x).
     */
    private static String informixText(String sql)
    {
        return INFORMIX_TEXT.matcher(sql).replaceAll(name -> Matcher.quoteReplacement(name.group(2) != null ? "MICROSECOND("
                : name.group(1) == null ? name.group() : "\"" + name.group(1).toUpperCase() + "\""));
    }

    private static List<Object[]> parameterRows(List<Ddm> objects)
    {
        List<Object[]> rows = new ArrayList<>();
        List<byte[]> external = new ArrayList<>();
        for (Ddm object : objects)
            if (object.codePoint == 0x146C)
                external.add(object.data);
        for (Ddm object : objects)
            if (object.codePoint == 0x2412)
                rows.addAll(Fdoca.rows(object.data, external.iterator()));
        return rows;
    }

    private boolean setEnvironment(String sql)
    {
        Matcher matcher = SET_ENVIRONMENT.matcher(sql);
        if (!matcher.matches())
            return false;
        environment.put(matcher.group(1).toUpperCase(), matcher.group(2).replace("'", ""));
        object(0x2408, Fdoca.sqlca(0, "00000", 0, null));
        return true;
    }

    /**
     * Informix's SELECT ... INTO TEMP t, which Derby lacks: the table is created from the query's
     * columns, and the INSERT of its rows is what runs.
     */
    private String intoTemp(String sql) throws SQLException
    {
        Matcher temp = sql == null ? null : INTO_TEMP.matcher(sql);
        if (temp == null || !temp.matches())
            return sql;
        try (Statement create = connection.createStatement())
        {
            // This makes an ordinary Derby table, which nothing here drops, unlike an Informix
            // temporary table, which goes away when the session ends.
            create.execute("CREATE TABLE " + temp.group(2) + " AS " + temp.group(1) + " WITH NO DATA");
        }
        return "INSERT INTO " + temp.group(2) + " " + temp.group(1);
    }

    private void run(int command, Map<Integer, byte[]> parameters, List<Ddm> objects) throws Exception
    {
        String key = new String(parameters.getOrDefault(0x2113, new byte[0]), StandardCharsets.ISO_8859_1);
        Section section = sections.computeIfAbsent(key, k -> new Section());
        switch (command)
        {
        case 0x200D: // PRPSQLSTT
            prepare(section, statementText(objects), parameters.containsKey(0x2116) && parameters.get(0x2116)[0] == (byte) 0xF1);
            break;
        case 0x2008: // DSCSQLSTT
            object(0x2411, Fdoca.sqldard(Fdoca.columns(statement(section).getMetaData())));
            break;
        case 0x200C: // OPNQRY
            openQuery(statement(section), parameterRows(objects));
            break;
        case 0x2006: // CNTQRY
            Cursor cursor = cursors.get(Ddm.number(parameters.getOrDefault(0x215B, new byte[8])));
            if (cursor == null)
                reply(0x2202, severity(8).text(0x2110, Fdoca.DATABASE));
            else
                rows(cursor, BLOCK);
            break;
        case 0x2005: // CLSQRY
            Cursor open = cursors.remove(Ddm.number(parameters.getOrDefault(0x215B, new byte[8])));
            if (open == null)
                reply(0x2202, severity(8).text(0x2110, Fdoca.DATABASE));
            else
            {
                open.rows.close();
                object(0x2408, Fdoca.sqlca());
            }
            break;
        case 0x200A: // EXCSQLIMM
            String sql = intoTemp(statementText(objects));
            if (!setEnvironment(sql))
                try (Statement statement = connection.createStatement())
                {
                    statement.execute(sql);
                    object(0x2408, Fdoca.sqlca(0, "00000", Math.max(statement.getUpdateCount(), 0), null));
                }
            break;
        case 0x200B: // EXCSQLSTT
            if (section.statement == null && section.sql != null && setEnvironment(section.sql))
                break;
            execute(statement(section), catalogNames(section.sql, parameterRows(objects)), parameters.get(0x2113));
            break;
        case 0x2015: // a LOB's bytes by its locator
            byte[] lob = located.get(Ddm.number(parameters.getOrDefault(0x214F, new byte[8])));
            if (lob == null)
                reply(0x2202, severity(8).text(0x2110, Fdoca.DATABASE));
            else
                object(0x146C, lob);
            break;
        case 0x200E: // RDBCMM
            connection.commit();
            endUnitOfWork(1);
            break;
        case 0x200F: // RDBRLLBCK
            connection.rollback();
            endUnitOfWork(2);
            break;
        default:
            reply(0x1250, severity(8).ddm(0x000C, new Ddm.Builder().u16(command)));
        }
    }

    /** The name arguments of a catalog call (CALL SYSIBM....) wholly in lower case, upper-cased as Derby keeps them. */
    private static List<Object[]> catalogNames(String sql, List<Object[]> rows)
    {
        if (sql.trim().toUpperCase().startsWith("CALL SYSIBM."))
            for (Object[] row : rows)
                for (int i = 0; i < row.length; i++)
                    if (row[i] instanceof String && row[i].equals(((String) row[i]).toLowerCase()))
                        row[i] = ((String) row[i]).toUpperCase();
        return rows;
    }

    private void endUnitOfWork(int disposition)
    {
        reply(0x220C, severity(4).ddm(0x2115, new byte[] {(byte) disposition}));
        object(0x2408, Fdoca.sqlca());
    }

    private PreparedStatement statement(Section section) throws SQLException
    {
        if (section.statement == null)
            throw new SQLException("The statement is not prepared.", "26501");
        return section.statement;
    }

    private void prepare(Section section, String text, boolean describe) throws SQLException
    {
        String sql = intoTemp(text);
        if (section.statement != null)
            section.statement.close();
        section.statement = null;
        section.sql = sql;
        if (!SET_ENVIRONMENT.matcher(sql).matches())
            section.statement = sql.trim().toUpperCase().startsWith("CALL") ? connection.prepareCall(sql) : connection.prepareStatement(sql);
        if (describe)
            object(0x2411, Fdoca.sqldard(section.statement == null ? new ArrayList<>() : Fdoca.columns(section.statement.getMetaData())));
        else
            object(0x2408, Fdoca.sqlca());
    }

    private void openQuery(PreparedStatement statement, List<Object[]> rows) throws SQLException
    {
        if (!rows.isEmpty())
            Fdoca.bind(statement, rows.get(0));
        ResultSet result;
        try
        {
            result = statement.executeQuery();
        }
        catch (SQLException e)
        {
            reply(0x2212, severity(8).text(0x2110, Fdoca.DATABASE).text(0x1153, String.valueOf(e.getMessage())));
            object(0x2408, Fdoca.sqlca(e));
            return;
        }
        Cursor cursor = open(result);
        object(0x241A, Fdoca.qrydsc(cursor.columns));
        rows(cursor, BLOCK);
    }

    /** Registers a cursor and sends its OPNQRYRM with the query instance id. */
    private Cursor open(ResultSet result) throws SQLException
    {
        Cursor cursor = new Cursor();
        cursor.rows = result;
        cursor.columns = Fdoca.columns(result.getMetaData());
        long id = ++queryIds;
        cursors.put(id, cursor);
        reply(0x2205, severity(0).ddm(0x2102, new Ddm.Builder().u16(0x2417)).ddm(0x2149, new byte[] {(byte) 0xF0})
                .ddm(0x215B, new Ddm.Builder().u64(id)));
        return cursor;
    }

    /**
     * QRYDTA with rows up to about limit bytes, then the EXTDTA of each of their LOBs sent so;
     * when the rows run out, the SQLCODE 100 row ends them.
     */
    private void rows(Cursor cursor, int limit) throws SQLException
    {
        Ddm.Builder out = new Ddm.Builder();
        Fdoca.Lobs lobs = new Fdoca.Lobs(located);
        int size = 0;
        while (size < limit)
        {
            if (cursor.rows.isClosed() || !cursor.rows.next())
            {
                cursor.rows.close();
                out.bytes(Fdoca.sqlca(100, "02000", 0, null)).u8(0xFF);
                break;
            }
            Fdoca.row(out, cursor.rows, cursor.columns, lobs);
            size = out.size();
        }
        object(0x241B, out.build());
        for (byte[] lob : lobs.external)
            object(0x146C, lob);
    }

    private void execute(PreparedStatement statement, List<Object[]> rows, byte[] packageSection) throws SQLException
    {
        if (statement instanceof CallableStatement)
        {
            call((CallableStatement) statement, rows, packageSection);
            return;
        }
        if (rows.isEmpty())
            rows.add(new Object[0]);
        for (Object[] row : rows)
        {
            try
            {
                Fdoca.bind(statement, row);
                object(0x2408, Fdoca.sqlca(0, "00000", statement.executeUpdate(), null));
            }
            catch (SQLException e)
            {
                object(0x2408, Fdoca.sqlca(e));
            }
        }
    }

    /** A CALL: its update count, or RSLSETRM and each result set whole. */
    private void call(CallableStatement statement, List<Object[]> rows, byte[] packageSection) throws SQLException
    {
        if (!rows.isEmpty())
            Fdoca.bind(statement, rows.get(0));
        boolean isResult = statement.execute();
        List<ResultSet> results = new ArrayList<>();
        while (isResult)
        {
            results.add(statement.getResultSet());
            isResult = statement.getMoreResults(Statement.KEEP_CURRENT_RESULT);
        }
        if (results.isEmpty())
        {
            object(0x2408, Fdoca.sqlca(0, "00000", Math.max(statement.getUpdateCount(), 0), null));
            return;
        }
        Ddm.Builder list = new Ddm.Builder();
        for (int i = 0; i < results.size(); i++)
        {
            byte[] section = packageSection.clone();
            section[section.length - 1] += (byte) (i + 1);
            list.ddm(0x2113, section);
        }
        reply(0x2219, severity(0).ddm(0x2139, list));
        for (ResultSet result : results)
        {
            Cursor cursor = open(result);
            Ddm.Builder description = new Ddm.Builder().u8(0xFF);
            Fdoca.describe(description, cursor.columns);
            object(0x240B, description.build());
            object(0x241A, Fdoca.qrydsc(cursor.columns));
            rows(cursor, Integer.MAX_VALUE);
            reply(0x220B, severity(4));
        }
    }
}
