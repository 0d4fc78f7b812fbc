/*
 * Writes one object to a path with Java serialization and reads it back; each call opens and
 * closes its own stream, and any failure to open, write or read is thrown to the caller.
 */
package com.letv.adlib.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps one serialized object in a file. */
public class FileCache {

	public void saveObject(Object object, String path) throws Exception {
		// The object and everything it references must be Serializable, or writeObject throws.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
	}

	public Object getObject(String path) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public void deleteObject(String path) {
		// The result of delete is ignored, so a missing file passes silently.
		new File(path).delete();
	}
}
