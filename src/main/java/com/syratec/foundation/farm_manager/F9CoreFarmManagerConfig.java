/*
 * Carries one rate limit config for each of the farm, domain and config DAOs and hands them,
 * unchanged, to whatever builds those DAOs, such as the F9CoreFarmManager constructor.
 */
package com.syratec.foundation.farm_manager;

import com.syratec.common.RateLimiterConfig;

/**
 * Rate limit configs of the farm, domain and config DAOs, as the caller gives them.
 */
public class F9CoreFarmManagerConfig {

    private final RateLimiterConfig farmDAORateLimitConfig;
    private final RateLimiterConfig domainDAORateLimitConfig;
    private final RateLimiterConfig configDAORateLimitConfig;

    /**
     * All three parameters share one type, so passing them in the wrong order still compiles and
     * silently gives a DAO another DAO's limit.
     */
    public F9CoreFarmManagerConfig(RateLimiterConfig farmDAORateLimitConfig,
                                   RateLimiterConfig domainDAORateLimitConfig,
                                   RateLimiterConfig configDAORateLimitConfig) {
        this.farmDAORateLimitConfig = farmDAORateLimitConfig;
        this.domainDAORateLimitConfig = domainDAORateLimitConfig;
        this.configDAORateLimitConfig = configDAORateLimitConfig;
    }

    public RateLimiterConfig getFarmDAORateLimitConfig() {
        return farmDAORateLimitConfig;
    }

    public RateLimiterConfig getDomainDAORateLimitConfig() {
        return domainDAORateLimitConfig;
    }

    public RateLimiterConfig getConfigDAORateLimitConfig() {
        return configDAORateLimitConfig;
    }
}
