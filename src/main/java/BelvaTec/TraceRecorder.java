/*
 * Writes one HTTP exchange to the trace file named in a shared TraceSettings. onData appends bytes
 * with direction 1 to the settings' response buffer. onHeaders, also only for direction 1, stores
 * headers and the request body on the settings, then calls buildSummary. buildSummary appends a
 * summary line and a body block to the file. The summary joins "Key=value" parts with " | ": line
 * ranges for each recorded section of the body, then flags copied from the settings.
 * markInterrupted sets a flag that the next summary can report; onHeaders clears it after the
 * summary is written.
 */
package BelvaTec;

/**
 * Records request/response data for traces
 */

public class TraceRecorder
{
	private final TraceSettings connection;
	/**
	 * Set only by markInterrupted and cleared after each summary, so it covers at most one
	 * exchange.
	 */
	private boolean interrupted;

	public TraceRecorder(TraceSettings connection)
	{
		this.connection = connection;
	}
	
	public void markInterrupted()
	{
		interrupted = true;
	}
	
	/**
	 * Response bytes build up here until buildSummary clears the buffer; a failed write is
	 * ignored.
	 */
	public void onData(int dir, byte[] buffer, int offset, int length)
	{
		if (dir == 1)
		{
			try
			{
				connection.responseBuffer.write(buffer, offset, length);
			}
			catch (DriverException ignored) {}
		}
	}
	
	public void onHeaders(HttpTransaction headers, HttpRequestTree tree, String legacyContentType, int dir, String newCharset)
	{
		if (dir == 1)
		{
			String headerText = headers.getProperty("SentHeaders");
			String bodyText = headers.getResponseHeaders();
			
			// CRLF pairs are replaced by the configured separator, so the line counting later,
			// which splits on that separator, sees them as line breaks.
			if (!connection.lineSeparator.equals("\r\n"))
			{
				headerText = StringUtil.replace(headerText, "\r\n", connection.lineSeparator);
				bodyText = StringUtil.replace(bodyText, "\r\n", connection.lineSeparator);
			}
			
			String encContentType = headers.getContentType();
			connection.requestHeaders = headerText.trim();
			connection.responseHeaders = bodyText.trim();
			
			// Once either flag is set on the settings it stays set for later exchanges. A non-text
			// request content type or response charset is what turns it on.
			connection.encodeRequest = connection.encodeRequest || (!tree.isTextContentType(encContentType));
			connection.encodeResponse = connection.encodeResponse || (!tree.isTextContentType(newCharset));
			
			try
			{
				// A request body that fails to decode is stored as empty, which buildSummary then
				// treats as absent and records as RequestLines=-1,-1.
				if (connection.encodeRequest)
				{
					connection.requestBody = StringUtil.encode(headers.getRequestBody());
				}
				else
				{
					connection.requestBody = StringUtil.decode(headers.getRequestBody(), legacyContentType);
				}
			}
			catch (DriverException undecodable)
			{
				connection.requestBody = "";
			}
			
			buildSummary(tree.getUrl(), headers.getMethod(), headers.getStatusLine(), encContentType);
			interrupted = false;
		}
	}
	
	private void buildSummary(String urlString, String method, String response, String contentType)
	{
		// A null omit flag counts as "not omitted".
		Boolean left = connection.omitRequest;
		Boolean left1 = connection.omitResponse;
		StringBuilder summary = new StringBuilder();
		int start = 0;
		int last = start;
		StringBuilder body = new StringBuilder();
		
		if (connection.validateMethod)
			if (summary.length() > 0)
				summary.append(" | ").append("ValidateHTTPMethod=").append(method.toUpperCase());
			else
				summary.append("ValidateHTTPMethod=").append(method.toUpperCase());
		
		// Pull out request header data into the summary if user has asked for it
		if (connection.recordRequestHeaders && (left == null ? true : !left))
		{
			start = start + 2;
			int numLines = StringUtil.split(connection.requestHeaders, connection.lineSeparator).length;
			
			if (summary.length() > 0)
				summary.append(" | ");
			
			last = start + numLines - 1;
			summary.append("RequestHeaders=").append(start).append(",").append(last);
			start = last;
			
			body.append(connection.requestHeaders).append(connection.lineSeparator);
			appendNewline(connection, body);
		}
		
		// Pull out request data into the summary if user has asked for it and it's present
		if (connection.recordRequest && (!StringUtil.isNullOrEmpty(connection.requestBody)) && (left == null ? true : !left))
		{
			start = start + 2;
			int numLines = StringUtil.split(connection.requestBody, connection.lineSeparator).length;
			
			if (summary.length() > 0)
				summary.append(" | ");;
			
			last = start + numLines - 1;
			summary.append("RequestLines=").append(start).append(",").append(last);
			start = last;
			
			// Guess type of content
			String content = "TEXT";
			String req = connection.requestBody.trim();
			
			// A form content type wins over sniffing the body; otherwise the first non-blank
			// character picks XML or JSON, and TEXT is the default.
			if (StringUtil.equalsIgnoreCase(contentType, "application/x-www-form-urlencoded"))
				content = "URL";
			else if (req.startsWith("<"))
				content = "XML";
			else if (req.startsWith("{") || req.startsWith("["))
				content = "JSON";
			
			summary.append(" | ").append("ValidateRequest=").append(content);
			
			if (connection.encodeRequest)
			{
				if (summary.length() > 0)
					summary.append(" | ");
				summary.append("EncodeRequest");
			}
			
			body.append(req.trim()).append(connection.lineSeparator);
			appendNewline(connection, body);
		}
		else
		{
			if (summary.length() > 1)
				summary.append(" | ");
			summary.append("RequestLines=-1,-1");
		}
		
		// Status code
		if (connection.validateStatusCode)
		{
			// The second space-separated token of the status line, e.g. 200 from "HTTP/1.1 200
			// OK", becomes StatusCode; a line with fewer tokens adds nothing.
			String[] responseParts = StringUtil.split(response, true, " ");
			if (responseParts.length >= 2)
			{
				if (summary.length() > 0)
					summary.append(" | ");
				summary.append("StatusCode=").append(responseParts[1]);
			}
		}
		
		// Pull out the response header data into the summary if user has asked for it and it's present
		if (connection.recordResponseHeaders && (!StringUtil.isNullOrEmpty(connection.responseHeaders)) && (left1 == null ? true : !left1))
		{
			start = start + 2;
			int numLines = StringUtil.split(connection.responseHeaders, connection.lineSeparator).length;
			
			if (summary.length() > 0)
				summary.append(" | ");
			
			last = start + numLines - 1;
			summary.append("ResponseHeaders=").append(start).append(",").append(last);
			start = last;
			
			body.append(connection.responseHeaders).append(connection.lineSeparator);
			appendNewline(connection, body);
		}
		
		// Pull out the response data into the summary if user has asked for it and it's present
		if (connection.recordResponse && (left1 == null ? true : !left1))
		{
			String response1 = "";
			if (connection.encodeResponse)
			{
				try
				{
					response1 = StringUtil.encode(connection.responseBuffer.toByteArray());
				}
				catch (DriverException ignored) {}
			}
			else
			{
				response1 = StringUtil.decodeText(connection.responseBuffer.toByteArray());
			}
			// The response buffer is reset here, or below when the response is not recorded, so
			// bytes do not carry over to later calls.
			connection.responseBuffer.clear();
			
			if (connection.encodeResponse)
			{
				if (summary.length() > 0)
					summary.append(" | ");
				summary.append("EncodeResponse");
			}
			
			if (!response1.trim().equals(""))
			{
				start += 2;
				// Bare LF line ends become CRLF, and both the line count and the written text come
				// from this converted string.
				String resString = StringUtil.replaceRegex(response1, "(?<!\\r)\\n", "\r\n");
				int numLines = StringUtil.split(resString, connection.lineSeparator).length;
				
				if (summary.length() > 0)
					summary.append(" | ");
				last = start + numLines - 1;
				summary.append("ResponseLines=").append(start).append(",").append(last);
				
				body.append(resString.trim()).append(connection.lineSeparator);
				appendNewline(connection, body);
			}
			else
			{
				if (summary.length() > 0)
					summary.append(" | ");
				summary.append("ResponseLines=-1,-1");
			}
		}
		else
		{
			connection.responseBuffer.clear();
		}
		
		if (connection.ignoreOrder)
		{
			if (summary.length() > 0) summary.append(" | ");
			summary.append("IgnoreOrder");
		}

		if (connection.validateRequestHeaders)
		{
			if (summary.length() > 0) summary.append(" | ");
			summary.append("ValidateRequestHeaders");
		}
		
		if (connection.caseInsensitive)
		{
			if (summary.length() > 0) summary.append(" | ");
			summary.append("CaseInsensitive");
		}

		if (connection.resetConnection)
		{
			if (summary.length() > 0) summary.append(" | ");
			summary.append("RessetConnection");
		}

		if (connection.recordInterrupted && interrupted)
		{
			if (summary.length() > 0) summary.append(" | ");
			summary.append("Interrupted");
		}

		if (connection.validateUrl)
		{
			if (summary.length() > 0) summary.append(" | ");
			// Pipes in the URL become %7C so they cannot be read as the " | " delimiter.
			summary.append("ValidateURL=").append(StringUtil.replace(urlString, "|", "%7C"));
		}
		
		if (!StringUtil.isNullOrEmpty(connection.skipUrlParameters))
		{
			if (summary.length() > 0) summary.append(" | ");
			summary.append("SkipURLParameters=").append(connection.skipUrlParameters);
		}
		
		if (!StringUtil.isNullOrEmpty(connection.skipRequestElements))
		{
			if (summary.length() > 0) summary.append(" | ");
			summary.append("SkipRequestElements=").append(connection.skipRequestElements);
		}
		
		if (!StringUtil.isNullOrEmpty(connection.skipHeaders))
		{
			if (summary.length() > 0) summary.append(" | ");
			summary.append("SkipHeaders=").append(connection.skipHeaders);
		}
		
		// NextData is three past the last recorded line. For example, last 7 gives NextData=10,
		// and with nothing recorded it is 3.
		if (summary.length() > 0) summary.append(" | ");
		summary.append("NextData=").append(last + 3);
		summary.append(connection.lineSeparator);
		
		// -- SAVE SUMMARY
		try
		{
			// The summary is written before its body; a failed write is ignored and the trace
			// simply lacks that entry.
			StringUtil.writeText(summary.toString(), connection.traceFile, true);
			StringUtil.writeText(body.toString(), connection.traceFile, true);
		}
		catch (DriverException ignored) {}
	}
	
	/**
	 * Adds the blank line after each section that the +2 start offsets in buildSummary account
	 * for.
	 */
	private static void appendNewline(TraceSettings connection, StringBuilder sb)
	{
		sb.append(connection.lineSeparator);
	}
}
