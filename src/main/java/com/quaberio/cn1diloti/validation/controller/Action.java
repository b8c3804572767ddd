/*
 * Names the move kinds and their wording for messages. Each constant holds a second-person and a
 * third-person label, and findAction maps the first character of a move string to a constant.
 */
package com.quaberio.cn1diloti.validation.controller;

public enum Action {

    n("NOP", "NOP"),
    d("DROPS", "DROP"),
    t("TAKES", "TAKE"),
    j("JOINS", "JOIN"),
    q("QUITS", "QUIT"),;

    private final String second_person;

    private final String third_person;

    Action(final String second_person, final String third_person) {
        this.second_person = second_person;
        this.third_person = third_person;
    }

    /**
     * Throws on purpose, so a label is never printed without choosing the grammatical person.
     */
    @Override
    public final String toString() {
        throw new RuntimeException("use toString(is_second_person) instead");
    }

    public final String toString(final boolean is_second_person) {
        return is_second_person ? this.second_person : this.third_person;
    }

    /**
     * Only 't', 'd', 'j' and 'q' are recognised. Any other character, including 'n', returns null,
     * so callers must handle a null action.
     */
    public static final Action findAction(final char c) {
        final Action action;
        switch (c) {
            case 't': {
                action = Action.t;
                break;
            }
            case 'd': {
                action = Action.d;
                break;
            }
            case 'j': {
                action = Action.j;
                break;
            }
            case 'q': {
                action = Action.q;
                break;
            }
            default: {
                action = null;
            }
        }

        return action;
    }
}
