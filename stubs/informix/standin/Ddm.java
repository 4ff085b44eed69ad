package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DRDA framing of the stand-in for an Informix server: DSS headers with chaining and request
 * correlators, DDM objects with extended lengths, and a byte builder for the replies.
 */
final class Ddm
{
    final int codePoint;
    final byte[] data;

    Ddm(int codePoint, byte[] data)
    {
        this.codePoint = codePoint;
        this.data = data;
    }

    /** One request: its correlator, its command and the objects sent with it. */
    static final class Request
    {
        final int correlator;
        final Ddm command;
        final List<Ddm> objects = new ArrayList<>();

        Request(int correlator, Ddm command)
        {
            this.correlator = correlator;
            this.command = command;
        }
    }

    /** Reads one request chain: DSSs up to the first without the chained flag. Null at the end. */
    static List<Request> readChain(DataInputStream in) throws IOException
    {
        List<Request> requests = new ArrayList<>();
        boolean chained = true;
        while (chained)
        {
            int length;
            try
            {
                length = in.readUnsignedShort();
            }
            catch (EOFException e)
            {
                return null;
            }
            // The DSS magic byte is read and dropped without a check, unlike DRDA, which requires
            // 0xD0 there.
            in.readUnsignedByte();
            int format = in.readUnsignedByte();
            int correlator = in.readUnsignedShort();
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.write(in.readNBytes((length & 0x7FFF) - 6));
            boolean more = length > 0x7FFF;
            while (more)
            {
                int part = in.readUnsignedShort();
                more = part > 0x7FFF;
                payload.write(in.readNBytes((part & 0x7FFF) - 2));
            }
            // Of the format byte only the chained bit (0x40) and the type nibble are used; the
            // DRDA continue-on-error (0x20) and same-correlator (0x10) bits a requester sets are
            // ignored here.
            chained = (format & 0x40) != 0;
            Ddm ddm = parse(payload.toByteArray(), 0).get(0);
            if ((format & 0x0F) == 3 && !requests.isEmpty())
                requests.get(requests.size() - 1).objects.add(ddm);
            else
                requests.add(new Request(correlator, ddm));
        }
        return requests;
    }

    /** The DDM objects in bytes from offset on, reading extended lengths. */
    static List<Ddm> parse(byte[] bytes, int offset)
    {
        List<Ddm> list = new ArrayList<>();
        while (offset + 4 <= bytes.length)
        {
            int length = u16(bytes, offset);
            int codePoint = u16(bytes, offset + 2);
            int start = offset + 4;
            int size = length - 4;
            if (length > 0x7FFF)
            {
                int extra = (length & 0x7FFF) - 4;
                long value = 0;
                for (int i = 0; i < extra; i++)
                    value = (value << 8) | (bytes[start + i] & 0xFF);
                start += extra;
                size = extra == 0 ? bytes.length - start : (int) value;
            }
            byte[] data = new byte[size];
            System.arraycopy(bytes, start, data, 0, size);
            list.add(new Ddm(codePoint, data));
            offset = start + size;
        }
        return list;
    }

    /** The parameters of a command, by code point. */
    Map<Integer, byte[]> parameters()
    {
        Map<Integer, byte[]> map = new LinkedHashMap<>();
        for (Ddm parameter : parse(data, 0))
            map.put(parameter.codePoint, parameter.data);
        return map;
    }

    static int u16(byte[] bytes, int offset)
    {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    static long number(byte[] bytes)
    {
        long value = 0;
        for (byte b : bytes)
            value = (value << 8) | (b & 0xFF);
        return value;
    }

    static String text(byte[] bytes)
    {
        return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1).trim();
    }

    /** A reply object: its DSS type (2 reply, 3 object) and correlator. */
    static final class Reply
    {
        final int type;
        final int correlator;
        final byte[] ddm;

        Reply(int type, int correlator, byte[] ddm)
        {
            this.type = type;
            this.correlator = correlator;
            this.ddm = ddm;
        }
    }

    /** Writes the replies as one chain: chained flags on all but the last DSS. */
    static void writeChain(List<Reply> replies, OutputStream out) throws IOException
    {
        ByteArrayOutputStream chain = new ByteArrayOutputStream();
        for (int i = 0; i < replies.size(); i++)
        {
            Reply reply = replies.get(i);
            int format = reply.type;
            if (i + 1 < replies.size())
                format |= 0x40 | (replies.get(i + 1).correlator == reply.correlator ? 0x10 : 0);
            int first = Math.min(reply.ddm.length, 32767 - 6);
            chain.write(reply.ddm.length + 6 > 32767 ? 0xFF : (reply.ddm.length + 6) >> 8);
            chain.write(reply.ddm.length + 6 > 32767 ? 0xFF : (reply.ddm.length + 6) & 0xFF);
            chain.write(0xD0);
            chain.write(format);
            chain.write(reply.correlator >> 8);
            chain.write(reply.correlator & 0xFF);
            chain.write(reply.ddm, 0, first);
            for (int offset = first; offset < reply.ddm.length; offset += 32765)
            {
                int part = Math.min(32765, reply.ddm.length - offset);
                boolean more = offset + part < reply.ddm.length;
                chain.write(more ? 0xFF : (part + 2) >> 8);
                chain.write(more ? 0xFF : (part + 2) & 0xFF);
                chain.write(reply.ddm, offset, part);
            }
        }
        out.write(chain.toByteArray());
        out.flush();
    }

    /** Builds reply bytes. */
    static final class Builder
    {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Builder u8(int value)
        {
            out.write(value);
            return this;
        }

        Builder u16(int value)
        {
            return u8(value >> 8).u8(value);
        }

        Builder u32(long value)
        {
            return u16((int) (value >> 16)).u16((int) value);
        }

        Builder u64(long value)
        {
            return u32(value >> 32).u32(value);
        }

        Builder bytes(byte[] value)
        {
            out.write(value, 0, value.length);
            return this;
        }

        Builder ascii(String value, int width)
        {
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            for (int i = 0; i < width; i++)
                u8(i < bytes.length ? bytes[i] : ' ');
            return this;
        }

        /** A DDM object or parameter; over 32763 bytes it takes an 8-byte extended length. */
        Builder ddm(int codePoint, byte[] data)
        {
            if (data.length + 4 <= 0x7FFF)
                return u16(data.length + 4).u16(codePoint).bytes(data);
            return u16(0x8008).u16(codePoint).u32(data.length).bytes(data);
        }

        Builder ddm(int codePoint, Builder data)
        {
            return ddm(codePoint, data.build());
        }

        Builder text(int codePoint, String value)
        {
            return ddm(codePoint, value.getBytes(StandardCharsets.ISO_8859_1));
        }

        int size()
        {
            return out.size();
        }

        byte[] build()
        {
            return out.toByteArray();
        }
    }
}
