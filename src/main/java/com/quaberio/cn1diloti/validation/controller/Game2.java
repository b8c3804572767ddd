/*
 * Runs a whole game of two or four players on its own thread and reports progress to observers.
 * startGame sets the deck, may swap the first two players, and starts the thread. The run then
 * deals hands and four board cards, and loops over the players asking for moves and applying them.
 * It deals again when the last player's hand is empty and stops when the deck runs out or someone
 * quits. Cards left on the board go to the last player who took, and the EndGame is stored for
 * endGame to return after the thread has been joined.
 */
package com.quaberio.cn1diloti.validation.controller;

import com.quaberio.cn1diloti.validation.model.Board;
import com.quaberio.cn1diloti.validation.model.Card2;
import com.quaberio.cn1diloti.validation.model.Deck2;
import com.quaberio.cn1diloti.validation.model.User;
import com.quaberio.cn1diloti.validation.util.Observable;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Game2 extends Observable implements Runnable {

    private static final boolean OTHER = true;

    /**
     * Static, so the value set by the most recent constructor applies to every instance and to the
     * static applyTake.
     */
    private static boolean IS_BASRA = false;

    private Deck2 deck;

    private EndGame end_game;

    private Move last_move;

    private User last_user_take;

    public final LinkedList<User> users = new LinkedList<>();

    private Board board = null;

    private final int num_cards_to_deal;

    private final Thread game_thread;

    /**
     * Any player count other than 2 or 4 is rejected before anything else is stored. The thread is
     * named after the players' string forms.
     */
    public Game2(final int num_cards_in_hand, final boolean is_basra, final User... users) {
        IS_BASRA = is_basra;
        final int len = users.length;
        if (len != 2 && len != 4) {
            throw new IllegalArgumentException("only 2 or 4 user games, not " + len);
        }
        this.users.addAll(Arrays.asList(users));
        this.num_cards_to_deal = num_cards_in_hand;
        this.game_thread = new Thread(this, Arrays.toString(users));
    }

    /**
     * False before startGame, because the thread has not yet started.
     */
    public final boolean isAlive() {
        return this.game_thread != null && this.game_thread.isAlive();
    }

    public final void validate(final Move move) throws ValidationException {
        Validator.validate(this.board, move, IS_BASRA, 0, false, null);
    }

    public final void start() {
        throw new RuntimeException("use startGame() instead of start()");
    }

    /**
     * Swapping entries 0 and 1 changes who moves first and who receives cards first.
     */
    public final Game2 startGame(final Deck2 deck, final boolean flip_starting_user) {
        this.deck = deck;
        if (flip_starting_user) {
            final User tmp = this.users.get(0);
            this.users.set(0, this.users.get(1));
            this.users.set(1, tmp);
        }
        this.game_thread.start();
        return this;
    }

    @Override
    public final void run() {

        try {
            runWithThrow();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            // An I/O failure becomes an aborted EndGame that carries the exception message.
            this.end_game = new EndGame(this.users, "game aborted: " + ioe.getMessage());
        }

        for (final User user : this.users) {
            user.gameEnd(this.end_game);
        }
    }

    private void runWithThrow() throws IOException {

        // The loop does not break, so if several users are GUI users, the board is built for the
        // last one.
        for (User user : this.users) {
            if (user != null && user.isGUI()) {
                this.board = new Board(user);
            }
        }

        assert this.board != null;

        this.last_move = Move.NOP;
        for (int i = 0; i < this.users.size(); ++i) {
            if (this.users.get(i) == null) {
                // Empty player slots become automated players made by the board, using their slot
                // index.
                this.users.set(i, this.board.newAutoUser(i, this.num_cards_to_deal, IS_BASRA, 0, false));
            }
        }
        // The first player is the default receiver of the leftover board cards when nobody ever
        // takes.
        this.last_user_take = this.users.get(0);

        dealToUsers();
        for (User user : this.users) {
            if (!user.isHost() && !user.isGUI()) {
                setChanged();
                // Hand sizes are sent as ints, while dealToUsers sends the deck size as a long, so
                // observers can tell the two apart by type.
                notifyObservers(user.handSize());
            }
        }

        dealToBoard();
        setChanged();
        notifyObservers(this.board);

        boolean aborted = false;
        int move_number = 0;
        boolean is_xeri = false;
        boolean first_time = true;

        loop:
        while (true) {
            // deal a new round once all hands are played out; stop when the deck is exhausted
            while (this.users.getLast().handIsEmpty()) {
                if (this.deck.isEmpty()) {
                    break loop;
                }
                else {

                    dealToUsers();
                    setChanged();
                    notifyObservers();
                    is_xeri = false;
                }
            }

            for (final User current_user : this.users) {
                setChanged();
                // A hand-size update goes out when there is no previous mover, or when a non-GUI
                // mover still holds a full hand. The first time this happens it reports the full
                // hand size, and 0 after that.
                if (this.last_move.user == null || (!this.last_move.user.isGUI() && this.last_move.user.handSize() == this.num_cards_to_deal)) {
                    if (first_time) {
                        first_time = false;
                        notifyObservers(this.num_cards_to_deal);
                    }
                    else {
                        notifyObservers(0);
                    }
                }
                else if (this.last_move.user.isGUI() && !current_user.isAutomated() && this.last_move.user.handSize() == this.num_cards_to_deal) {
                    notifyObservers(this.num_cards_to_deal);
                }

                postLastMoveToUsers(move_number, is_xeri);

                if (this.last_move != Move.NOP && !this.last_move.user.isGUI()) {
                    setChanged();
                    notifyObservers(this.last_move.user.handSize());
                }

                // The count rises before each move, so the first move is numbered 1. can_xeri is
                // false for it, so clearing the board on the opening move never counts as a xeri.
                ++move_number;
                this.last_move = current_user.getMove(move_number);
                is_xeri = false;
                // Only takes update the player who receives the leftover cards. A quit ends the
                // loop before any move is applied.
                if (this.last_move.action == Action.t) {
                    this.last_user_take = current_user;
                }
                else if (this.last_move.action.equals(Action.q)) {
                    aborted = true;
                    break loop;
                }

                final boolean can_xeri = move_number != 1;
                is_xeri = applyMove(this.board, this.last_move, can_xeri);

                if (!this.users.getLast().handIsEmpty() && !this.last_move.user.isGUI()) {
                    setChanged();
                    notifyObservers(this.last_move.user.handSize());
                }

                setChanged();
                notifyObservers(this.board);
            }
        }

        // The final move has not been sent to users yet inside the loop, so it is sent here.
        postLastMoveToUsers(move_number, is_xeri);

        if (aborted) {
            for (final User user : this.users) {
                user.reset();
            }
        }

        if (!this.last_user_take.isHost() && !this.last_user_take.isGUI()) {
            setChanged();
            notifyObservers(this.last_user_take.handSize());
        }

        // Collects every card in every board slot and removes them from the board. The last taker
        // then claims them.
        final List<Board.Slot> slots = this.board.board;
        final List<Card2> cards = new LinkedList<>();
        for (final Board.Slot slot : slots) {
            cards.addAll(slot.cards);
        }
        this.board.removeCards(cards);

        setChanged();
        notifyObservers(this.board);

        this.last_user_take.claim(cards);

        // After a quit, users get no report of the final collection.
        if (!this.last_move.action.equals(Action.q)) {
            for (final User user : this.users) {
                user.postEndOfGameTake(this.last_user_take.toString(), this.last_user_take.isThirdPerson(), cards);
            }
        }

        // A finished game uses xeri multiplier 5 under basra rules and 10 otherwise.
        this.end_game = aborted ? new EndGame(this.users, "game aborted by player " + this.last_move.user) : new EndGame(this.users, IS_BASRA ? 5 : 10);
    }

    /**
     * Hands of 6 or 8 are dealt in two rounds of 3 or 4 cards per player. For example, with two
     * players and 6 cards, the order is A 3, B 3, A 3, B 3. Any other size gives each player all
     * of its cards at once.
     */
    private void dealToUsers() {
        for (final User user : this.users) {
            assert user.handIsEmpty();
        }

        if (this.num_cards_to_deal == 6) {
            for (int n = 0; n < 2; ++n) {
                for (final User user : this.users) {
                    for (int i = 0; i < 3; ++i) {
                        final Card2 card = this.deck.drawCard();
                        user.addCardToHand(card);
                    }
                }
            }
        }
        else if (this.num_cards_to_deal == 8) {
            for (int n = 0; n < 2; ++n) {
                for (final User user : this.users) {
                    for (int i = 0; i < 4; ++i) {
                        final Card2 card = this.deck.drawCard();
                        user.addCardToHand(card);
                    }
                }
            }
        }
        else {
            for (final User user : this.users) {
                for (int i = 0; i < this.num_cards_to_deal; ++i) {
                    final Card2 card = this.deck.drawCard();
                    user.addCardToHand(card);
                }
            }
        }

        setChanged();
        // Cast to long so observers read it as the deck size rather than a hand size.
        notifyObservers((long) this.deck.size());
    }

    private void dealToBoard() {
        assert this.board.isEmpty();
        for (int i = 0; i < 4; ++i) {
            final Card2 card = this.deck.drawCard();
            this.board.addCard(card);
        }

        setChanged();
        notifyObservers((long) this.deck.size());
    }

    /**
     * Blocks until the game thread finishes, then returns the result it stored.
     */
    public final EndGame endGame() throws InterruptedException {
        this.game_thread.join();
        return this.end_game;
    }

    private void postLastMoveToUsers(final int move_number, final boolean is_xeri) {
        for (final User user : this.users) {
            user.postMove(this.last_move, move_number, is_xeri);
        }
    }

    /**
     * Applies a drop, take or join to the board and the mover and reports whether it was a xeri. A
     * NOP, a quit or a null action throws.
     */
    public static boolean applyMove(final Board board, final Move move, final boolean can_xeri) {
        final boolean is_xeri;
        if (move.action == Action.d) {
            is_xeri = applyDrop(board, move.user, move.hand_card);
        }
        else if (move.action == Action.t) {
            is_xeri = applyTake(board, move.user, move.hand_card, move.board_cards, can_xeri);
        }
        else if (move.action == Action.j) {
            is_xeri = applyJoin(board, move.user, move.hand_card, move.board_cards, move.join_value);
        }
        else {
            throw new RuntimeException("impossible: move.action = " + move.action + ", move = " + move);
        }

        return is_xeri;
    }

    private static boolean applyDrop(final Board board, final User user, final Card2 hand_card) {
        user.removeCardFromHand(hand_card);
        board.addCard(hand_card);
        return false;
    }

    /**
     * Board cards are removed before the emptiness check, so a take that clears the board counts
     * as a xeri when allowed and credits the player. The hand card leaves the hand only at the
     * end.
     */
    private static boolean applyTake(final Board board, final User user, final Card2 hand_card, final List<Card2> board_cards, final boolean can_xeri) {
        board.removeCards(board_cards);
        user.claim(hand_card);
        user.claim(board_cards);
        final boolean is_xeri;
        if (IS_BASRA && hand_card.toString().equals("7d")) {
            // in basra a take with the 7 of diamonds never counts as a xeri
            is_xeri = false;
        }
        else if (can_xeri && board.isEmpty()) {
            is_xeri = true;
            user.claimXeri();
        }
        else {
            is_xeri = false;
        }

        user.removeCardFromHand(hand_card);

        return is_xeri;
    }

    /**
     * The hand card and the chosen board cards are passed to board.addCards together with the join
     * value and the player, after being removed from their old places. A join is never a xeri.
     */
    private static boolean applyJoin(final Board board, final User user, final Card2 hand_card, final List<Card2> board_cards, final int join_value) {
        user.removeCardFromHand(hand_card);
        board.removeCards(board_cards);
        board.addCards(user, hand_card, board_cards, join_value);

        return false;
    }
}
