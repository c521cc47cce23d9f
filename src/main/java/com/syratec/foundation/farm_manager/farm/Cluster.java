/*
 * Mutable row holder that FarmDAO fills with a cluster id and a ClusterRole built from the same
 * result row. Equality compares the id and the whole role, so a cluster whose role has only its id
 * set is not equal to one loaded with the role's names.
 */
package com.syratec.foundation.farm_manager.farm;

import java.util.Objects;

/**
 * A row of cluster with its role from cluster_role.
 */
public class Cluster {

    private long id;
    private ClusterRole role;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ClusterRole getRole() {
        return role;
    }

    public void setRole(ClusterRole role) {
        this.role = role;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Cluster cluster = (Cluster) o;
        return id == cluster.id &&
                Objects.equals(role, cluster.role);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, role);
    }

    @Override
    public String toString() {
        return "Cluster{" +
                "id=" + id +
                ", role=" + role +
                '}';
    }
}
