-- Tables and columns that the farm and domain queries read.

CREATE TABLE data_center (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255)
);

CREATE TABLE provider (
    id BIGINT PRIMARY KEY,
    data_center_fk BIGINT
);

CREATE TABLE host (
    id BIGINT PRIMARY KEY,
    provider_fk BIGINT
);

CREATE TABLE domain_host (
    id BIGINT PRIMARY KEY,
    host_fk BIGINT
);

CREATE TABLE farm (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255),
    bdc_farm_fk BIGINT
);

CREATE TABLE cluster_role (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255),
    short_name VARCHAR(255)
);

CREATE TABLE cluster (
    id BIGINT PRIMARY KEY,
    cluster_role_fk BIGINT,
    virtual_host VARCHAR(255),
    port INT,
    route_key VARCHAR(255),
    version VARCHAR(255),
    state VARCHAR(255)
);

CREATE TABLE farm_cluster (
    farm_fk BIGINT,
    cluster_fk BIGINT,
    PRIMARY KEY (farm_fk, cluster_fk)
);

CREATE TABLE cluster_member (
    id BIGINT PRIMARY KEY,
    cluster_fk BIGINT,
    address VARCHAR(255),
    data_center_fk BIGINT,
    state VARCHAR(255)
);

CREATE TABLE domain (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255),
    domain_host_fk BIGINT,
    bkp_domain_host_fk BIGINT,
    pdc_text_farm_fk BIGINT,
    bdc_text_farm_fk BIGINT,
    farm_fk BIGINT
);

CREATE TABLE ha_operation_types (
    ordinal BIGINT PRIMARY KEY,
    name VARCHAR(255)
);

CREATE TABLE ha_operations (
    id BIGINT PRIMARY KEY,
    ha_operation_type_fk BIGINT,
    timestamp_ms BIGINT
);

CREATE TABLE ha_operation_domains (
    operation_fk BIGINT,
    domain_fk BIGINT,
    PRIMARY KEY (operation_fk, domain_fk)
);

CREATE TABLE tenant (
    id BIGINT PRIMARY KEY,
    flags BIGINT
);

CREATE TABLE partition_domains (
    partition_fk BIGINT,
    domain_fk BIGINT,
    PRIMARY KEY (partition_fk, domain_fk)
);

CREATE TABLE tenant_feature (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255)
);

CREATE TABLE partition_tenant_features (
    partition_fk BIGINT,
    tenant_feature_fk BIGINT,
    PRIMARY KEY (partition_fk, tenant_feature_fk)
);
