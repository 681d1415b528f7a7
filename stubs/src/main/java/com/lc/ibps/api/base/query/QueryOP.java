package com.lc.ibps.api.base.query;

/**
 * Stand-in for the IBPS query operators.
 */
public enum QueryOP {

    EQUAL,
    IN
}
