/*
 * Mutable holder for a role's id, full name and short name, filled by FarmDAO from the role_id,
 * role_name and role_short_name columns. FarmDAO's member lookup by name matches the full name
 * exactly, while the overload that takes a ClusterRole uses only the id.
 */
package com.syratec.foundation.farm_manager.farm;

import java.util.Objects;

/**
 * A row of cluster_role: its id, full name and short name.
 */
public class ClusterRole {

    private long id;
    private String name;
    private String shortName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Compares all three fields, so a role created with only an id, as the lookup tests do, equals
     * no loaded role, even one with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClusterRole that = (ClusterRole) o;
        return id == that.id &&
                Objects.equals(name, that.name) &&
                Objects.equals(shortName, that.shortName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, shortName);
    }

    @Override
    public String toString() {
        return "ClusterRole{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                '}';
    }
}
