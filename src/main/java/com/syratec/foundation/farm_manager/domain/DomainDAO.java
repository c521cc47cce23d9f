/*
 * Loads domain data from the database, each public method first calling tryAcquire on a rate
 * limiter named after that method. Every query runs through F9DBAccess.execute with a callback
 * that receives the SQL entity and turns result rows into Domain, DomainMetadata or DomainFeatures
 * objects. Nullable numeric columns are read as a primitive long and then checked with wasNull,
 * which must come straight after the matching getLong call.
 */
package com.syratec.foundation.farm_manager.domain;

import com.syratec.common.NamedRateLimiters;
import com.syratec.common.RateLimiterConfig;
import com.syratec.foundation.db.DBContext;
import com.syratec.foundation.db.F9DBAccess;
import com.syratec.foundation.db.Query;
import com.syratec.foundation.db.RowData;
import com.syratec.foundation.db.SQLDataEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;

public class DomainDAO {

    private final F9DBAccess dbAccess;
    private final NamedRateLimiters rateLimiters;

    public DomainDAO(F9DBAccess dbAccess, RateLimiterConfig rateLimiterConfig) {
        this.dbAccess = dbAccess;
        this.rateLimiters = new NamedRateLimiters(rateLimiterConfig);
    }

    /**
     * Runs in a context built from the domain id and maps the single selected row's data_center_id
     * column to the result.
     */
    public Long getDomainActiveDC(long domainId) {
        rateLimiters.tryAcquire("getDomainActiveDC");

        return dbAccess.execute(
                new DBContext(domainId),
                (SQLDataEntity sqlDataEntity) ->
                        sqlDataEntity.singletonSelect(
                                DomainDAOConstants.LOAD_DOMAIN_ACTIVE_DATACENTER_QUERY,
                                "domainId",
                                domainId,
                                data -> data.getLong("data_center_id")
                        )
        );
    }

    /**
     * Resolves the active data centre first, then loads the metadata for that data centre.
     */
    public DomainMetadata getDomainActiveDCMetadata(long domainId) {
        // Three permits are taken: one here, one inside getDomainActiveDC and one in
        // getDomainMetadata.
        rateLimiters.tryAcquire("getDomainActiveDCMetadata");
        return getDomainMetadata(domainId, getDomainActiveDC(domainId));
    }

    public DomainMetadata getDomainMetadata(long domainId, long activeDCId) {
        rateLimiters.tryAcquire("getDomainMetadata");

        Map<String, Object> params = new HashMap<>();
        params.put("domainId", domainId);
        params.put("dcId", activeDCId);

        return dbAccess.execute(
                new DBContext(domainId),
                sqlDataEntity -> {
                    // One metadata object gathers every row: each row overwrites farmId, so the
                    // last row's value remains. A row with role API sets the API URL and one with
                    // role UI sets the UI URL, as host plus colon plus port, for example host h1
                    // and port 8080 give h1:8080; rows with any other role change only farmId.
                    DomainMetadata metadata = new DomainMetadata();
                    sqlDataEntity.select(
                            DomainDAOConstants.LOAD_DOMAIN_METADATA_QUERY,
                            params,
                            data -> {
                                long farmId = data.getLong("farmId");
                                // getLong yields a primitive, so wasNull is what tells a NULL farm
                                // apart from an id of 0; a NULL becomes a null farmId.
                                metadata.setFarmId(data.wasNull() ? null : farmId);
                                switch (data.getString("role")) {
                                    case "API":
                                        metadata.setApiHostUrl(data.getString("host") + ":" + data.getString("port"));
                                        break;
                                    case "UI":
                                        metadata.setUiHostUrl(data.getString("host") + ":" + data.getString("port"));
                                        break;
                                }
                            }
                    );
                    return metadata;
                }
        );
    }

    public Set<Domain> getDomainsAssignedToTextFarm(long textFarmId) {
        return getDomainsAssignedToTextFarm(textFarmId, false);
    }

    public Set<Domain> getDomainsAssignedToTextFarm(long textFarmId, boolean withDomainStatus) {
        rateLimiters.tryAcquire("getDomainsAssignedToTextFarm");
        // The status query must return the domain_enabled column, because createDomain reads it
        // whenever withDomainStatus is true.
        final Query query = withDomainStatus ?
                DomainDAOConstants.LOAD_DOMAINS_ASSIGNED_TO_TEXT_FARM_WITH_STATUS_QUERY :
                DomainDAOConstants.LOAD_DOMAINS_ASSIGNED_TO_TEXT_FARM_QUERY;
        return dbAccess.execute(
                null,
                sqlDataEntity -> {
                    // Rows are collected into a HashSet keyed by Domain.equals, so rows that match
                    // in every compared field yield one element.
                    Set<Domain> domains = new HashSet<>();
                    sqlDataEntity.select(
                            query,
                            "farmId",
                            textFarmId,
                            data -> domains.add(createDomain(data, withDomainStatus))
                    );
                    return domains;
                }
        );
    }

    public Set<Domain> getDomainsAssignedToFreedomFarm(long freedomFarmId) {
        rateLimiters.tryAcquire("getDomainsAssignedToFreedomFarm");
        return dbAccess.execute(
                null,
                sqlDataEntity -> {
                    Set<Domain> domains = new HashSet<>();
                    sqlDataEntity.select(
                            DomainDAOConstants.LOAD_DOMAINS_ASSIGNED_TO_FREEDOM_FARM_QUERY,
                            "farmId",
                            freedomFarmId,
                            data -> {
                                domains.add(createDomain(data));
                            }
                    );
                    return domains;
                }
        );
    }

    public Set<DomainFeatures> loadDomainsFeatures() {
        rateLimiters.tryAcquire("loadDomainsFeatures");
        // Rows are grouped by domain id; the first row for a domain creates its DomainFeatures
        // through the constructor taking that id, and later rows add to it.
        Map<Long, DomainFeatures> domains = new HashMap<>();
        dbAccess.execute(
                null,
                sqlDataEntity -> {
                    sqlDataEntity.select(
                            DomainDAOConstants.LOAD_DOMAINS_FEATURES_QUERY,
                            Collections.emptyMap(),
                            data -> {
                                final long domainId = data.getLong("domainId");
                                DomainFeatures domain = domains.computeIfAbsent(domainId, DomainFeatures::new);

                                final long featureId = data.getLong("featureId");
                                // A row whose feature id is NULL still registers its domain, so a
                                // domain without features appears with an empty feature set
                                // instead of being left out.
                                if (!data.wasNull()) {
                                    domain.getFeatures().add(DomainFeature.byId(featureId));
                                }
                            }
                    );
                    // The callback's return value is unused because results are collected into the
                    // map outside it.
                    return null;
                }
        );
        return new HashSet<>(domains.values());
    }

    private Domain createDomain(RowData data) {
        return createDomain(data, false);
    }

    private Domain createDomain(RowData data, boolean withStatus){
        Domain domain = new Domain();
        domain.setId(data.getLong("id"));
        domain.setName(data.getString("name"));
        domain.setActiveDCId(data.getLong("data_center_id"));
        domain.setActiveDomainHostId(data.getLong("active_domain_host_id"));
        // Each wasNull check refers to the getLong call just before it, so reading another column
        // in between would test the wrong value.
        long pdcDomainHostId = data.getLong("pdc_domain_host_id");
        domain.setPdcDomainHostId(data.wasNull() ? OptionalLong.empty() : OptionalLong.of(pdcDomainHostId));
        long bdcDomainHostId = data.getLong("bdc_domain_host_id");
        domain.setBdcDomainHostId(data.wasNull() ? OptionalLong.empty() : OptionalLong.of(bdcDomainHostId));
        long pdcTextFarmId = data.getLong("pdc_text_farm_fk");
        domain.setPdcTextFarmId(data.wasNull() ? OptionalLong.empty() : OptionalLong.of(pdcTextFarmId));
        long bdcTextFarmId = data.getLong("bdc_text_farm_fk");
        domain.setBdcTextFarmId(data.wasNull() ? OptionalLong.empty() : OptionalLong.of(bdcTextFarmId));
        long freedomFarmId = data.getLong("freedom_farm_id");
        domain.setFreedomFarmId(data.wasNull() ? OptionalLong.empty() : OptionalLong.of(freedomFarmId));
        // Without status the enabled field is left untouched, which keeps it null.
        if(withStatus) {
            long domainEnabled = data.getLong("domain_enabled");
            // A stored value of 0 means disabled and any other number means enabled. A NULL value
            // leaves the status empty.
            domain.setEnabled(data.wasNull() ? Optional.empty() : Optional.of(domainEnabled != 0));
        }
        return domain;
    }

}
