package com.quaberio.cn1diloti.validation.controller;

/**
 * An exception for a move that breaks the rules of the game.
 *
 */
public class ValidationException extends Exception {
    /**
     * This is raised when a move is well formed but breaks the game rules.
     */
    public ValidationException(String msg) {
        super(msg);
    }
}
