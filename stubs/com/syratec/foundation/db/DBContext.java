package com.syratec.foundation.db;

/**
 * Stand-in for the maker's DBContext: the domain a call is made for. There is one database here,
 * so it routes nothing.
 */
public class DBContext {

    private final long domainId;

    public DBContext(long domainId) {
        this.domainId = domainId;
    }
}
