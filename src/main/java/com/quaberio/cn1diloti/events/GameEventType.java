/*
 * Integer codes for GameEvent.eventType, all distinct, from 1 to 17. Switchboard never delivers
 * NOP events to the responder; its UI reader enqueues a NOP at shutdown to wake the blocked game
 * reader.
 */
package com.quaberio.cn1diloti.events;

public final class GameEventType {
	
	public static final int SHUFFLE_AND_DEAL      =   1;
	public static final int NOP                   =   2;
	public static final int DEAL                  =   3;
	public static final int DO_DROP               =   4;
	public static final int DO_TAKE               =   5;
	public static final int DO_JOIN               =   6;
	public static final int RED_LIGHT             =   7;
	public static final int YELLOW_LIGHT          =   8;
	public static final int GREEN_LIGHT           =   9;
	public static final int GAME_RESULTS          =  10;
	public static final int MATCH_RESULTS         =  11;
	public static final int STATUS                =  12;
	public static final int TIE_RESULTS           =  13;
	public static final int VALIDATION_ERROR      =  14;
	public static final int STATUS_X1              =  15;
	
	public static final int TURN                  =  16;
	
	public static final int POST_EVENT_TO_ANALYTICS = 17;
}
