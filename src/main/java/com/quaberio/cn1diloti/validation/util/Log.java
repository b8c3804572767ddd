/*
 * Prints a message line to standard output.
 */
package com.quaberio.cn1diloti.validation.util;

public class Log {

	public static void p(String msg) {
		System.out.println(msg);
	}
	
}
