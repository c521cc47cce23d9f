package com.syratec.foundation.db;

import com.syratec.foundation.common.exceptions.F9RuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's SQLDataEntity: runs queries on one live JDBC connection. Each :[name]
 * in a query's SQL is sent as a bound parameter, with the value given for that name and the SQL
 * type of the query's template of that name.
 */
public class SQLDataEntity {

    private static final Pattern PARAMETER = Pattern.compile(":\\[(\\w+)]");

    private final Connection connection;

    SQLDataEntity(Connection connection) {
        this.connection = connection;
    }

    public void select(Query query, Map<String, Object> params, Consumer<RowData> rowHandler) {
        Map<String, Integer> sqlTypes = new HashMap<>();
        query.getParamTemplates().forEach(template -> sqlTypes.put(template.getName(), template.getSqlType()));
        List<String> names = new ArrayList<>();
        Matcher matcher = PARAMETER.matcher(query.getSql());
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        try (PreparedStatement statement = connection.prepareStatement(matcher.replaceAll("?"))) {
            for (int i = 0; i < names.size(); i++) {
                statement.setObject(i + 1, params.get(names.get(i)), sqlTypes.get(names.get(i)));
            }
            if (query.getLimit() != -1) {
                statement.setMaxRows(query.getLimit());
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                RowData row = new RowData(resultSet);
                while (resultSet.next()) {
                    rowHandler.accept(row);
                }
            }
        } catch (SQLException e) {
            throw new F9RuntimeException(e);
        }
    }

    public void select(Query query, String name, Object value, Consumer<RowData> rowHandler) {
        select(query, Collections.singletonMap(name, value), rowHandler);
    }

    /**
     * Maps the first row, or gives null when there is none.
     */
    public <T> T singletonSelect(Query query, String name, Object value, Function<RowData, T> rowMapper) {
        List<T> rows = new ArrayList<>();
        select(query, name, value, row -> {
            if (rows.isEmpty()) {
                rows.add(rowMapper.apply(row));
            }
        });
        return rows.isEmpty() ? null : rows.get(0);
    }
}
