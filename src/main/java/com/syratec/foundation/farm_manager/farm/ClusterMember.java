/*
 * Mutable holder for a member's id, address text and optional cluster id, filled by FarmDAO from a
 * cluster_member row. The address is the text that the member lookups compare against the
 * addresses a caller passes in.
 */
package com.syratec.foundation.farm_manager.farm;

import java.util.Objects;
import java.util.OptionalLong;

/**
 * A row of cluster_member. The cluster id is empty when the member is in no cluster.
 */
public class ClusterMember {

    private long id;
    private String address;
    /**
     * Until setClusterId runs, this field is null rather than an empty OptionalLong.
     * FarmDAO.createClusterMember always sets it, and sets it empty when cluster_fk was SQL NULL.
     */
    private OptionalLong clusterId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public OptionalLong getClusterId() {
        return clusterId;
    }

    public void setClusterId(OptionalLong clusterId) {
        this.clusterId = clusterId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClusterMember that = (ClusterMember) o;
        return id == that.id &&
                Objects.equals(address, that.address) &&
                Objects.equals(clusterId, that.clusterId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, address, clusterId);
    }

    @Override
    public String toString() {
        return "ClusterMember{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", clusterId=" + clusterId +
                '}';
    }
}
