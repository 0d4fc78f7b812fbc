/*
 * Stream, zip and hash helpers for the ad SDK's files; read and unzipFile share one private copy
 * loop that moves 4096-byte chunks until the end of the stream. getWebDataStream leaves its stream
 * for the caller to close, while read and unzipFile close what they handle even when a step
 * throws.
 */
package com.letv.adlib.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonUtility {

	/**
	 * Connect and read timeout in milliseconds, ten seconds each.
	 */
	private static final int TIMEOUT = 10000;

	public static InputStream getWebDataStream(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn.getInputStream();
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			// in is closed even when copy throws; the bytes read so far are then lost along with
			// the exception.
			in.close();
		}
		return out.toByteArray();
	}

	/** Extracts the zip's files into the folder. */
	public static void unzipFile(String zipPath, String folder) throws Exception {
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made here because a file entry may come before, or without,
				// an entry for its folder.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					// copy reads the zip only to the end of the current entry, so each file gets
					// just its own bytes.
					copy(zip, out);
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	/** The file's md5, in lower-case hex. */
	public static String MD5Helper(File file) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// The whole file is read into memory before hashing, and read closes the stream.
		byte[] digest = md5.digest(read(new FileInputStream(file)));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// %02x pads each byte to two digits and prints a negative byte by its unsigned value,
			// e.g. -1 becomes ff.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[4096];
		int read;
		while ((read = in.read(buf)) != -1) {
			out.write(buf, 0, read);
		}
	}
}
