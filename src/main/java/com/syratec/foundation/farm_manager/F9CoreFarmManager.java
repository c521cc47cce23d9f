package com.syratec.foundation.farm_manager;

import com.syratec.foundation.common.exceptions.F9RuntimeException;
import com.syratec.foundation.db.F9DBAccess;
import com.syratec.foundation.farm_manager.cluster.ConfigDAO;
import com.syratec.foundation.farm_manager.domain.Domain;
import com.syratec.foundation.farm_manager.domain.DomainDAO;
import com.syratec.foundation.farm_manager.farm.Cluster;
import com.syratec.foundation.farm_manager.farm.ClusterMember;
import com.syratec.foundation.farm_manager.farm.ClusterRole;
import com.syratec.foundation.farm_manager.farm.Farm;
import com.syratec.foundation.farm_manager.farm.FarmDAO;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * <p>Farm Manager API entry point</p><p>
 *
 * This API is lightweight and is dependable on data source only</p>
 *
 */
public class F9CoreFarmManager {

    private final FarmDAO farmDAO;
    private final DomainDAO domainDAO;
    private final ConfigDAO configDAO;

    /**
     * Each DAO gets its own rate limit config, so limits on farm, domain and config queries are
     * set separately.
     */
    public F9CoreFarmManager(F9DBAccess dbAccess, F9CoreFarmManagerConfig config) {
        this.farmDAO = new FarmDAO(dbAccess, config.getFarmDAORateLimitConfig());
        this.domainDAO = new DomainDAO(dbAccess, config.getDomainDAORateLimitConfig());
        this.configDAO = new ConfigDAO(dbAccess, config.getConfigDAORateLimitConfig());
    }

    public FarmDAO getFarmDAO() {
        return this.farmDAO;
    }

    public DomainDAO getDomainDAO() {
        return this.domainDAO;
    }

    public ConfigDAO getConfigDAO() {
        return this.configDAO;
    }

    /**
     * Returns Cluster Member instance assigned to this JVM (based on host IP address) or empty if
     * its configuration is missing in DB or does not exists at all
     *
     * @return optional instance of assigned cluster member
     */
    public Optional<ClusterMember> getThisJVMClusterMember() {
        try {
            // Loopback interfaces are skipped, so only externally visible addresses are sent to
            // the lookup. Each interface may add several addresses, IPv4 and IPv6 alike, and the
            // set removes duplicates.
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            Set<InetAddress> hostAddresses = new HashSet<>();
            while (interfaces.hasMoreElements()) {
                final NetworkInterface netIf = interfaces.nextElement();
                if (!netIf.isLoopback()) {
                    hostAddresses.addAll(netIf.getInterfaceAddresses()
                            .stream()
                            .map(InterfaceAddress::getAddress)
                            .collect(Collectors.toSet()));
                }
            }
            // If no non-loopback address exists, an empty set is passed on, and what comes back
            // depends on the DAO.
            return getFarmDAO().findClusterMemberByAddress(hostAddresses);
        } catch (SocketException e) {
            // running no interfaces is a very weird situation
            throw new F9RuntimeException(e);
        }
    }

    /**
     * Returns this JVM ClusterMember by role.
     * Note: role shouldn't be used to find member, use {@link #getFarmDAO()}.
     * findClusterMemberByClusterId instead
     *
     * @param role cluster member role (only value of full role name is acceptable)
     * @return optional instance of assigned cluster member
     */
    @Deprecated
    public Optional<ClusterMember> getThisJVMClusterMemberByRole(String role) {
        // This is the same address gathering as getThisJVMClusterMember, with the raw role string
        // passed on for matching.
        try {
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            Set<InetAddress> hostAddresses = new HashSet<>();
            while (interfaces.hasMoreElements()) {
                final NetworkInterface netIf = interfaces.nextElement();
                if (!netIf.isLoopback()) {
                    hostAddresses.addAll(netIf.getInterfaceAddresses()
                            .stream()
                            .map(InterfaceAddress::getAddress)
                            .collect(Collectors.toSet()));
                }
            }
            return getFarmDAO().findClusterMemberByAddressAndRole(hostAddresses, role);

        } catch (SocketException e) {
            // running no interfaces is a very weird situation
            throw new F9RuntimeException(e);
        }
    }

    /**
     * Returns this JVM ClusterMember by role.
     *
     * @param role cluster member role
     * @return optional instance of assigned cluster member
     */
    public Optional<ClusterMember> getThisJVMClusterMemberByRole(ClusterRole role) {
        // This is the same address gathering, narrowed by the typed role.
        try {
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            Set<InetAddress> hostAddresses = new HashSet<>();
            while (interfaces.hasMoreElements()) {
                final NetworkInterface netIf = interfaces.nextElement();
                if (!netIf.isLoopback()) {
                    hostAddresses.addAll(netIf.getInterfaceAddresses()
                            .stream()
                            .map(InterfaceAddress::getAddress)
                            .collect(Collectors.toSet()));
                }
            }
            return getFarmDAO().findClusterMemberByAddressAndRole(hostAddresses, role);

        } catch (SocketException e) {
            // running no interfaces is a very weird situation
            throw new F9RuntimeException(e);
        }
    }

    /**
     * Returns farms this JVM is assigned to. If it is not assigned
     * to any cluster returns empty set
     */
    public Set<Farm> getCurrentHostFarms() throws SocketException {
        // A member with no cluster id counts the same as no member at all, and either case gives
        // an empty set rather than an error.
        final Optional<ClusterMember> hostClusterMember = this.getThisJVMClusterMember();
        final boolean assignedToCluster = hostClusterMember.isPresent() &&
                hostClusterMember.get().getClusterId().isPresent();

        return assignedToCluster ?
                farmDAO.findFarmsByClusterId(hostClusterMember.get().getClusterId().getAsLong()) :
                Collections.emptySet();
    }

    /**
     * Returns Set of domians that are assigned to provided text farm
     * Based on current domain configuration, not from PDC configuration
     */
    public Set<Domain> getDomainsCurrentlyAssignedToTextFarm(long farmId) {
        return getDomainsCurrentlyAssignedToTextFarm(farmId, false);
    }

    public Set<Domain> getDomainsCurrentlyAssignedToTextFarm(long farmId, boolean withDomainStatus) {
        return domainDAO.getDomainsAssignedToTextFarm(farmId, withDomainStatus)
                .stream()
                .filter(domain -> {

                    // A domain is kept when it runs on its PDC host and this farm is its PDC text
                    // farm, or when it runs elsewhere and this farm is not its PDC text farm. So a
                    // domain failed over away from its PDC host stays listed under a farm that is
                    // not its PDC text farm.
                    final boolean isOnPDC = domain.getPdcDomainHostId().isPresent() &&
                            domain.getActiveDomainHostId() != null &&
                            domain.getPdcDomainHostId().getAsLong() == domain.getActiveDomainHostId();
                    // With no PDC text farm the flag is false, so such a domain is kept only while
                    // it is not on its PDC host.
                    final boolean isPDCTextFarm = domain.getPdcTextFarmId().isPresent() &&
                            domain.getPdcTextFarmId().getAsLong() == farmId;
                    // Example: PDC host 7, active host 7, PDC text farm 3. It is kept for farmId 3
                    // and dropped for any other farm.
                    return isOnPDC == isPDCTextFarm;
                })
                .collect(Collectors.toSet());
    }

    /**
     * Find a cluster with value of role that equals to provided input.
     * Note: role shouldn't be used to find cluster, use {@link #getFarmDAO()}.
     * findClustersByFarmId instead
     *
     * @param farmId - ID of the farm to look for the cluster
     * @param role - input role of the cluster to look for (only full or short name)
     * @return - optional instance of the cluster (empty if not found)
     */
    @Deprecated
    public Optional<Cluster> findClusterByRole(long farmId, String role) {
       // Role text is matched case-insensitively against both the full and the short name. If
       // several clusters match, whichever one the stream meets first is returned.
       return farmDAO.findClustersByFarmId(farmId)
               .stream()
               .filter(cluster -> cluster.getRole().getName().equalsIgnoreCase(role) ||
                       cluster.getRole().getShortName().equalsIgnoreCase(role)).findFirst();
    }


    /**
     * Find a cluster whose role has the same id as the provided role.
     *
     * @param farmId - ID of the farm to look for the cluster
     * @param role - input role of the cluster to look for
     * @return - optional instance of the cluster (empty if not found)
     */
    public Optional<Cluster> findClusterByRole(long farmId, ClusterRole role) {
        // Roles are compared by id only, so two role instances with the same id match. A null role
        // throws NullPointerException.
        return farmDAO.findClustersByFarmId(farmId)
                .stream()
                .filter(cluster -> cluster.getRole().getId() == role.getId()).findFirst();
    }
}
