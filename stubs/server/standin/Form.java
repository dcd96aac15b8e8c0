/*
 * Part of the test servers that stand in for the outside services (not a real service): reads
 * the fields and files of a form the SDK sends, url-encoded in a query or a body, or multipart.
 */
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Form {
	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	/** The fields of a url-encoded query (the part after '?', may be null). */
	public static Form ofQuery(String query) {
		Form form = new Form();
		form.addEncoded(query);
		return form;
	}

	/** The fields and files of a request body, url-encoded or multipart as its content type says. */
	public static Form ofBody(byte[] body, String contentType) {
		Form form = new Form();
		if (contentType != null && contentType.startsWith("multipart/")) {
			form.addMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			form.addEncoded(new String(body, StandardCharsets.UTF_8));
		}
		return form;
	}

	private void addEncoded(String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		try {
			for (String pair : encoded.split("&")) {
				int index = pair.indexOf('=');
				if (index > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Each part: headers, a blank line, the content, then CRLF and the next boundary line. */
	private void addMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0) {
				break;
			}
			int contentStart = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart) + 4;
			String headers = new String(body, headersStart, contentStart - headersStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, contentStart, next - 2);
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				files.put(name, content);
			} else {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String attribute) {
		String key = " " + attribute + "=\"";
		int index = headers.indexOf(key);
		if (index < 0) {
			return null;
		}
		int begin = index + key.length();
		return headers.substring(begin, headers.indexOf('"', begin));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
