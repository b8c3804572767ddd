/*
 * A mutable int holder whose members match the names Util's reflective writeObject and readObject
 * call: it writes one int, reads one int whatever the version, and reports version 0 and id
 * "INTEXT".
 */
package com.quaberio.cn1diloti.validation.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntegerExt {

	private int i;

	public IntegerExt() {
		i = 0;
	}

	public IntegerExt(int i) {
		this.i = i;
	}

	public final int getInt() {
		return i;
	}

	public final void setInt(int i) {
		this.i = i;
	}

	public int getVersion() {
		return 0;
	}

	public void externalize(DataOutputStream out) throws IOException {
		out.writeInt(this.i);
	}

	public void internalize(int version, DataInputStream in) throws IOException {
		this.i = in.readInt();
	}

	public String getObjectId() {
		return "INTEXT";
	}

}
