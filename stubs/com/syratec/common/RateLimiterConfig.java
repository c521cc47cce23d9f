package com.syratec.common;

import java.time.Duration;

/**
 * Stand-in for the maker's RateLimiterConfig: the permits per second of each named limiter and
 * how long a call waits at most for a permit.
 */
public class RateLimiterConfig {

    private final double permitsPerSecond;
    private final Duration timeout;

    public RateLimiterConfig(double permitsPerSecond, Duration timeout) {
        this.permitsPerSecond = permitsPerSecond;
        this.timeout = timeout;
    }

    public double getPermitsPerSecond() {
        return permitsPerSecond;
    }

    public Duration getTimeout() {
        return timeout;
    }
}
