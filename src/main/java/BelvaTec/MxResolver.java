/*
 * Looks up mail exchanger (MX) records over DNS on UDP port 53. sendQuery builds one MX query for
 * the part of its argument after the last '@' and sends it. When a timeout is set, it then waits
 * on the shared lock until a reply clears the pending id or time runs out. handleResponse parses
 * replies and reports each MX record or error through notifyResult to an optional listener. It
 * keeps the exchange with the lowest preference in mailServer. The pending field links the two
 * sides: it is cleared by a matching reply, an error, a timeout or the end of sendQuery.
 */
package BelvaTec;

public class MxResolver extends UdpComponent
{
    private String mailServer = "";
    private String domain = "";

    /**
     * Id for the next query, kept within 1 to 0x7fff so that zero can mean nothing is pending.
     */
    protected int queryId = 1;

    /**
     * Id of the query sendQuery is waiting for, or 0 when none is.
     */
    private int pending = 0;
    private String statusText = "";

    /**
     * Set only when the host object implements MxListener; otherwise results are held only in this
     * object's fields.
     */
    private MxListener listener = null;

    public MxResolver(Object host, Object id)
    {
        super(host, id);

        if (host instanceof MxListener)
        {
            this.listener = (MxListener) host;
        }

        reset();
    }

    private void reset()
    {
        this.mailServer = "";
        this.domain = "";
        this.queryId = 1;
        this.pending = 0;
        this.statusText = "";

        try
        {
            this.setDnsPort(53);
        }
        catch (ProtocolException e)
        {
            // ignore
        }
    }

    public void sendQuery(String domain) throws ProtocolException
    {
        synchronized (this.lock)
        {
            // A null or empty domain clears the result fields and deactivates the socket instead
            // of sending; clearDomain uses this path.
            if (domain == null || domain.length() == 0)
            {
                this.mailServer = "";
                this.statusText = "";
                this.pending = 0;

                try
                {
                    this.setActive(false);
                }
                catch (ProtocolException e)
                {
                    // ignore
                }

                return;
            }

            // Only one waiting query at a time: a second call during a wait fails with code 530.
            if (this.pending != 0)
            {
                throw new ProtocolException(530, "Busy performing current action.");
            }

            // Without a positive timeout pending stays 0, so the wait loop below is skipped and
            // the call returns right after sending.
            if (this.timeout > 0)
            {
                this.pending = this.queryId;
            }
        }

        this.mailServer = "";
        this.statusText = "";
        this.domain = domain;
        byte[] bytes = ByteUtil.toBytes(domain);

        // Starts after the last '@', so for a mail address only the domain part is queried; with
        // no '@', lastIndexOf gives -1 and the start is 0.
        int initialCharacterIndex = domain.lastIndexOf('@') + 1;

        // Size is the 12-byte header, the encoded name and 5 trailing bytes. For "ab.cd" the name
        // takes 2,a,b,2,c,d, which is 6 bytes. A zero terminator and the 4 bytes of type and class
        // follow, giving 12 + 6 + 5 = 23, the same as 13 + 5 + 5.
        byte[] data = new byte[13 + domain.length() - initialCharacterIndex + 5];
        int offset = 0;

        // DNS header: the query id in two bytes, flags with only the recursion-desired bit set,
        // one question, and zero answer, authority and additional counts.
        data[offset++] = (byte) (this.queryId >> 8);
        data[offset++] = (byte) (this.queryId & 0xff);
        data[offset++] = 1;
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 1;
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 0;

        int position = initialCharacterIndex;
        int digit;

        // each dot-separated label is written as a length byte followed by its characters
        do
        {
            int number;
            // 46 is the '.' character; each pass writes one label, and when no dot remains the
            // rest of the text forms the last label.
            digit = domain.indexOf(46, position);

            if (digit == (-1))
            {
                number = domain.length() - position;
            }
            else
            {
                number = digit - position;
            }

            data[offset++] = (byte) number;
            System.arraycopy(bytes, position, data, offset, number);
            offset += number;
            position = digit + 1;
        }
        while (digit != (-1));

        // A zero byte ends the name, followed by type 15 (MX) and class 1 (IN), both big-endian.
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 15;
        data[offset++] = 0;
        data[offset++] = 1;
        // Advances the id for the next query; 0x7fff wraps to 0, which is then bumped to 1.
        this.queryId += 1;
        this.queryId &= 0x7fff;

        if (this.queryId == 0)
        {
            this.queryId += 1;
        }

        try
        {
            // Start of the wait; the deadline is this time plus timeout times timeoutUnit.
            long expiryTime = System.currentTimeMillis();

            if (!this.isActive())
            {
                this.setActive(true);
            }

            this.send(data);

            synchronized (this.lock)
            {
                // Rechecks after every wait, since waking alone does not mean pending was cleared;
                // once the remaining time reaches zero it throws code 201.
                while (this.isActive() && this.pending != 0)
                {
                    int timeRemaining = (int) (expiryTime + (this.timeout * this.timeoutUnit)
                        - System.currentTimeMillis());

                    if (timeRemaining <= 0)
                    {
                        // timeout
                        throw new ProtocolException(201, "Timeout.");
                    }

                    this.waitForResponse(timeRemaining);
                }
            }
        }
        finally
        {
            // Clears pending on every exit, including a timeout or a failed send, so the next
            // sendQuery is not refused as busy.
            synchronized (this.lock)
            {
                this.pending = 0;
            }
        }
    }

    @Override
    void clearDomain()
    {
        this.sendQuery((String) null);
    }

    public void setDnsPort(int port) throws ProtocolException
    {
        this.setRemotePort(port);
    }

    public String getDnsServer()
    {
        return this.getRemoteHost();
    }

    // reads a possibly compressed DNS name and returns the offset just past it
    private int readName(byte[] buffer, int offset, StringBuffer sb)
    {
        // Past the zero byte for a plain name, or past the first two-byte pointer for a compressed
        // one. Example: bytes 3,a,b,c,0 at 12 give "abc" and return 17, while a pointer 0xC0 0x0C
        // at 30 jumps to 12 and returns 32.
        if (offset >= buffer.length)
        {
            return buffer.length;
        }

        int offsetBefore = 0;
        // Counts pointer jumps; more jumps than there are buffer bytes means a pointer loop, and
        // reading stops.
        int jumps = 0;

        while (offset < buffer.length && buffer[offset] != 0)
        {
            // A byte with either of its top two bits set is taken as a pointer, and its low 14
            // bits give the new offset.
            if ((buffer[offset] & 0xc0) > 0)
            {
                if (offset + 1 >= buffer.length || ++jumps > buffer.length)
                {
                    return (offsetBefore > 0) ? offsetBefore : buffer.length;
                }

                if (offsetBefore == 0)
                {
                    offsetBefore = offset + 2;
                }

                offset = ByteUtil.readInt(buffer, offset, 2) & 0x3fff;
            }
            else
            {
                int labelLength = buffer[offset];

                // A label that runs past the buffer ends reading, keeping the name gathered so
                // far.
                if (offset + 1 + labelLength > buffer.length)
                {
                    return (offsetBefore > 0) ? offsetBefore : buffer.length;
                }

                if (sb.length() > 0)
                {
                    sb.append('.');
                }

                sb.append(ByteUtil.readString(buffer, offset + 1, labelLength));
                offset += labelLength + 1;
            }
        }

        // The buffer ended before a zero byte, so the name is cut short.
        if (offset >= buffer.length)
        {
            return (offsetBefore > 0) ? offsetBefore : buffer.length;
        }

        return (offsetBefore > 0) ? offsetBefore : (offset + 1);
    }

    @Override
    public void handleResponse(byte[] data, String address, int port)
    {
        StringBuffer sb = new StringBuffer();

        // Replies shorter than the 12-byte header are dropped without notifying anyone.
        if (data.length < 12)
        {
            return;
        }

        int queryId = ByteUtil.readInt(data, 0, 2);
        // The response code is the low 4 bits of byte 3; a nonzero code maps to a status text and
        // is reported with the question name only.
        int errorCode = data[3] & 15;
        int offset = 12;
        boolean async = false;

        if (errorCode != 0)
        {
            switch (errorCode)
            {
                case 1:
                {
                    this.statusText = "Format error";
                    break;
                }
                case 2:
                {
                    this.statusText = "Server failure";
                    break;
                }
                case 3:
                {
                    this.statusText = "Name error";
                    break;
                }
                case 4:
                {
                    this.statusText = "Not implemented";
                    break;
                }
                case 5:
                {
                    this.statusText = "Refused";
                    break;
                }
                default:
                {
                    this.statusText = "Unknown Error";
                }
            }

            // The question name starts right after the header at 12, so the error report carries
            // it.
            this.readName(data, offset, sb);
            this.notifyResult(queryId, sb.toString(), "", 0, 0, errorCode, this.statusText, async);
            return;
        }

        int questionCount = ByteUtil.readInt(data, 4, 2);
        int answerCount = ByteUtil.readInt(data, 6, 2);
        ByteUtil.readInt(data, 8, 2);
        ByteUtil.readInt(data, 10, 2);

        // A reply without answers is reported with code 100; being nonzero, it also wakes a
        // waiting sender through notifyResult.
        if (answerCount == 0)
        {
            this.statusText = "No mail servers were found.";
            this.notifyResult(queryId, sb.toString(), "", 0, 0, 100, this.statusText, async);
            return;
        }

        // Skips each question, reading its name and then 4 bytes of type and class; the names
        // gathered in sb go along with every report.
        for (int i = 0; i < questionCount; i++)
        {
            offset = this.readName(data, offset, sb);
            offset += 4;
        }

        String lowestPriorityMailServer = "";
        int lowestPriorityLimitUpper = 65535;

        for (int i = 0; i < answerCount; i++)
        {
            StringBuffer auxSb = new StringBuffer();
            offset = this.readName(data, offset, auxSb);

            // Each answer holds a name, type, class, 4-byte TTL and data length, then the data.
            // Offset moves past the data whatever the type, so non-MX records are skipped.
            int questionType = ByteUtil.readInt(data, offset, 2);
            offset += 2;
            int questionClass = ByteUtil.readInt(data, offset, 2);
            offset += 2;
            int ttl = ByteUtil.readInt(data, offset, 4);
            offset += 4;
            int rdLength = ByteUtil.readInt(data, offset, 2);
            offset += 2;

            if (questionType == 15 && questionClass == 1)
            {
                // MX data is a 2-byte preference followed by the exchange name. Only a strictly
                // lower preference replaces the pick, so with preferences 20, 10, 10 the second
                // record is kept.
                int priority = ByteUtil.readInt(data, offset, 2);
                StringBuffer nsSb = new StringBuffer();
                this.readName(data, offset + 2, nsSb);

                if (priority < lowestPriorityLimitUpper)
                {
                    lowestPriorityLimitUpper = priority;
                    lowestPriorityMailServer = nsSb.toString();
                }

                this.notifyResult(queryId, sb.toString(), nsSb.toString(), priority, ttl, errorCode, "OK", async);
            }

            offset += rdLength;
        }

        this.mailServer = lowestPriorityMailServer;
        this.statusText = "OK";

        // Answer replies clear pending only after every record is reported, and only when the id
        // matches the query being waited for.
        if (queryId == this.pending)
        {
            this.pending = 0;
            LockUtil.signal(this.lock);
        }
    }

    public void notifyResult(int queryId, String questionName, String target, int priority, int ttl, int errorCode, String statusText, boolean async)
    {
        if (this.listener != null)
            this.listener.onResponse(queryId, questionName, target, priority, ttl, errorCode, statusText, async);

        // Wakes the waiting sender, once reported, only when the reply matches the pending id; answers wake it after the last one.
        if (errorCode != 0 && queryId == this.pending)
        {
            this.pending = 0;
            LockUtil.signal(this.lock);
        }
    }

    @Override
    public void onError(int response, String message)
    {
        // Any error releases a waiting sendQuery before the listener is told.
        this.pending = 0;
        LockUtil.signal(this.lock);

        if (this.listener != null)
            this.listener.onError(response, message);
    }
}
