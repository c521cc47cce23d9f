/*
 * Checks the farm manager's cluster, member and farm lookups against a small database rebuilt
 * before each test, plus one timing test of the rate limits. setUp adds three roles, two farms and
 * two clusters. Each test then inserts the cluster_member rows it needs, using thisHostAddress for
 * members that must match the machine running the test.
 */
package com.syratec.foundation.farm_manager;

import com.syratec.common.RateLimiterConfig;
import com.syratec.foundation.farm_manager.farm.Cluster;
import com.syratec.foundation.farm_manager.farm.ClusterMember;
import com.syratec.foundation.farm_manager.farm.ClusterRole;
import com.syratec.foundation.farm_manager.farm.Farm;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import static com.syratec.foundation.farm_manager.TestDatabase.UNTHROTTLED;
import static com.syratec.foundation.farm_manager.TestDatabase.clear;
import static com.syratec.foundation.farm_manager.TestDatabase.insert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FarmLookupTest {

    private static final String MEMBER_COLUMNS = "id, cluster_fk, address";

    private final F9CoreFarmManager farmManager = TestDatabase.farmManager(UNTHROTTLED, UNTHROTTLED);

    /**
     * Farm 1 has an API cluster (10) and a UI cluster (11); farm 2 has the UI cluster only.
     */
    @BeforeEach
    void setUp() throws Exception {
        clear();
        // Role 1, Login, gets no cluster, so lookups by it find nothing.
        insert("cluster_role", "id, name, short_name", 1, "Login", "LGN");
        insert("cluster_role", "id, name, short_name", 2, "User Interface", "UI");
        insert("cluster_role", "id, name, short_name", 3, "Application Programming Interface", "API");
        insert("farm", "id, name", 1, "farm-1");
        insert("farm", "id, name", 2, "farm-2");
        insert("cluster", "id, cluster_role_fk", 10, 3);
        insert("cluster", "id, cluster_role_fk", 11, 2);
        insert("farm_cluster", "farm_fk, cluster_fk", 1, 10);
        insert("farm_cluster", "farm_fk, cluster_fk", 1, 11);
        insert("farm_cluster", "farm_fk, cluster_fk", 2, 11);
    }

    @Test
    void eachDAOHasItsOwnRateLimit() {
        // Built from 1 and five seconds and passed as the second config, while the first config
        // stays UNTHROTTLED.
        RateLimiterConfig onePerSecond = new RateLimiterConfig(1, Duration.ofSeconds(5));
        F9CoreFarmManager throttled = TestDatabase.farmManager(UNTHROTTLED, onePerSecond);
        // This call runs before the clock starts, so its cost is not counted in farmMillis.
        throttled.findClusterByRole(1, "UI");

        long start = System.nanoTime();
        throttled.findClusterByRole(1, "UI");
        throttled.findClusterByRole(1, "UI");
        long farmMillis = (System.nanoTime() - start) / 1_000_000;
        start = System.nanoTime();
        throttled.getDomainDAO().getDomainsAssignedToFreedomFarm(1);
        throttled.getDomainDAO().getDomainsAssignedToFreedomFarm(1);
        long domainMillis = (System.nanoTime() - start) / 1_000_000;

        // The farm calls must finish in under 500 ms while the two domain calls take at least 900
        // ms, so only the domain DAO is expected to wait.
        assertTrue(farmMillis < 500, "farm calls took " + farmMillis + " ms");
        assertTrue(domainMillis >= 900, "domain calls took " + domainMillis + " ms");
    }

    @Test
    void findsThisHostsClusterMember() throws Exception {
        // The address "not-this-host" matches none of this machine's addresses, so the lookup is
        // expected to be empty.
        insert("cluster_member", MEMBER_COLUMNS, 100, 10, "not-this-host");
        assertEquals(Optional.empty(), farmManager.getThisJVMClusterMember());

        insert("cluster_member", MEMBER_COLUMNS, 101, 10, thisHostAddress());
        assertEquals(101, farmManager.getThisJVMClusterMember().get().getId());
    }

    @Test
    void findsThisHostsClusterMemberByRole() throws Exception {
        // Both members carry this host's address, one in API cluster 10 and one in UI cluster 11,
        // so only the role decides which one is found.
        insert("cluster_member", MEMBER_COLUMNS, 100, 10, thisHostAddress());
        insert("cluster_member", MEMBER_COLUMNS, 101, 11, thisHostAddress());

        assertEquals(100, farmManager.getThisJVMClusterMemberByRole(role(3)).get().getId());
        assertEquals(101, farmManager.getThisJVMClusterMemberByRole(role(2)).get().getId());
        assertEquals(100, farmManager.getThisJVMClusterMemberByRole("Application Programming Interface").get().getId());
        assertEquals(101, farmManager.getThisJVMClusterMemberByRole("User Interface").get().getId());
        // The by-name match uses the full role name and is case sensitive, so both the short name
        // and a lower-case full name miss; role 1 has no cluster at all.
        assertEquals(Optional.empty(), farmManager.getThisJVMClusterMemberByRole("UI"));
        assertEquals(Optional.empty(), farmManager.getThisJVMClusterMemberByRole("user interface"));
        assertEquals(Optional.empty(), farmManager.getThisJVMClusterMemberByRole(role(1)));
    }

    @Test
    void findsThisHostsFarms() throws Exception {
        insert("cluster_member", MEMBER_COLUMNS, 100, 11, thisHostAddress());
        // Cluster 11 belongs to both farms, so a member in it gives farms 1 and 2.
        Set<Long> farmIds = farmManager.getCurrentHostFarms().stream().map(Farm::getId).collect(Collectors.toSet());
        assertEquals(Set.of(1L, 2L), farmIds);

        clear();
        // After clear, this member has a NULL cluster_fk, so it has no cluster and therefore no
        // farms.
        insert("cluster_member", MEMBER_COLUMNS, 101, null, thisHostAddress());
        assertEquals(Collections.emptySet(), farmManager.getCurrentHostFarms());
    }

    @Test
    void findsFarmsClusterByRole() {
        assertEquals(Optional.of(10L), farmManager.findClusterByRole(1, role(3)).map(Cluster::getId));
        // Unlike the member lookup by name, the farm's cluster lookup accepts the short name in
        // any case ("aPi") and the full name in capitals.
        assertEquals(Optional.of(10L), farmManager.findClusterByRole(1, "aPi").map(Cluster::getId));
        assertEquals(Optional.of(11L), farmManager.findClusterByRole(1, "USER INTERFACE").map(Cluster::getId));
        assertEquals(Optional.empty(), farmManager.findClusterByRole(2, role(3)));
        // Farm 2 holds only the UI cluster, so neither the API nor the Login role is found there.
        assertEquals(Optional.empty(), farmManager.findClusterByRole(2, "LGN"));
    }

    /**
     * Only the id is set; FarmDAO's member lookup by ClusterRole binds just the id, so the name
     * and short name can stay null.
     */
    private static ClusterRole role(long id) {
        ClusterRole role = new ClusterRole();
        role.setId(id);
        return role;
    }

    /**
     * One of the addresses that this machine's non-loopback interfaces carry.
     */
    private static String thisHostAddress() throws Exception {
        // Takes the first address of the first non-loopback interface that has any, as the text
        // getHostAddress gives, the same form FarmDAO sends in its address list.
        for (NetworkInterface netIf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!netIf.isLoopback() && !netIf.getInterfaceAddresses().isEmpty()) {
                InetAddress address = netIf.getInterfaceAddresses().get(0).getAddress();
                return address.getHostAddress();
            }
        }
        throw new IllegalStateException("this machine has no non-loopback address");
    }
}
