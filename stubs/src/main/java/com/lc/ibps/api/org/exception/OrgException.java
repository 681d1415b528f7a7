package com.lc.ibps.api.org.exception;

/**
 * Stand-in for the IBPS org module's exception.
 */
public class OrgException extends RuntimeException {

    public OrgException(String message) {
        super(message);
    }
}
