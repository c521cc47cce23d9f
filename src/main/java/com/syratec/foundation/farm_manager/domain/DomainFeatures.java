/*
 * Pairs a domain id with a HashSet of that domain's features, which getFeatures hands out as the
 * live set to be filled. Equality and hash cover both the id and the set's contents.
 */
package com.syratec.foundation.farm_manager.domain;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * The features of one domain, filled by DomainDAO through the mutable set of getFeatures.
 */
public class DomainFeatures {

    private final long domainId;
    private final Set<DomainFeature> features = new HashSet<>();

    public DomainFeatures(long domainId) {
        this.domainId = domainId;
    }

    public long getDomainId() {
        return domainId;
    }

    /**
     * Returns the set itself, not a copy, so adding to it after the object is stored in a HashSet
     * or used as a map key changes its hash and can leave it unfindable.
     */
    public Set<DomainFeature> getFeatures() {
        return features;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DomainFeatures that = (DomainFeatures) o;
        return domainId == that.domainId &&
                Objects.equals(features, that.features);
    }

    @Override
    public int hashCode() {
        return Objects.hash(domainId, features);
    }

    @Override
    public String toString() {
        return "DomainFeatures{" +
                "domainId=" + domainId +
                ", features=" + features +
                '}';
    }
}
