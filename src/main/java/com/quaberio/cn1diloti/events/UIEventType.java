/*
 * Integer codes for UIEvent.eventType, distinct from 1 to 11. The numbers overlap GameEventType's
 * codes, so the event's class, not the number, decides which set of codes applies.
 */
package com.quaberio.cn1diloti.events;

public final class UIEventType {

	public static final int ON_CREATE                     =    1;
	public static final int ON_DESTROY                    =    2;
	public static final int MODEL                         =    3;
	public static final int REQ_DROP                      =    4;
	public static final int REQ_TAKE                      =    5;
	public static final int REQ_JOIN                      =    6;
	
	public static final int END_OF_MOVE                   =    7;
	
	public static final int END_OF_DEAL                   =    8;
	
	public static final int GAME_RESULT_WINDOW_CLOSE      =    9;
	
	public static final int MATCH_RESULT_WINDOW_CLOSE     =   10;

	public static final int TIE_RESULT_WINDOW_CLOSE     =   11;

}
