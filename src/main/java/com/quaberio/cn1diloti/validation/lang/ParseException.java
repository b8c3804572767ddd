/*
 * Unchecked exception with an optional message, declared by Move construction and by validation.
 */
package com.quaberio.cn1diloti.validation.lang;

@SuppressWarnings({"serial"})
public class ParseException extends RuntimeException {
    public ParseException() {
        super();
    }

    public ParseException(final String message) {
        super(message);
    }
}
