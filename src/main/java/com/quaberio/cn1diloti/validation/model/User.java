/*
 * Defines what the program needs from any game participant: role flags, a hand it can fill, search
 * and empty, claims of taken cards and xeris, the legal takes and joins on a board, a way to
 * obtain or generate a move, notice of each move and of the game's end, and scoring.
 */
package com.quaberio.cn1diloti.validation.model;

import com.quaberio.cn1diloti.validation.controller.EndGame;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.controller.Score;
import com.quaberio.cn1diloti.validation.lang.ParseException;

import java.io.IOException;
import java.util.List;

public interface User {

	boolean isHost();
	
	boolean isThirdPerson();

	boolean isAutomated();

	boolean isGUI();
	
	int handSize();

	boolean handContains(Card2 card);

	Deck2 createDeck(int game_count);

	void clearHand();

	void claim(Card2 card);

	void claim(List<Card2> board_cards);
	
	void claimXeri();

	void addCardToHand(Card2 card);

	void removeCardFromHand(Card2 card);

	/**
	 * Returns a hand card of the value other than exclude, or null when there is none.
	 */
	Card2 getValueFromHand(int value, Card2 exclude);

	boolean handIsEmpty();

	List<Move> getAllTakes(Board board);

	List<Move> getAllJoins(Board board);

	void postEndOfGameTake(String user_tostring, boolean is_third_person, List<Card2> cards);

	Move getAutoMove(Board board, int move_number) throws ParseException;

	void postMove(Move move, int move_number, boolean is_xeri);

	Move getMove(int move_number) throws IOException;

	void gameEnd(EndGame end_game);

	void reset();
	
	Boolean isReady();

	Score getScore(List<Score> scores);

}
