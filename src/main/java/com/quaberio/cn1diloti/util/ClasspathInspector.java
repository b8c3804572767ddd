/*
 * At class load, checks whether any classpath entry contains "org.junit" or "mockable-android".
 * Switchboard reads this flag to deliver game events inline rather than through the main looper.
 */
package com.quaberio.cn1diloti.util;

import java.io.File;

public class ClasspathInspector {

	public static final boolean IS_JUNIT_IN_CLASSPATH;

	static {
		final String classpath = System.getProperty("java.class.path");
		final String[] classpathEntries = classpath.split(File.pathSeparator);
		boolean found = false;
		for (String classpathEntry : classpathEntries) {
			if (classpathEntry.contains("org.junit") || classpathEntry.contains("mockable-android")) {
				found = true;
				break;
			}
		}
		IS_JUNIT_IN_CLASSPATH = found;
	}

}
