/*
 * Builds, once at class load, the read-only database queries that load domains with the host and
 * data center currently serving them, the tenant features tied to their partitions, and the
 * enabled cluster endpoints a domain can reach in one data center. Each query's SQL is put
 * together from private string fragments (a column list, a join clause that picks the active host,
 * an optional WHERE). Each fragment set is handed to the Builder with BIGINT templates for its
 * :[name] placeholders. All queries share the same builder settings: limit -1, entity type
 * VCC_MAIN_RO and PRIMARY_PREFERRED read preference.
 */
package com.syratec.foundation.farm_manager.domain;

import com.syratec.foundation.db.Query;
import com.syratec.foundation.db.Query.Builder;
import com.syratec.foundation.db.QueryParamTemplate;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.syratec.foundation.db.data.EntityType.VCC_MAIN_RO;
import static com.syratec.foundation.db.data.ReadPreference.PRIMARY_PREFERRED;

/*
    Static SQL definitions used across Domain DAOs
*/
public final class DomainDAOConstants {

    /**
     * Column list for the plain domain queries; it relies on the aliases d, dh and pr that
     * LOAD_DOMAINS_FROM_SQL defines, so it must always be paired with that join clause.
     */
    private static final String LOAD_DOMAINS_SELECT_SQL =
            "SELECT d.id, d.name, d.domain_host_fk as pdc_domain_host_id, d.bkp_domain_host_fk as bdc_domain_host_id, " +
            "d.pdc_text_farm_fk, d.bdc_text_farm_fk, d.farm_fk as freedom_farm_id, dh.id as active_domain_host_id, " +
            "pr.data_center_fk as data_center_id";

    // with domain status field
    private static final String LOAD_DOMAINS_SELECT_WITH_STATUS_SQL =
            "SELECT d.id, d.name, d.domain_host_fk as pdc_domain_host_id, d.bkp_domain_host_fk as bdc_domain_host_id, " +
            "d.pdc_text_farm_fk, d.bdc_text_farm_fk, d.farm_fk as freedom_farm_id, dh.id as active_domain_host_id, " +
            "pr.data_center_fk as data_center_id, t.flags & 1 as domain_enabled";

    /**
     * Joins each domain to the host that is currently serving it. With no backup host, the primary
     * host is used. Otherwise the latest HA operation for the domain, by timestamp_ms descending,
     * decides: a type name ending in TO_PRIMARY or a null timestamp gives 1 and any other gives
     * -1, and coalesce turns "no operation at all" into 1. A 1 selects domain_host_fk, anything
     * else bkp_domain_host_fk. Example: primary 3, backup 7, latest operation named X_TO_BACKUP
     * with a timestamp gives -1, so host 7 is joined. LEFT JOINs keep domains whose host or
     * provider is missing, with null data_center_id.
     */
    private static final String LOAD_DOMAINS_FROM_SQL =
            " FROM domain d " +

                    "LEFT JOIN domain_host dh ON " +
                    "        CASE WHEN d.bkp_domain_host_fk is null " +
                    "               THEN d.domain_host_fk " +
                    "                WHEN coalesce(( SELECT case WHEN ot.name like '%TO_PRIMARY' " +
                    "                                 THEN 1 WHEN o.timestamp_ms is null " +
                    "                                 THEN 1 ELSE -1 " +
                    "                                 END " +
                    "                                 FROM ha_operations as o " +
                    "                                                    INNER JOIN ha_operation_domains as hod ON hod.operation_fk=o.id " +
                    "                                                    INNER JOIN ha_operation_types as ot ON ot.ordinal = o.ha_operation_type_fk" +
                    "                                WHERE hod.domain_fk=d.id" +
                    "                                ORDER BY o.timestamp_ms desc limit 1), 1) = 1" +
                    "                                THEN d.domain_host_fk ELSE d.bkp_domain_host_fk end = dh.id " +

                    "LEFT JOIN host h on h.id = dh.host_fk " +
                    "LEFT JOIN provider pr on pr.id=h.provider_fk";


    // - with domain status field
    private static final String LOAD_DOMAINS_FROM_WITH_STATUS_SQL =
            " FROM domain d " +

                    "LEFT JOIN domain_host dh ON " +
                    "        CASE WHEN d.bkp_domain_host_fk is null " +
                    "               THEN d.domain_host_fk " +
                    "                WHEN coalesce(( SELECT case WHEN ot.name like '%TO_PRIMARY' " +
                    "                                 THEN 1 WHEN o.timestamp_ms is null " +
                    "                                 THEN 1 ELSE -1 " +
                    "                                 END " +
                    "                                 FROM ha_operations as o " +
                    "                                                    INNER JOIN ha_operation_domains as hod ON hod.operation_fk=o.id " +
                    "                                                    INNER JOIN ha_operation_types as ot ON ot.ordinal = o.ha_operation_type_fk" +
                    "                                WHERE hod.domain_fk=d.id" +
                    "                                ORDER BY o.timestamp_ms desc limit 1), 1) = 1" +
                    "                                THEN d.domain_host_fk ELSE d.bkp_domain_host_fk end = dh.id " +
                    "LEFT JOIN host h on h.id = dh.host_fk " +
                    "LEFT JOIN provider pr on pr.id=h.provider_fk " +
                    "LEFT JOIN partition_domains pd on pd.domain_fk = d.id " +
                    "LEFT JOIN tenant t on t.id = pd.partition_fk";

    /**
     * Full domain load with no filter, so it returns every domain with its active data center.
     */
    private static final String LOAD_DOMAINS_WITH_DC_SQL =
            LOAD_DOMAINS_SELECT_SQL + LOAD_DOMAINS_FROM_SQL;

    // with domain status field
    private static final String LOAD_DOMAINS_WITH_DC_WITH_STATUS_SQL =
            LOAD_DOMAINS_SELECT_WITH_STATUS_SQL + LOAD_DOMAINS_FROM_WITH_STATUS_SQL;

    /**
     * Matches a domain whose primary or backup text farm is the given farm. The single farmId
     * parameter fills both placeholders.
     */
    private static final String LOAD_DOMAINS_ASSIGNED_TO_TEXT_FARM_SQL =
            LOAD_DOMAINS_SELECT_SQL + LOAD_DOMAINS_FROM_SQL + " WHERE  d.pdc_text_farm_fk = :[farmId] or d.bdc_text_farm_fk = :[farmId]";

    // - with status field
    private static final String LOAD_DOMAINS_ASSIGNED_TO_TEXT_FARM_WITH_STATUS_SQL =
            LOAD_DOMAINS_SELECT_WITH_STATUS_SQL + LOAD_DOMAINS_FROM_WITH_STATUS_SQL + " WHERE  d.pdc_text_farm_fk = :[farmId] or d.bdc_text_farm_fk = :[farmId]";

    /**
     * Filters on d.farm_fk, the column the select list exposes as freedom_farm_id.
     */
    private static final String LOAD_ACTIVE_DOMAINS_ON_FARM_SQL =
            LOAD_DOMAINS_SELECT_SQL + LOAD_DOMAINS_FROM_SQL + " WHERE d.farm_fk = :[farmId]";

    /**
     * One row per partition feature and domain of that partition, with no WHERE, so every pair is
     * returned. The LEFT JOIN from partition_tenant_features keeps a feature whose partition has
     * no domain, leaving domainId null.
     */
    private static final String LOAD_DOMAINS_FEATURES_SQL =
            "SELECT pd.domain_fk as domainId, pd.partition_fk as partitionId, f.id as featureId, f.name FROM  " +
            "partition_tenant_features ptf LEFT JOIN partition_domains pd ON ptf.partition_fk = pd.partition_fk " +
            "LEFT JOIN tenant_feature f ON f.id = ptf.tenant_feature_fk";

    /**
     * Repeats the active-host choice from LOAD_DOMAINS_FROM_SQL but returns only the data center
     * of that host for one domain. A domain with no matching host or provider yields a null
     * data_center_id rather than no row.
     */
    private static final String LOAD_DOMAIN_ACTIVE_DATACENTER_SQL =
            "SELECT pr.data_center_fk as data_center_id FROM domain d " +

                    "LEFT JOIN domain_host dh ON " +
                    "         CASE WHEN d.bkp_domain_host_fk is null " +
                    "                THEN d.domain_host_fk " +
                    "                 WHEN coalesce(( SELECT case WHEN ot.name like '%TO_PRIMARY' " +
                    "                                  THEN 1 WHEN o.timestamp_ms is null " +
                    "                                  THEN 1 ELSE -1 " +
                    "                                  END " +
                    "                                  FROM ha_operations as o " +
                    "                                                     INNER JOIN ha_operation_domains as hod ON hod.operation_fk=o.id " +
                    "                                                     INNER JOIN ha_operation_types as ot ON ot.ordinal = o.ha_operation_type_fk" +
                    "                                 WHERE hod.domain_fk=d.id" +
                    "                                 ORDER BY o.timestamp_ms desc limit 1), 1) = 1" +
                    "                                 THEN d.domain_host_fk ELSE d.bkp_domain_host_fk end = dh.id " +

                    "LEFT JOIN host h on h.id = dh.host_fk " +
                    "LEFT JOIN provider pr on pr.id=h.provider_fk " +
                    "WHERE d.id=:[domainId]";

    /**
     * Two branches joined by UNION, which also drops duplicate rows. The first takes clusters of
     * the domain's own farm. The second takes clusters of every farm whose bdc_farm_fk points at
     * the domain's farm and reports that farm's id as farmId. Both keep only LGN, UI and API roles
     * with enabled cluster and member in data center dcId. Those WHERE tests fail on null joined
     * columns, so a domain lacking a farm, cluster or member gives no row.
     */
    private static final String LOAD_DOMAIN_METADATA_SQL =
            "        (SELECT c.virtual_host as host, " +
                    "              c.port as port, " +
                    "              c.route_key as routeKey, " +
                    "              c.version as version, " +
                    "              cr.short_name as role, " +
                    "              cm.data_center_fk as data_center_id, " +
                    "              dc.name as data_center_name, " +
                    "              d.farm_fk as farmId " +
                    "       FROM domain d " +
                    "              LEFT JOIN farm f on f.id = d.farm_fk " +
                    "              LEFT JOIN farm_cluster fc on fc.farm_fk = f.id " +
                    "              LEFT JOIN cluster c on c.id = fc.cluster_fk " +
                    "              LEFT JOIN cluster_role cr on cr.id = c.cluster_role_fk " +
                    "              LEFT JOIN cluster_member cm on cm.cluster_fk = c.id " +
                    "              LEFT JOIN data_center dc on dc.id = cm.data_center_fk " +
                    "       WHERE d.id=:[domainId] and cr.short_name in ('LGN', 'UI', 'API') and c.state='enabled' " +
                    "       and cm.state='enabled' and cm.data_center_fk = :[dcId]) " +
                    "       UNION " +
                    "       (SELECT c.virtual_host as host, " +
                    "              c.port as port, " +
                    "              c.route_key as routeKey, " +
                    "              c.version as version, " +
                    "              cr.short_name as role, " +
                    "              cm.data_center_fk as data_center_id, " +
                    "              dc.name as data_center_name, " +
                    "              f.id as farmId " +
                    "       FROM domain d " +
                    "              LEFT JOIN farm f on f.bdc_farm_fk = d.farm_fk " +
                    "              LEFT JOIN farm_cluster fc on fc.farm_fk = f.id " +
                    "              LEFT JOIN cluster c on c.id = fc.cluster_fk " +
                    "              LEFT JOIN cluster_role cr on cr.id = c.cluster_role_fk " +
                    "              LEFT JOIN cluster_member cm on cm.cluster_fk = c.id " +
                    "              LEFT JOIN data_center dc on dc.id = cm.data_center_fk " +
                    "       WHERE d.id=:[domainId] and cr.short_name in ('LGN', 'UI', 'API')  and c.state='enabled' " +
                    "       and cm.state='enabled' and cm.data_center_fk = :[dcId])";

    /**
     * Public queries are built once during class initialization and shared by every caller.
     */
    public static final Query LOAD_DOMAINS_FEATURES_QUERY = createLoadDomainsFeaturesQuery();
    public static final Query LOAD_DOMAINS_ASSIGNED_TO_TEXT_FARM_QUERY = createLoadDomainsAssignedToTextFarmQuery();
    public static final Query LOAD_DOMAINS_ASSIGNED_TO_TEXT_FARM_WITH_STATUS_QUERY = createLoadDomainsAssignedToTextFarmQuery(true);
    public static final Query LOAD_DOMAINS_ASSIGNED_TO_FREEDOM_FARM_QUERY = createLoadDomainsAssignedToFreedomFarmQuery();
    public static final Query LOAD_DOMAIN_METADATA_QUERY = createLoadDomainMetadataQuery();
    public static final Query LOAD_DOMAIN_ACTIVE_DATACENTER_QUERY = createLoadDomainActiveDataCenterQuery();


    /**
     * Private constructor so the class is used only through its static members.
     */
    private DomainDAOConstants() {
    }

    /**
     * Wraps the feature-mapping SQL with the shared builder settings and a single BIGINT farmId
     * template.
     */
    private static Query createLoadDomainsFeaturesQuery() {
        List<QueryParamTemplate> paramTemplates = Collections.singletonList(new QueryParamTemplate("farmId", Types.BIGINT));
        return new Builder().name("f9core_loadDomainsAssignedToFreedomFarm")
                .sql(LOAD_DOMAINS_FEATURES_SQL)
                .limit(-1).entityType(VCC_MAIN_RO)
                .readPreference(PRIMARY_PREFERRED)
                .paramTemplates(paramTemplates)
                .build();
    }

    /**
     * Binds farmId as BIGINT for the farm_fk filter of LOAD_ACTIVE_DOMAINS_ON_FARM_SQL.
     */
    private static Query createLoadDomainsAssignedToFreedomFarmQuery() {
        List<QueryParamTemplate> paramTemplates = Collections.singletonList(new QueryParamTemplate("farmId", Types.BIGINT));
        return new Builder().name("f9core_loadDomainsAssignedToFreedomFarm")
                .sql(LOAD_ACTIVE_DOMAINS_ON_FARM_SQL)
                .limit(-1).entityType(VCC_MAIN_RO)
                .readPreference(PRIMARY_PREFERRED)
                .paramTemplates(paramTemplates)
                .build();
    }

    /**
     * Plain variant, equal to calling the flag overload with false.
     */
    private static Query createLoadDomainsAssignedToTextFarmQuery() {
        return createLoadDomainsAssignedToTextFarmQuery(false);
    }

    /**
     * The flag picks the query name and SQL together, so each name always matches its SQL.
     * Example: true gives f9core_loadDomainsAssignedToTextFarmWithStatus over the tenant-joined
     * SQL, whose rows also carry domain_enabled; false gives f9core_loadDomainsAssignedToTextFarm
     * without it.
     */
    private static Query createLoadDomainsAssignedToTextFarmQuery(boolean withStatus) {
        List<QueryParamTemplate> paramTemplates = Collections.singletonList(new QueryParamTemplate("farmId", Types.BIGINT));
        String name = withStatus ? "f9core_loadDomainsAssignedToTextFarmWithStatus" : "f9core_loadDomainsAssignedToTextFarm";
        String query = withStatus ? LOAD_DOMAINS_ASSIGNED_TO_TEXT_FARM_WITH_STATUS_SQL : LOAD_DOMAINS_ASSIGNED_TO_TEXT_FARM_SQL;
        return new Builder().name(name)
                .sql(query)
                .limit(-1).entityType(VCC_MAIN_RO)
                .readPreference(PRIMARY_PREFERRED)
                .paramTemplates(paramTemplates)
                .build();
    }

    /**
     * Declares the two BIGINT parameters the union uses; domainId and dcId each appear in both
     * branches and are bound by name.
     */
    private static Query createLoadDomainMetadataQuery() {
        List<QueryParamTemplate> paramTemplates = Arrays.asList(
                new QueryParamTemplate("domainId", Types.BIGINT),
                new QueryParamTemplate("dcId", Types.BIGINT)
        );

        return new Builder().name("f9core_loadDomainMetatada")
                .sql(LOAD_DOMAIN_METADATA_SQL)
                .limit(-1).entityType(VCC_MAIN_RO)
                .readPreference(PRIMARY_PREFERRED)
                .paramTemplates(paramTemplates)
                .build();
    }

    /**
     * Binds only domainId, the sole placeholder in the active data center SQL, which returns at
     * most the one matching domain's row.
     */
    private static Query createLoadDomainActiveDataCenterQuery() {
        List<QueryParamTemplate> paramTemplates = Collections.singletonList(new QueryParamTemplate("domainId", Types.BIGINT));
        return new Builder().name("f9core_loadDomainActiveDataCenter")
                .sql(LOAD_DOMAIN_ACTIVE_DATACENTER_SQL)
                .limit(-1).entityType(VCC_MAIN_RO)
                .readPreference(PRIMARY_PREFERRED)
                .paramTemplates(paramTemplates)
                .build();
    }

}
