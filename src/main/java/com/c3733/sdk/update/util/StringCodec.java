/*
 * Converts strings to bytes and back through two optional layers: a per-character shift over
 * Base64 text, then gzip. encodeString Base64-encodes, adds a key character from ALPHABET to each
 * character, writes the sums as decimal numbers joined by underscores between a leading "z" and
 * trailing "m", then optionally gzips. readString reverses the layers in the opposite order, so
 * both sides must use the same flag pair.
 */
package com.c3733.sdk.update.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public final class StringCodec {

	/**
	 * Holds 68 key characters; the character at position i is shifted by ALPHABET[i % 68], both
	 * when encoding and decoding.
	 */
	private static final char[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ*!/+=#"
			.toCharArray();

	/**
	 * Decodes the decompressed bytes with the platform default charset and returns null on any
	 * failure, including input that is not gzip data.
	 */
	private static String gunzipToString(InputStream stream) {
		String final_str = null;
		if (null != stream) {
			GZIPInputStream gzipInputStream = null;
			ByteArrayOutputStream outputStream = null;
			try {
				gzipInputStream = new GZIPInputStream(stream);// 创建gzip输入流对象
				outputStream = new ByteArrayOutputStream();
				int len;
				byte[] buf = new byte[1024];
				// 将解压后的内容写入到输出流中
				while (((len = gzipInputStream.read(buf)) > 0)) {
					outputStream.write(buf, 0, len);
				}
				final_str = new String(outputStream.toByteArray());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (gzipInputStream != null) {
					try {
						gzipInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return final_str;
	}

	public static String readString(InputStream stream, boolean needEncrypt, boolean needCompress) {
		String ret = null;
		if (null != stream) {
			if (needCompress) {
				ret = gunzipToString(stream);
			} else {
				ret = DeviceInfo.readStreamToString(stream);
			}
			if (needEncrypt) {
				if (null == ret) {
					return null;
				}
				// Encrypted text must be framed by "z" and "m"; any other content yields an empty
				// string rather than null.
				if (ret.startsWith("z") && ret.endsWith("m")) {
					StringBuffer sb = new StringBuffer(ret);
					sb.deleteCharAt(0);
					sb.deleteCharAt(sb.length() - 1);
					String[] chrs = sb.toString().split("_");
					StringBuffer result = new StringBuffer();
					for (int i = 0; i < chrs.length; i++) {
						int n = Integer.parseInt(chrs[i]);
						// Undoes the shift: token "145" at index 0 minus '0' (48) gives 97, which
						// is 'a'.
						result.append((char) (n - ALPHABET[i % ALPHABET.length]));
					}
					ret = result.toString();
					// The Base64 decoder skips the CRLF breaks that chunked encoding inserted.
					byte[] source = Base64.decodeBase64(ret.getBytes());
					return new String(source);
				} else {
					ret = "";
				}
			}
		}
		return ret;
	}

	// Gzip-compresses all bytes from the input stream into the output stream, then closes the output stream.
	private static void gzipCopy(InputStream from, OutputStream to) throws IOException {
		// Closing zipout also closes the target stream, and finish writes the gzip trailer first.
		GZIPOutputStream zipout = new GZIPOutputStream(to);
		byte[] buf = new byte[1024];
		int n;
		while ((n = from.read(buf, 0, buf.length)) != -1) {
			zipout.write(buf, 0, n);
		}
		zipout.finish();
		zipout.close();
	}

	/**
	 * 字符串加密
	 * 
	 * @param str 要处理的字符串
	 * @param needEncrypt 是否加密
	 * @param needCompress 是否gzip压缩
	 * @return 处理后的byte[]，str为null时返回null
	 */
	public static byte[] encodeString(String str, boolean needEncrypt, boolean needCompress) {

		byte[] result = null;

		if (null == str) {
			return result;
		} else if (!needEncrypt && !needCompress) {
			// With both flags off the result is just the default-charset bytes.
			return str.getBytes();
		}

		String final_str = str;
		if (needEncrypt) {
			if (null != str) {
				byte[] bytes = str.getBytes();
				// Chunked output adds CRLF after every 76 characters; those characters are shifted
				// like any others.
				bytes = Base64.encodeBase64Chunked(bytes);
				str = new String(bytes);

				StringBuffer sb = new StringBuffer();
				char[] chrs = str.toCharArray();
				sb.append("z");
				for (int i = 0; i < chrs.length; i++) {
					// Example: 'Q' (81) at index 1 plus key '1' (49) is written as "130".
					sb.append((int) (chrs[i] + ALPHABET[i % ALPHABET.length]));
					sb.append("_");
				}
				// Drops the trailing underscore so splitting on "_" yields only number tokens.
				sb.deleteCharAt(sb.length() - 1);
				sb.append("m");
				final_str = sb.toString();
			} else {
				final_str = "";
			}
		}

		if (needCompress) {
			// Compression is applied last so readString can gunzip before unshifting.
			result = gzipCompress(final_str.getBytes());
		} else {
			result = final_str.getBytes();
		}
		return result;
	}

	/**
	 * gzip压缩byte[]
	 * 
	 * @param buffer 要压缩的byte[]
	 * @return 压缩完成后的byte[]，失败时返回null
	 */
	private static byte[] gzipCompress(byte[] buffer) {
		byte[] result = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			gzipCopy(bis, bos);
			// Closing a ByteArrayOutputStream keeps its buffer, so the bytes are complete after
			// gzipCopy closed it.
			result = bos.toByteArray();
			bos.flush();
			bos.close();
			bis.close();
		} catch (Exception e) {
			// On failure null is returned, and encodeString passes that null to its caller.
			e.printStackTrace();
		}
		return result;
	}

}
