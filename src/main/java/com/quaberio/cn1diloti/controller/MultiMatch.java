package com.quaberio.cn1diloti.controller;

import com.quaberio.cn1diloti.EnhancedDilotiValidation;
import com.quaberio.cn1diloti.ValidationModel;
import com.quaberio.cn1diloti.events.GameEvent;
import com.quaberio.cn1diloti.events.GameEventType;
import com.quaberio.cn1diloti.events.Switchboard;
import com.quaberio.cn1diloti.events.UIEvent;
import com.quaberio.cn1diloti.events.UIEventResponder;
import com.quaberio.cn1diloti.events.UIEventType;
import com.quaberio.cn1diloti.util.Pair;
import com.quaberio.cn1diloti.validation.controller.EndGame;
import com.quaberio.cn1diloti.validation.controller.Move;
import com.quaberio.cn1diloti.validation.controller.Score;
import com.quaberio.cn1diloti.validation.lang.ParseException;
import com.quaberio.cn1diloti.validation.model.Board;
import com.quaberio.cn1diloti.validation.model.Card2;
import com.quaberio.cn1diloti.validation.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game controller behind the game screen. It runs on the Switchboard's UI-event reader
 * thread, keeps the screen's latest snapshot as the ValidationModel, checks my moves, chooses the
 * automated players' moves, and decides deals, turns, game ends, scores and matches.
 */
public class MultiMatch implements UIEventResponder, ValidationModel {

	private static final int WINNING_TOTAL = 61;
	private static final int XERI_POINTS = 10;
	private static final int PAUSE_MS = 600;

	private final Switchboard switchboard;
	private final double fourPlayerAdjustment;
	private Player me;
	private Player firstPlayer;
	private Player toMove;
	private Player lastTaker;
	private int moveNumber;
	private final Map<Player, Integer> totals = new LinkedHashMap<>();
	private final Map<Player, Integer> gameScores = new LinkedHashMap<>();
	/**
	 * One scoring user a seat, holding the cards it took and its xeris for EndGame.
	 */
	private final Map<Player, User> scoreUsers = new LinkedHashMap<>();

	private int deckCount;
	private Map<Player, List<CardModel>> handInfo;
	private List<CardModel> faceBoard;
	private List<List<CardModel>> regBoard;
	private Map<Player, Pair<AtomicInteger, AtomicInteger>> joinInfo;

	public MultiMatch(Switchboard switchboard, double fourPlayerAdjustment) {
		this.switchboard = switchboard;
		this.fourPlayerAdjustment = fourPlayerAdjustment;
		switchboard.registerUIEventResponder(this);
	}

	@Override
	public boolean consumeUIEvent(UIEvent uiEvent) {
		switch (uiEvent.eventType) {
			case UIEventType.ON_CREATE:
				me = uiEvent.getPayload(0);
				newMatch();
				break;
			case UIEventType.ON_DESTROY:
				return false;
			case UIEventType.MODEL:
				deckCount = uiEvent.<Integer>getPayload(0);
				handInfo = uiEvent.getPayload(1);
				faceBoard = uiEvent.getPayload(2);
				regBoard = uiEvent.getPayload(3);
				joinInfo = uiEvent.getPayload(4);
				nextStep();
				break;
			case UIEventType.REQ_DROP:
			case UIEventType.REQ_TAKE:
			case UIEventType.REQ_JOIN:
				requestMove(uiEvent);
				break;
			case UIEventType.END_OF_MOVE:
				toMove = uiEvent.<Player>getPayload(0).next();
				break;
			case UIEventType.END_OF_DEAL:
				break;
			case UIEventType.GAME_RESULT_WINDOW_CLOSE:
				closeGame();
				break;
			case UIEventType.MATCH_RESULT_WINDOW_CLOSE:
				newMatch();
				break;
			case UIEventType.TIE_RESULT_WINDOW_CLOSE:
				newGame(firstPlayer.next());
				break;
		}
		return true;
	}

	private void send(int eventType, Object... payload) {
		switchboard.sendGameEvent(new GameEvent(eventType, payload));
	}

	private void newMatch() {
		for (Player player : me.getAllPlayers()) {
			totals.put(player, 0);
		}
		newGame(me);
	}

	private void newGame(Player first) {
		firstPlayer = first;
		toMove = first;
		lastTaker = first;
		moveNumber = 0;
		Board scoreBoard = new Board(null);
		for (Player player : me.getAllPlayers()) {
			scoreUsers.put(player, scoreBoard.newAutoUser(player.playerType, 52, false, 0, false));
		}
		send(GameEventType.STATUS, StatusOriginator.SYSTEM, "New game: " + first.noun + " first");
		send(GameEventType.SHUFFLE_AND_DEAL, first);
	}

	/**
	 * Called with each snapshot, after the screen has shown a deal or a move.
	 */
	private void nextStep() {
		boolean handsEmpty = true;
		for (List<CardModel> hand : handInfo.values()) {
			for (CardModel card : hand) {
				if (card != null) handsEmpty = false;
			}
		}
		if (handsEmpty && deckCount > 0) {
			send(GameEventType.DEAL, toMove);
		} else if (handsEmpty) {
			endGame();
		} else if (toMove == me) {
			send(GameEventType.TURN, me);
			send(GameEventType.STATUS, StatusOriginator.SYSTEM, "Your turn");
			send(GameEventType.GREEN_LIGHT);
		} else {
			send(GameEventType.TURN, toMove);
			Move move;
			try {
				move = validation().getAutoMove(toMove, moveNumber + 1);
			} catch (ParseException pe) {
				throw new IllegalStateException(pe);
			}
			pause(PAUSE_MS);
			doMove(toMove, move.action.name(), toModel(move.hand_card), toModels(move.board_cards), move.join_value);
		}
	}

	private void requestMove(UIEvent uiEvent) {
		Player player = uiEvent.getPayload(0);
		CardModel card = uiEvent.getPayload(1);
		List<CardModel> boardCards = uiEvent.payload.length > 2
				? uiEvent.<List<CardModel>>getPayload(2)
				: Collections.<CardModel>emptyList();
		Integer joinValue = uiEvent.payload.length > 3 ? uiEvent.<Integer>getPayload(3) : null;
		String action = uiEvent.eventType == UIEventType.REQ_DROP ? "d"
				: uiEvent.eventType == UIEventType.REQ_TAKE ? "t" : "j";
		// e.g. "t10d4c6s": the action, the hand card, then the board cards, a join's value last
		StringBuilder moveString = new StringBuilder(action).append(card.getValue()).append(card.suit);
		for (CardModel boardCard : boardCards) {
			moveString.append(boardCard.getValue()).append(boardCard.suit);
		}
		if (joinValue != null) moveString.append(joinValue);
		String reason = validation().validate(moveString.toString(), player);
		if (reason != null) {
			send(GameEventType.VALIDATION_ERROR, reason);
			return;
		}
		// JoinDialog gives a delay, so that the dialog is gone before the join shows
		if (uiEvent.payload.length > 4) pause(uiEvent.<Integer>getPayload(4));
		doMove(player, action, card, boardCards, joinValue);
	}

	private void doMove(Player player, String action, CardModel card, List<CardModel> boardCards, Integer joinValue) {
		moveNumber++;
		if (action.equals("d")) {
			send(GameEventType.DO_DROP, player, card);
		} else if (action.equals("t")) {
			// the first move of a game is never a xeri
			boolean isXeri = moveNumber != 1 && boardCards.size() == boardCardCount();
			User user = scoreUsers.get(player);
			user.claim(toCard2(card));
			for (CardModel boardCard : boardCards) {
				user.claim(toCard2(boardCard));
			}
			if (isXeri) user.claimXeri();
			lastTaker = player;
			send(GameEventType.DO_TAKE, player, card, boardCards, isXeri);
		} else {
			send(GameEventType.DO_JOIN, player, card, boardCards, joinValue);
		}
	}

	/**
	 * The last player who took claims the cards left on the board, and the game is scored.
	 */
	private void endGame() {
		List<CardModel> left = new ArrayList<>(faceBoard);
		for (List<CardModel> slot : regBoard) {
			left.addAll(slot);
		}
		if (!left.isEmpty()) {
			for (CardModel card : left) {
				scoreUsers.get(lastTaker).claim(toCard2(card));
			}
			send(GameEventType.STATUS_X1, lastTaker.verb("take") + " the cards left on the board: " + left);
		}
		Map<String, Player> byName = new LinkedHashMap<>();
		for (Map.Entry<Player, User> entry : scoreUsers.entrySet()) {
			byName.put(entry.getValue().toString(), entry.getKey());
		}
		EndGame endGame = new EndGame(new ArrayList<>(scoreUsers.values()), XERI_POINTS);
		StringBuilder text = new StringBuilder();
		for (Score score : endGame.scores) {
			Player player = byName.get(score.user_name);
			gameScores.put(player, score.getScore());
			text.append(player.noun).append(": ").append(score.card_count).append(" cards, ")
					.append(score.points).append(" points, ").append(score.num_xeris).append(" xeris, score ")
					.append(score.getScore()).append('\n');
		}
		text.append("\nMatch totals:");
		for (Player player : me.getAllPlayers()) {
			text.append('\n').append(player.noun).append(": ").append(totals.get(player) + gameScores.get(player));
		}
		send(GameEventType.GAME_RESULTS, text.toString());
		send(GameEventType.POST_EVENT_TO_ANALYTICS, "Game", "End", me.numPlayers + " players", (long) gameScores.get(me));
	}

	/**
	 * The game's scores join the match totals; the match ends once a total reaches 61, unless the
	 * highest total is shared.
	 */
	private void closeGame() {
		int highest = 0;
		for (Player player : me.getAllPlayers()) {
			totals.put(player, totals.get(player) + gameScores.get(player));
			highest = Math.max(highest, totals.get(player));
		}
		if (highest < WINNING_TOTAL) {
			newGame(firstPlayer.next());
			return;
		}
		List<Player> leaders = new ArrayList<>();
		StringBuilder text = new StringBuilder();
		for (Player player : me.getAllPlayers()) {
			if (totals.get(player) == highest) leaders.add(player);
			text.append(player.noun).append(": ").append(totals.get(player)).append('\n');
		}
		if (leaders.size() > 1) {
			send(GameEventType.TIE_RESULTS, text + "\nTie at " + highest + ": the match goes on.");
		} else {
			Player winner = leaders.get(0);
			send(GameEventType.MATCH_RESULTS, text + "\n" + (winner.isMe ? "You win the match!" : winner.noun + " wins the match."));
			send(GameEventType.POST_EVENT_TO_ANALYTICS, "Match", "End", winner.isMe ? "won" : "lost", (long) totals.get(me));
		}
	}

	private EnhancedDilotiValidation validation() {
		return new EnhancedDilotiValidation(this, true, me);
	}

	private int boardCardCount() {
		int count = faceBoard.size();
		for (List<CardModel> slot : regBoard) {
			count += slot.size();
		}
		return count;
	}

	/**
	 * Scaled for four players, as the screen's animations are.
	 */
	private void pause(int ms) {
		try {
			Thread.sleep(me.numPlayers == 4 ? (long) (ms * fourPlayerAdjustment) : ms);
		} catch (InterruptedException ie) {
			throw new IllegalStateException(ie);
		}
	}

	private static Card2 toCard2(CardModel card) {
		return Card2.get(card.getValue(), card.suit);
	}

	private static CardModel toModel(Card2 card) {
		String num;
		switch (card.value) {
			case 11:
				num = "j";  break;
			case 12:
				num = "q";  break;
			case 13:
				num = "k";  break;
			default:
				num = String.valueOf(card.value);
				break;
		}
		return new CardModel(num, card.suit);
	}

	private static List<CardModel> toModels(List<Card2> cards) {
		List<CardModel> models = new ArrayList<>();
		for (Card2 card : cards) {
			models.add(toModel(card));
		}
		return models;
	}

	@Override
	public Map<Player, List<CardModel>> getHandInfo() {
		return handInfo;
	}

	@Override
	public List<CardModel> getFaceBoard() {
		return faceBoard;
	}

	@Override
	public List<List<CardModel>> getRegBoard() {
		return regBoard;
	}

	@Override
	public Map<Player, Pair<AtomicInteger, AtomicInteger>> getJoinInfo() {
		return joinInfo;
	}
}
