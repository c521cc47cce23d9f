/*
 * Builds the named Query objects that FarmDAO runs. Each is an SQL string with :[name]
 * placeholders, paired with parameter templates that give every placeholder its SQL type. The two
 * role variants extend the address query's WHERE clause by string concatenation, so that base
 * query must end with its WHERE condition. All queries get the same limit, entity type and read
 * preference in createQuery.
 */
package com.syratec.foundation.farm_manager.farm;

import com.syratec.foundation.db.Query;
import com.syratec.foundation.db.Query.Builder;
import com.syratec.foundation.db.QueryParamTemplate;

import java.sql.Types;
import java.util.Arrays;

import static com.syratec.foundation.db.data.EntityType.VCC_MAIN_RO;
import static com.syratec.foundation.db.data.ReadPreference.PRIMARY_PREFERRED;

/*
    Static SQL definitions used across Farm DAOs
*/
public final class FarmDAOConstants {

    /**
     * :[addresses] is one comma separated text of host addresses, and a member matches when its
     * address is one of them.
     */
    private static final String LOAD_CLUSTER_MEMBER_BY_ADDRESS_SQL =
            "SELECT cm.id, cm.address, cm.cluster_fk FROM cluster_member cm " +
            "LEFT JOIN cluster c on c.id = cm.cluster_fk " +
            "LEFT JOIN cluster_role cr on cr.id = c.cluster_role_fk " +
            "WHERE FIND_IN_SET(cm.address, :[addresses]) > 0";

    /**
     * BINARY makes the name comparison byte for byte, so "user interface" does not match "User
     * Interface". Members with no cluster drop out here, because their LEFT JOINed cr.name is
     * NULL.
     */
    private static final String LOAD_CLUSTER_MEMBER_BY_ADDRESS_AND_ROLE_NAME_SQL =
            LOAD_CLUSTER_MEMBER_BY_ADDRESS_SQL + " and BINARY cr.name = :[role]";

    /**
     * Compares by role id; as with the name variant, a member whose LEFT JOINs found no role never
     * matches.
     */
    private static final String LOAD_CLUSTER_MEMBER_BY_ADDRESS_AND_ROLE_ID_SQL =
            LOAD_CLUSTER_MEMBER_BY_ADDRESS_SQL + " and cr.id = :[role]";

    private static final String LOAD_FARMS_BY_CLUSTER_ID_SQL =
            "SELECT f.id, f.name FROM farm f INNER JOIN farm_cluster fc on fc.farm_fk = f.id " +
            "WHERE fc.cluster_fk = :[clusterId]";

    /**
     * The inner joins drop any farm_cluster link whose cluster or role row is missing; the aliases
     * here are the column names that FarmDAO.createCluster reads.
     */
    private static final String LOAD_CLUSTERS_BY_FARM_ID_SQL =
            "SELECT c.id, cr.id as role_id, cr.name as role_name, cr.short_name as role_short_name " +
            "FROM farm_cluster fc INNER JOIN cluster c on c.id = fc.cluster_fk " +
            "INNER JOIN cluster_role cr on cr.id = c.cluster_role_fk " +
            "WHERE fc.farm_fk = :[farmId]";

    public static final Query LOAD_CLUSTER_MEMBER_BY_ADDRESS_QUERY = createQuery(
            "f9core_loadClusterMemberByAddress", LOAD_CLUSTER_MEMBER_BY_ADDRESS_SQL,
            new QueryParamTemplate("addresses", Types.VARCHAR));
    /**
     * role is typed VARCHAR here and BIGINT in the id variant, matching the String or long that
     * FarmDAO binds to it.
     */
    public static final Query LOAD_CLUSTER_MEMBER_BY_ADDRESS_AND_ROLE_NAME_QUERY = createQuery(
            "f9core_loadClusterMemberByAddressAndRoleName", LOAD_CLUSTER_MEMBER_BY_ADDRESS_AND_ROLE_NAME_SQL,
            new QueryParamTemplate("addresses", Types.VARCHAR), new QueryParamTemplate("role", Types.VARCHAR));
    public static final Query LOAD_CLUSTER_MEMBER_BY_ADDRESS_AND_ROLE_ID_QUERY = createQuery(
            "f9core_loadClusterMemberByAddressAndRoleId", LOAD_CLUSTER_MEMBER_BY_ADDRESS_AND_ROLE_ID_SQL,
            new QueryParamTemplate("addresses", Types.VARCHAR), new QueryParamTemplate("role", Types.BIGINT));
    public static final Query LOAD_FARMS_BY_CLUSTER_ID_QUERY = createQuery(
            "f9core_loadFarmsByClusterId", LOAD_FARMS_BY_CLUSTER_ID_SQL,
            new QueryParamTemplate("clusterId", Types.BIGINT));
    public static final Query LOAD_CLUSTERS_BY_FARM_ID_QUERY = createQuery(
            "f9core_loadClustersByFarmId", LOAD_CLUSTERS_BY_FARM_ID_SQL,
            new QueryParamTemplate("farmId", Types.BIGINT));

    private FarmDAOConstants() {
    }

    /**
     * Only the name, SQL and templates vary between queries; every query gets limit -1,
     * VCC_MAIN_RO and PRIMARY_PREFERRED.
     */
    private static Query createQuery(String name, String sql, QueryParamTemplate... paramTemplates) {
        return new Builder().name(name)
                .sql(sql)
                .limit(-1).entityType(VCC_MAIN_RO)
                .readPreference(PRIMARY_PREFERRED)
                .paramTemplates(Arrays.asList(paramTemplates))
                .build();
    }
}
