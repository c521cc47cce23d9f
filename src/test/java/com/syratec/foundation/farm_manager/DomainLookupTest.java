/*
 * Checks DomainDAO and the farm manager's domain lookups against a small database that
 * TestDatabase's clear and insert rebuild before each test. Each test calls one lookup with fixed
 * ids and compares the result with values worked out from setUp's rows. The rows cover primary and
 * backup data centers, a failover and a later failback, text and freedom farms, cluster host:port
 * metadata and per-domain features.
 */
package com.syratec.foundation.farm_manager;

import com.syratec.foundation.farm_manager.domain.Domain;
import com.syratec.foundation.farm_manager.domain.DomainDAO;
import com.syratec.foundation.farm_manager.domain.DomainFeature;
import com.syratec.foundation.farm_manager.domain.DomainFeatures;
import com.syratec.foundation.farm_manager.domain.DomainMetadata;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.syratec.foundation.farm_manager.TestDatabase.UNTHROTTLED;
import static com.syratec.foundation.farm_manager.TestDatabase.clear;
import static com.syratec.foundation.farm_manager.TestDatabase.insert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class DomainLookupTest {

    private final F9CoreFarmManager farmManager = TestDatabase.farmManager(UNTHROTTLED, UNTHROTTLED);
    private final DomainDAO domainDAO = farmManager.getDomainDAO();

    /**
     * Domains alpha (1) and beta (2) have primary host 1 in data center 1, backup host 2 in data
     * center 2, PDC text farm 3, BDC text farm 4 and farm 5; beta has failed over to its backup.
     * Gamma (3) is on farm 6, whose backup farm is 5.
     */
    @BeforeEach
    void setUp() throws Exception {
        clear();
        // Each pass links data_center, provider, host and domain_host rows of the same id in a
        // chain, so domain host i ends up in data center i.
        for (long i = 1; i <= 2; i++) {
            insert("data_center", "id, name", i, "dc-" + i);
            insert("provider", "id, data_center_fk", i, i);
            insert("host", "id, provider_fk", i, i);
            insert("domain_host", "id, host_fk", i, i);
        }
        String domainColumns = "id, name, domain_host_fk, bkp_domain_host_fk, pdc_text_farm_fk, bdc_text_farm_fk, farm_fk";
        insert("domain", domainColumns, 1, "alpha", 1, 2, 3, 4, 5);
        insert("domain", domainColumns, 2, "beta", 1, 2, 3, 4, 5);
        // Gamma has no backup host and no text farms, and its only farm is 6, which keeps it out
        // of the text farm and farm 5 results.
        insert("domain", domainColumns, 3, "gamma", 1, null, null, null, 6);
        insert("ha_operation_types", "ordinal, name", 0, "FAILOVER_TO_BACKUP");
        insert("ha_operation_types", "ordinal, name", 1, "FAILBACK_TO_PRIMARY");
        // Operation 1 has type ordinal 0, the failover, at timestamp 1000, and only beta (domain
        // 2) is linked to it.
        insert("ha_operations", "id, ha_operation_type_fk, timestamp_ms", 1, 0, 1000);
        insert("ha_operation_domains", "operation_fk, domain_fk", 1, 2);

        // Tenants 7 and 8 also serve as the partitions of alpha and beta; the two differ only in
        // flags, which the enabled checks below tell apart.
        insert("tenant", "id, flags", 7, 3);
        insert("tenant", "id, flags", 8, 2);
        insert("partition_domains", "partition_fk, domain_fk", 7, 1);
        insert("partition_domains", "partition_fk, domain_fk", 8, 2);
        insert("tenant_feature", "id, name", 1, "chat");
        insert("tenant_feature", "id, name", 2, "voice");
        insert("tenant_feature", "id, name", 3, "video");
        // Partition 7 gets features 1 and 2 and partition 8 gets feature 3, so
        // loadsDomainsFeatures expects {1: {1, 2}, 2: {3}}, with gamma absent.
        insert("partition_tenant_features", "partition_fk, tenant_feature_fk", 7, 1);
        insert("partition_tenant_features", "partition_fk, tenant_feature_fk", 7, 2);
        insert("partition_tenant_features", "partition_fk, tenant_feature_fk", 8, 3);

        insert("cluster_role", "id, name, short_name", 2, "User Interface", "UI");
        insert("cluster_role", "id, name, short_name", 3, "Application Programming Interface", "API");
        // Farm 6 names 5 as its backup farm, which findsDomainMetadata relies on when it asks for
        // domain 1 in data center 2.
        insert("farm", "id, name, bdc_farm_fk", 5, "farm-5", null);
        insert("farm", "id, name, bdc_farm_fk", 6, "farm-6", 5);
        String clusterColumns = "id, cluster_role_fk, virtual_host, port, state";
        insert("cluster", clusterColumns, 20, 3, "api-1", 8443, "enabled");
        insert("cluster", clusterColumns, 21, 2, "ui-1", 443, "enabled");
        // Cluster 22 is also an API cluster but disabled; the metadata test expects api-1:8443 for
        // farm 5, not api-old:8080.
        insert("cluster", clusterColumns, 22, 3, "api-old", 8080, "disabled");
        insert("cluster", clusterColumns, 23, 3, "api-2", 9443, "enabled");
        String memberColumns = "id, cluster_fk, data_center_fk, state";
        // Puts clusters 20 to 22 on farm 5, each with one enabled member in data center 1 whose id
        // is ten times the cluster id: 200, 210 and 220.
        for (long cluster = 20; cluster <= 22; cluster++) {
            insert("farm_cluster", "farm_fk, cluster_fk", 5, cluster);
            insert("cluster_member", memberColumns, cluster * 10, cluster, 1, "enabled");
        }
        // Farm 6's only cluster, 23, has its member 230 in data center 2, so farm 6 has no UI
        // cluster.
        insert("farm_cluster", "farm_fk, cluster_fk", 6, 23);
        insert("cluster_member", memberColumns, 230, 23, 2, "enabled");
    }

    @Test
    void listsDomainsCurrentlyOnTextFarm() {
        // Beta's failover moves it from PDC text farm 3 to BDC text farm 4, so each text farm
        // holds one domain.
        assertEquals(Set.of(1L), ids(farmManager.getDomainsCurrentlyAssignedToTextFarm(3)));
        assertEquals(Set.of(2L), ids(farmManager.getDomainsCurrentlyAssignedToTextFarm(4)));

        // The overload with true is the one used before reading getEnabled; alpha is expected to
        // be enabled and beta not.
        Domain alpha = farmManager.getDomainsCurrentlyAssignedToTextFarm(3, true).iterator().next();
        Domain beta = farmManager.getDomainsCurrentlyAssignedToTextFarm(4, true).iterator().next();
        assertEquals(Optional.of(true), alpha.getEnabled());
        assertEquals(Optional.of(false), beta.getEnabled());
    }

    @Test
    void findsDomainActiveDataCenter() throws Exception {
        assertEquals(1L, domainDAO.getDomainActiveDC(1));
        assertEquals(2L, domainDAO.getDomainActiveDC(2));
        assertNull(domainDAO.getDomainActiveDC(99));

        // A failback (type ordinal 1) at timestamp 2000, later than the failover at 1000, is
        // expected to bring beta back to data center 1.
        insert("ha_operations", "id, ha_operation_type_fk, timestamp_ms", 2, 1, 2000);
        insert("ha_operation_domains", "operation_fk, domain_fk", 2, 2);
        assertEquals(1L, domainDAO.getDomainActiveDC(2));
    }

    @Test
    void findsDomainMetadata() {
        DomainMetadata alpha = domainDAO.getDomainActiveDCMetadata(1);
        // Alpha is active in data center 1, which gives farm 5 and its API and UI clusters
        // formatted as virtual_host:port.
        assertEquals(Arrays.asList(5L, "api-1:8443", "ui-1:443"),
                Arrays.asList(alpha.getFarmId(), alpha.getApiHostUrl(), alpha.getUiHostUrl()));

        DomainMetadata onBackupFarm = domainDAO.getDomainMetadata(1, 2);
        // Domain 1 in data center 2 resolves to farm 6, whose API cluster gives api-2:9443; farm 6
        // has no UI cluster, hence the null.
        assertEquals(Arrays.asList(6L, "api-2:9443", null),
                Arrays.asList(onBackupFarm.getFarmId(), onBackupFarm.getApiHostUrl(), onBackupFarm.getUiHostUrl()));

        // For gamma in data center 1 every field is expected to be null, the state of a fresh
        // DomainMetadata.
        assertEquals(new DomainMetadata(), domainDAO.getDomainMetadata(3, 1));
    }

    @Test
    void listsDomainsOnFreedomFarm() {
        Map<Long, Domain> domains = domainDAO.getDomainsAssignedToFreedomFarm(5).stream()
                .collect(Collectors.toMap(Domain::getId, Function.identity()));
        assertEquals(Set.of(1L, 2L), domains.keySet());

        Domain beta = domains.get(2L);
        // Beta after its failover: active data center and active domain host 2, primary host 1,
        // backup host 2, text farms 3 and 4, freedom farm 5.
        assertEquals(Arrays.asList("beta", 2L, 2L, OptionalLong.of(1), OptionalLong.of(2), OptionalLong.of(3),
                        OptionalLong.of(4), OptionalLong.of(5)),
                Arrays.asList(beta.getName(), beta.getActiveDCId(), beta.getActiveDomainHostId(),
                        beta.getPdcDomainHostId(), beta.getBdcDomainHostId(), beta.getPdcTextFarmId(),
                        beta.getBdcTextFarmId(), beta.getFreedomFarmId()));
    }

    @Test
    void loadsDomainsFeatures() {
        Map<Long, Set<DomainFeature>> features = domainDAO.loadDomainsFeatures().stream()
                .collect(Collectors.toMap(DomainFeatures::getDomainId, DomainFeatures::getFeatures));
        assertEquals(Map.of(1L, Set.of(DomainFeature.byId(1), DomainFeature.byId(2)), 2L, Set.of(DomainFeature.byId(3))),
                features);
    }

    private static Set<Long> ids(Set<Domain> domains) {
        return domains.stream().map(Domain::getId).collect(Collectors.toSet());
    }
}
