package com.syratec.common;

import com.google.common.util.concurrent.RateLimiter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's NamedRateLimiters: one Guava RateLimiter per name, each at the rate
 * that the config holds.
 */
public class NamedRateLimiters {

    private final RateLimiterConfig config;
    private final Map<String, RateLimiter> rateLimiters = new ConcurrentHashMap<>();

    public NamedRateLimiters(RateLimiterConfig config) {
        this.config = config;
    }

    /**
     * Waits at most the config's timeout for a permit of the named limiter and tells whether it
     * got one.
     */
    public boolean tryAcquire(String name) {
        return rateLimiters.computeIfAbsent(name, key -> RateLimiter.create(config.getPermitsPerSecond()))
                .tryAcquire(config.getTimeout());
    }
}
