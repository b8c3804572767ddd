/*
 * Tags who produced a status; ME and OTHER count as primary, SYSTEM does not.
 */
package com.quaberio.cn1diloti.controller;

public enum StatusOriginator {
	ME(true),
	OTHER(true),
	SYSTEM(false);

	public final boolean isPrimary;

	StatusOriginator(boolean isPrimary) { this.isPrimary = isPrimary; }

}
