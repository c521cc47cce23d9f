/*
 * Mutable holder for a farm's id and name, filled by FarmDAO from the id and name columns of its
 * farm query. Equality and hash use both fields, so the sets FarmDAO returns drop only rows that
 * are identical in both.
 */
package com.syratec.foundation.farm_manager.farm;

import java.util.Objects;

/**
 * A row of farm.
 */
public class Farm {

    private long id;
    private String name;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Farm farm = (Farm) o;
        return id == farm.id &&
                Objects.equals(name, farm.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return "Farm{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
