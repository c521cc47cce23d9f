/*
 * Runs the select lookups for farms, clusters and cluster members. Each public method first calls
 * tryAcquire on this DAO's own named rate limiters, then runs one query from FarmDAOConstants
 * through dbAccess.execute and maps every row with a create helper. The member lookups share
 * findClusterMember, which sends the addresses as one comma-joined text and keeps the first row.
 * The farm and cluster lookups collect into HashSets, so duplicate rows collapse. The column names
 * the helpers read must match the ones the matching query selects.
 */
package com.syratec.foundation.farm_manager.farm;

import com.syratec.common.NamedRateLimiters;
import com.syratec.common.RateLimiterConfig;
import com.syratec.foundation.db.F9DBAccess;
import com.syratec.foundation.db.Query;
import com.syratec.foundation.db.RowData;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;
import java.util.stream.Collectors;

public class FarmDAO {

    private final F9DBAccess dbAccess;
    private final NamedRateLimiters rateLimiters;

    public FarmDAO(F9DBAccess dbAccess, RateLimiterConfig rateLimiterConfig) {
        this.dbAccess = dbAccess;
        this.rateLimiters = new NamedRateLimiters(rateLimiterConfig);
    }

    public Optional<ClusterMember> findClusterMemberByAddress(Set<InetAddress> addresses) {
        rateLimiters.tryAcquire("findClusterMemberByAddress");
        return findClusterMember(FarmDAOConstants.LOAD_CLUSTER_MEMBER_BY_ADDRESS_QUERY, addresses, null);
    }

    /**
     * @param role full name of the role of the member's cluster, matched exactly, case included
     */
    public Optional<ClusterMember> findClusterMemberByAddressAndRole(Set<InetAddress> addresses, String role) {
        // Both overloads of this method pass the same limiter name.
        rateLimiters.tryAcquire("findClusterMemberByAddressAndRole");
        return findClusterMember(FarmDAOConstants.LOAD_CLUSTER_MEMBER_BY_ADDRESS_AND_ROLE_NAME_QUERY, addresses, role);
    }

    public Optional<ClusterMember> findClusterMemberByAddressAndRole(Set<InetAddress> addresses, ClusterRole role) {
        rateLimiters.tryAcquire("findClusterMemberByAddressAndRole");
        // Only the role's id is bound, as a BIGINT, so the role's name and short name may be left
        // unset.
        return findClusterMember(FarmDAOConstants.LOAD_CLUSTER_MEMBER_BY_ADDRESS_AND_ROLE_ID_QUERY, addresses, role.getId());
    }

    public Set<Farm> findFarmsByClusterId(long clusterId) {
        rateLimiters.tryAcquire("findFarmsByClusterId");
        return dbAccess.execute(
                null,
                sqlDataEntity -> {
                    Set<Farm> farms = new HashSet<>();
                    // Binds clusterId by name to :[clusterId]; a cluster id with no farm_cluster
                    // rows gives an empty set, not null.
                    sqlDataEntity.select(
                            FarmDAOConstants.LOAD_FARMS_BY_CLUSTER_ID_QUERY,
                            "clusterId",
                            clusterId,
                            data -> farms.add(createFarm(data))
                    );
                    return farms;
                }
        );
    }

    public Set<Cluster> findClustersByFarmId(long farmId) {
        rateLimiters.tryAcquire("findClustersByFarmId");
        return dbAccess.execute(
                null,
                sqlDataEntity -> {
                    Set<Cluster> clusters = new HashSet<>();
                    // Each row yields a new Cluster with its own ClusterRole object, even when
                    // several rows share one role.
                    sqlDataEntity.select(
                            FarmDAOConstants.LOAD_CLUSTERS_BY_FARM_ID_QUERY,
                            "farmId",
                            farmId,
                            data -> clusters.add(createCluster(data))
                    );
                    return clusters;
                }
        );
    }

    /**
     * The addresses go as one comma separated text, and role is bound to :[role] where the query
     * has it. The first member found is returned.
     */
    private Optional<ClusterMember> findClusterMember(Query query, Set<InetAddress> addresses, Object role) {
        Map<String, Object> params = new HashMap<>();
        params.put("addresses", addresses.stream().map(InetAddress::getHostAddress).collect(Collectors.joining(",")));
        // For the address-only query role is null; the map still carries the key, but that query
        // has no :[role] placeholder or template.
        params.put("role", role);

        return dbAccess.execute(
                null,
                sqlDataEntity -> {
                    List<ClusterMember> members = new ArrayList<>();
                    sqlDataEntity.select(query, params, data -> members.add(createClusterMember(data)));
                    // The queries have no ORDER BY, so when several members match, which one comes
                    // first is left to the database.
                    return members.stream().findFirst();
                }
        );
    }

    private ClusterMember createClusterMember(RowData data) {
        ClusterMember member = new ClusterMember();
        member.setId(data.getLong("id"));
        member.setAddress(data.getString("address"));
        // wasNull is read right after cluster_fk, so a SQL NULL there gives an empty OptionalLong
        // instead of the number that getLong returned for it.
        long clusterId = data.getLong("cluster_fk");
        member.setClusterId(data.wasNull() ? OptionalLong.empty() : OptionalLong.of(clusterId));
        return member;
    }

    private Farm createFarm(RowData data) {
        Farm farm = new Farm();
        farm.setId(data.getLong("id"));
        farm.setName(data.getString("name"));
        return farm;
    }

    private Cluster createCluster(RowData data) {
        ClusterRole role = new ClusterRole();
        // role_id, role_name and role_short_name are the aliases that LOAD_CLUSTERS_BY_FARM_ID_SQL
        // gives the cluster_role columns; renaming one side without the other breaks this mapping.
        role.setId(data.getLong("role_id"));
        role.setName(data.getString("role_name"));
        role.setShortName(data.getString("role_short_name"));
        Cluster cluster = new Cluster();
        cluster.setId(data.getLong("id"));
        cluster.setRole(role);
        return cluster;
    }
}
