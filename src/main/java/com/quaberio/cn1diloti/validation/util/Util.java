package com.quaberio.cn1diloti.validation.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Every method throws Error; registering or serialising objects through this class always fails.
 */
public class Util {

	public static void register(String pieceId, Class<?> clazz) {
		throw new Error("not implemented");
	}

	public static Object readObject(DataInputStream dis) throws IOException {
		throw new Error("not implemented");
	}

	public static void writeObject(Object message, DataOutputStream dos) throws IOException {
		throw new Error("not implemented");
	}

}
