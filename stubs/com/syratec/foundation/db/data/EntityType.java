package com.syratec.foundation.db.data;

/**
 * Stand-in for the maker's EntityType. There is one database here, so it routes nothing.
 */
public enum EntityType {
    VCC_MAIN_RO
}
