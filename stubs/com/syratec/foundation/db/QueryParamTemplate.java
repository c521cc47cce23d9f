package com.syratec.foundation.db;

/**
 * Stand-in for the maker's QueryParamTemplate: the SQL type (java.sql.Types) that the named
 * parameter of a query is bound as.
 */
public class QueryParamTemplate {

    private final String name;
    private final int sqlType;

    public QueryParamTemplate(String name, int sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }
}
