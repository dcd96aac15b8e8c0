/*
 * Gzip helpers for request and reply bodies, plus a splitter that cuts one body into consecutive
 * byte blocks from a comma-separated list of lengths.
 */
package cn.com.dallanor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 服务器返回数据的解压（gzip）与分块
 */
public class ZipStr {

	/**
	 * 按lengthn头（逗号隔开的各块字节数，如"120,98"）把返回数据切成多块
	 * @param data 返回数据
	 * @param lengthn 各块长度
	 * @return 各块数据
	 * @throws IOException 长度与数据不符
	 */
	public static List<byte[]> splitByte(byte[] data, String lengthn) throws IOException {
		List<byte[]> parts = new ArrayList<byte[]>();
		int pos = 0;
		try {
			// A 218-byte body with "120,98" yields bytes 0–119 and 120–217. Bytes beyond the
			// listed total are ignored, while a negative or overrunning length throws.
			for (String length : lengthn.split(",")) {
				int size = Integer.parseInt(length.trim());
				if (size < 0 || pos + size > data.length) {
					throw new IOException("lengthn " + lengthn + " exceeds body of " + data.length + " bytes");
				}
				byte[] part = new byte[size];
				System.arraycopy(data, pos, part, 0, size);
				parts.add(part);
				pos += size;
			}
		} catch (NumberFormatException e) {
			throw new IOException("bad lengthn " + lengthn);
		}
		return parts;
	}

	/**
	 * gzip压缩
	 * @param data 原数据
	 * @return 压缩后的数据
	 */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// close finishes the stream and writes the gzip trailer; reading the bytes out before
		// close would give truncated data.
		gzip.close();
		return out.toByteArray();
	}

	/**
	 * 解压gzip数据
	 * @param data 压缩数据
	 * @return 解压后的数据
	 * @throws IOException 不是gzip数据
	 */
	public static byte[] uncompress(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at the end; a zero-length read just continues the loop.
		while ((n = in.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
