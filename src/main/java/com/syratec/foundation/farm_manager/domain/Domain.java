/*
 * A mutable data holder for one domain row: its id and name, the active data centre and domain
 * host, the primary and backup text farm and domain host ids, a freedom farm id and an optional
 * enabled flag. DomainDAO fills it through the setters, and F9CoreFarmManager reads the host and
 * text farm ids to decide which farm currently serves the domain. Equality, hashing and the string
 * form use every field except enabled.
 */
package com.syratec.foundation.farm_manager.domain;

import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;

public class Domain {

    private long id;
    private String name;
    /**
     * Boxed so that a missing value can be null; F9CoreFarmManager null-checks activeDomainHostId
     * before comparing it with the primary domain host id.
     */
    private Long activeDCId;
    private Long activeDomainHostId;
    /**
     * These OptionalLong fields are null until their setter runs; DomainDAO.createDomain always
     * sets all five, using OptionalLong.empty() for a SQL NULL column.
     */
    private OptionalLong pdcTextFarmId;
    private OptionalLong bdcTextFarmId;
    private OptionalLong pdcDomainHostId;
    private OptionalLong bdcDomainHostId;
    private OptionalLong freedomFarmId;
    /**
     * Set only when DomainDAO loads domains with status, so on other loads it stays null rather
     * than Optional.empty(); when set, empty means the stored status was NULL.
     */
    private Optional<Boolean> enabled;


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

    public Long getActiveDCId() {
        return activeDCId;
    }

    public void setActiveDCId(Long activeDCId) {
        this.activeDCId = activeDCId;
    }

    public Long getActiveDomainHostId() {
        return activeDomainHostId;
    }

    public void setActiveDomainHostId(Long activeDomainHostId) {
        this.activeDomainHostId = activeDomainHostId;
    }

    public OptionalLong getPdcTextFarmId() {
        return pdcTextFarmId;
    }

    public void setPdcTextFarmId(OptionalLong pdcTextFarmId) {
        this.pdcTextFarmId = pdcTextFarmId;
    }

    public OptionalLong getBdcTextFarmId() {
        return bdcTextFarmId;
    }

    public void setBdcTextFarmId(OptionalLong bdcTextFarmId) {
        this.bdcTextFarmId = bdcTextFarmId;
    }

    public OptionalLong getPdcDomainHostId() {
        return pdcDomainHostId;
    }

    public void setPdcDomainHostId(OptionalLong pdcDomainHostId) {
        this.pdcDomainHostId = pdcDomainHostId;
    }

    public OptionalLong getBdcDomainHostId() {
        return bdcDomainHostId;
    }

    public void setBdcDomainHostId(OptionalLong bdcDomainHostId) {
        this.bdcDomainHostId = bdcDomainHostId;
    }

    public OptionalLong getFreedomFarmId() {
        return freedomFarmId;
    }

    public void setFreedomFarmId(OptionalLong freedomFarmId) {
        this.freedomFarmId = freedomFarmId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Domain domain = (Domain) o;
        // OptionalLong.equals treats two empties as equal and compares the values otherwise.
        // enabled is left out, so two domains that differ only in status are equal and collapse
        // into one entry of a HashSet.
        return id == domain.id &&
                Objects.equals(name, domain.name) &&
                Objects.equals(activeDCId, domain.activeDCId) &&
                Objects.equals(activeDomainHostId, domain.activeDomainHostId) &&
                Objects.equals(pdcTextFarmId, domain.pdcTextFarmId) &&
                Objects.equals(bdcTextFarmId, domain.bdcTextFarmId) &&
                Objects.equals(pdcDomainHostId, domain.pdcDomainHostId) &&
                Objects.equals(bdcDomainHostId, domain.bdcDomainHostId) &&
                Objects.equals(freedomFarmId, domain.freedomFarmId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, activeDCId, activeDomainHostId, pdcTextFarmId, bdcTextFarmId, pdcDomainHostId, bdcDomainHostId, freedomFarmId);
    }

    @Override
    public String toString() {
        return "Domain{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", activeDCId=" + activeDCId +
                ", activeDomainHostId=" + activeDomainHostId +
                ", pdcTextFarmId=" + pdcTextFarmId +
                ", bdcTextFarmId=" + bdcTextFarmId +
                ", pdcDomainHostId=" + pdcDomainHostId +
                ", bdcDomainHostId=" + bdcDomainHostId +
                ", freedomFarmId=" + freedomFarmId +
                '}';
    }

    public Optional<Boolean> getEnabled() {
        return enabled;
    }

    public void setEnabled(Optional<Boolean> enabled) {
        this.enabled = enabled;
    }
}
