package com.syratec.foundation.db.data;

/**
 * Stand-in for the maker's ReadPreference. There is one database here, so it routes nothing.
 */
public enum ReadPreference {
    PRIMARY_PREFERRED
}
