/*
 * Keeps the database access and a NamedRateLimiters set of its own, created from the config it is
 * given and separate from the other DAOs' limiters.
 */
package com.syratec.foundation.farm_manager.cluster;

import com.syratec.common.NamedRateLimiters;
import com.syratec.common.RateLimiterConfig;
import com.syratec.foundation.db.F9DBAccess;

public class ConfigDAO {

    private final F9DBAccess dbAccess;
    private final NamedRateLimiters rateLimiters;

    public ConfigDAO(F9DBAccess dbAccess, RateLimiterConfig rateLimiterConfig) {
        this.dbAccess = dbAccess;
        this.rateLimiters = new NamedRateLimiters(rateLimiterConfig);
    }
}
