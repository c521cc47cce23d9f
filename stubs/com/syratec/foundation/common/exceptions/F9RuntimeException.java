package com.syratec.foundation.common.exceptions;

/**
 * Stand-in for the maker's F9RuntimeException: an unchecked exception around its cause.
 */
public class F9RuntimeException extends RuntimeException {

    public F9RuntimeException(Throwable cause) {
        super(cause);
    }
}
