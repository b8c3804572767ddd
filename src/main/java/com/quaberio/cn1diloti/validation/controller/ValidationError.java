package com.quaberio.cn1diloti.validation.controller;

/**
 * Throw an exception for errors in validation that should have been checked during parsing.
 *
 */
public class ValidationError extends Error {
    /**
     * This is raised for conditions that parsing or earlier checks should already exclude.
     */
    public ValidationError(String msg) {
        super(msg);
    }
}
