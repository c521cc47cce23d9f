package com.syratec.foundation.farm_manager.domain;

import java.util.Objects;

/**
 * The farm id and the API and UI host:port of a domain in one data center, filled by DomainDAO.
 * The farm id is null when the column was SQL NULL or no cluster was found.
 */
public class DomainMetadata {

    private Long farmId;
    /**
     * Host and port as one text, e.g. "api-1:8443" for virtual host api-1 on port 8443. It stays
     * null when no cluster of that role was found.
     */
    private String apiHostUrl;
    private String uiHostUrl;

    public Long getFarmId() {
        return farmId;
    }

    public void setFarmId(Long farmId) {
        this.farmId = farmId;
    }

    public String getApiHostUrl() {
        return apiHostUrl;
    }

    public void setApiHostUrl(String apiHostUrl) {
        this.apiHostUrl = apiHostUrl;
    }

    public String getUiHostUrl() {
        return uiHostUrl;
    }

    public void setUiHostUrl(String uiHostUrl) {
        this.uiHostUrl = uiHostUrl;
    }

    /**
     * Equality covers all three fields, null included. A metadata where nothing was found
     * therefore equals new DomainMetadata(), which DomainLookupTest relies on.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DomainMetadata that = (DomainMetadata) o;
        return Objects.equals(farmId, that.farmId) &&
                Objects.equals(apiHostUrl, that.apiHostUrl) &&
                Objects.equals(uiHostUrl, that.uiHostUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(farmId, apiHostUrl, uiHostUrl);
    }

    @Override
    public String toString() {
        return "DomainMetadata{" +
                "farmId=" + farmId +
                ", apiHostUrl='" + apiHostUrl + '\'' +
                ", uiHostUrl='" + uiHostUrl + '\'' +
                '}';
    }
}
