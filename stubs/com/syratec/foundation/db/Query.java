package com.syratec.foundation.db;

import com.syratec.foundation.db.data.EntityType;
import com.syratec.foundation.db.data.ReadPreference;

import java.util.List;

/**
 * Stand-in for the maker's Query: SQL with named :[name] parameters and their templates. A limit
 * of -1 means no limit. There is one database here, so entity type and read preference route
 * nothing.
 */
public class Query {

    private String name;
    private String sql;
    private int limit;
    private EntityType entityType;
    private ReadPreference readPreference;
    private List<QueryParamTemplate> paramTemplates;

    public String getSql() {
        return sql;
    }

    public int getLimit() {
        return limit;
    }

    public List<QueryParamTemplate> getParamTemplates() {
        return paramTemplates;
    }

    public static class Builder {

        private final Query query = new Query();

        public Builder name(String name) {
            query.name = name;
            return this;
        }

        public Builder sql(String sql) {
            query.sql = sql;
            return this;
        }

        public Builder limit(int limit) {
            query.limit = limit;
            return this;
        }

        public Builder entityType(EntityType entityType) {
            query.entityType = entityType;
            return this;
        }

        public Builder readPreference(ReadPreference readPreference) {
            query.readPreference = readPreference;
            return this;
        }

        public Builder paramTemplates(List<QueryParamTemplate> paramTemplates) {
            query.paramTemplates = paramTemplates;
            return this;
        }

        public Query build() {
            return query;
        }
    }
}
