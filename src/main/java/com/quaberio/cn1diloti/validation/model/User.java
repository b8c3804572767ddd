package com.quaberio.cn1diloti.validation.model;

import com.quaberio.cn1diloti.validation.controller.EndGame;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.controller.Score;
import com.quaberio.cn1diloti.validation.lang.ParseException;

import java.io.IOException;
import java.util.List;

/**
 * A player seat, human, automated or third person, holding a hand and choosing moves.
 */
public interface User {

	boolean isHost();
	
	boolean isThirdPerson();

	boolean isAutomated();

	boolean isGUI();
	
	int handSize();

	boolean handContains(Card2 card);

	Deck2 createDeck(int max_num);

	void clearHand();

	void claim(Card2 card);

	void claim(List<Card2> children);
	
	void claimXeri();

	void addCardToHand(Card2 card);

	void removeCardFromHand(Card2 card);

	/**
	 * temp may be used as a probe card for the lookup; the result is the matching hand card.
	 */
	Card2 getValueFromHand(int value, Card2 temp);

	boolean handIsEmpty();

	List<Move> getAllTakes(Board board);

	List<Move> getAllJoins(Board board);

	/**
	 * Called at game end with the cards left on the board.
	 */
	void postEndOfGameTake(String stoningName, boolean isPlayer, List<Card2> board);

	Move getAutoMove(Board board, int score) throws ParseException;

	void postMove(Move move, int score, boolean is_basra);

	Move getMove(int score) throws IOException;

	void gameEnd(EndGame stoning);

	void reset();
	
	Boolean isReady();

	Score getScore(List<Score> scores);

}
