-- Sample data for FarmManagerExample: two data centers, the farms east (its backup farm is west)
-- and west with an LGN, UI and API cluster each, two text farms, and three domains, one of them
-- (beta) failed over to its backup host in the west. Tenant 1, of alpha and beta, has its enabled
-- flag set. example/run adds this host's cluster member.

INSERT INTO data_center (id, name) VALUES (1, 'east'), (2, 'west');
INSERT INTO provider (id, data_center_fk) VALUES (1, 1), (2, 2);
INSERT INTO host (id, provider_fk) VALUES (1, 1), (2, 2);
INSERT INTO domain_host (id, host_fk) VALUES (1, 1), (2, 2);

INSERT INTO farm (id, name, bdc_farm_fk) VALUES
    (1, 'east', NULL), (2, 'west', 1), (3, 'text-1', NULL), (4, 'text-2', NULL);

INSERT INTO cluster_role (id, name, short_name) VALUES
    (1, 'Login', 'LGN'), (2, 'User interface', 'UI'), (3, 'Application API', 'API');

INSERT INTO cluster (id, cluster_role_fk, virtual_host, port, route_key, version, state) VALUES
    (1, 1, 'login.east.example.com', 443, 'east', '1.0', 'enabled'),
    (2, 2, 'ui.east.example.com', 443, 'east', '1.0', 'enabled'),
    (3, 3, 'api.east.example.com', 8443, 'east', '1.0', 'enabled'),
    (4, 1, 'login.west.example.com', 443, 'west', '1.0', 'enabled'),
    (5, 2, 'ui.west.example.com', 443, 'west', '1.0', 'enabled'),
    (6, 3, 'api.west.example.com', 8443, 'west', '1.0', 'enabled');
INSERT INTO farm_cluster (farm_fk, cluster_fk) VALUES (1, 1), (1, 2), (1, 3), (2, 4), (2, 5), (2, 6);

INSERT INTO cluster_member (id, cluster_fk, address, data_center_fk, state) VALUES
    (1, 1, '198.51.100.11', 1, 'enabled'), (2, 2, '198.51.100.12', 1, 'enabled'),
    (3, 3, '198.51.100.13', 1, 'enabled'), (4, 4, '198.51.100.21', 2, 'enabled'),
    (5, 5, '198.51.100.22', 2, 'enabled'), (6, 6, '198.51.100.23', 2, 'enabled');

INSERT INTO domain (id, name, domain_host_fk, bkp_domain_host_fk, pdc_text_farm_fk, bdc_text_farm_fk, farm_fk) VALUES
    (1, 'alpha', 1, 2, 3, 4, 1),
    (2, 'beta', 1, 2, 3, 4, 1),
    (3, 'gamma', 2, NULL, 4, NULL, 2);

INSERT INTO ha_operation_types (ordinal, name) VALUES (1, 'FAILOVER_TO_BACKUP'), (2, 'FAILBACK_TO_PRIMARY');
INSERT INTO ha_operations (id, ha_operation_type_fk, timestamp_ms) VALUES (1, 1, 1765000000000);
INSERT INTO ha_operation_domains (operation_fk, domain_fk) VALUES (1, 2);

INSERT INTO tenant (id, flags) VALUES (1, 1), (2, 0);
INSERT INTO partition_domains (partition_fk, domain_fk) VALUES (1, 1), (1, 2), (2, 3);
INSERT INTO tenant_feature (id, name) VALUES (1, 'sso'), (2, 'reports');
INSERT INTO partition_tenant_features (partition_fk, tenant_feature_fk) VALUES (1, 1), (1, 2), (2, 2);
