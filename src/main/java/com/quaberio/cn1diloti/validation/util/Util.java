package com.quaberio.cn1diloti.validation.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes and reads objects by id: an object goes out as its getObjectId() and getVersion()
 * followed by its externalize(DataOutputStream), and comes back as a new instance of the class
 * registered for that id, filled by internalize(int, DataInputStream). The methods are found by
 * reflection, since the classes share no interface.
 */
public class Util {

	private static final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

	public static void register(String id, Class<?> clazz) {
		classes.put(id, clazz);
	}

	/**
	 * Throws IOException for an id that was never registered or a class that cannot be built.
	 */
	public static Object readObject(DataInputStream dis) throws IOException {
		final String id = dis.readUTF();
		final int version = dis.readInt();
		final Class<?> clazz = classes.get(id);
		if (clazz == null) {
			throw new IOException("no class registered for id " + id);
		}
		try {
			final Object o = clazz.getConstructor().newInstance();
			clazz.getMethod("internalize", int.class, DataInputStream.class).invoke(o, version, dis);
			return o;
		} catch (ReflectiveOperationException roe) {
			throw new IOException("cannot read " + id + " as " + clazz.getName(), roe);
		}
	}

	public static void writeObject(Object message, DataOutputStream dos) throws IOException {
		final Class<?> clazz = message.getClass();
		try {
			dos.writeUTF((String) clazz.getMethod("getObjectId").invoke(message));
			dos.writeInt((Integer) clazz.getMethod("getVersion").invoke(message));
			clazz.getMethod("externalize", DataOutputStream.class).invoke(message, dos);
		} catch (ReflectiveOperationException roe) {
			throw new IOException("cannot write " + clazz.getName(), roe);
		}
	}

}
