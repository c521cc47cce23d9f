/*
 * Wraps a tenant_feature id as a value object. Instances come only from byId because the
 * constructor is private, and equality and hash depend on the id alone, so a set holds each
 * feature id once.
 */
package com.syratec.foundation.farm_manager.domain;

/**
 * A feature, by its tenant_feature id. Two features of the same id are equal.
 */
public final class DomainFeature {

    private final long id;

    private DomainFeature(long id) {
        this.id = id;
    }

    public static DomainFeature byId(long id) {
        return new DomainFeature(id);
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((DomainFeature) o).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "DomainFeature{" +
                "id=" + id +
                '}';
    }
}
