package com.quaberio.cn1diloti.util;

import java.util.Collections;
import java.util.List;

public class CollectionsTools {

	public static <T> void swap(List<T> list, int i, int j) {
		Collections.swap(list, i, j);
	}
}
