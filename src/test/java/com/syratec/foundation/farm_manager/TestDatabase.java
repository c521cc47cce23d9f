/*
 * Gives tests one MariaDB database to work on. farmManager builds the manager under test on it
 * with the given farm and domain limits. clear truncates every table listed, and insert adds one
 * row through a prepared statement. Each call opens its own connection, so the calls share only
 * the fixed URL and credentials.
 */
package com.syratec.foundation.farm_manager;

import com.syratec.common.RateLimiterConfig;
import com.syratec.foundation.db.F9DBAccess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The database that .ci/run creates, emptied and filled row by row by the tests.
 */
final class TestDatabase {

    static final String URL = "jdbc:mariadb://localhost:3306/farm_manager";
    static final String USER = "farm_manager";
    static final String PASSWORD = "farm_manager";
    /**
     * 1000 permits a second, with up to one second's wait for each, passed as the third limit of
     * every manager that farmManager builds.
     */
    static final RateLimiterConfig UNTHROTTLED = new RateLimiterConfig(1000, Duration.ofSeconds(1));

    private TestDatabase() {
    }

    static F9CoreFarmManager farmManager(RateLimiterConfig farm, RateLimiterConfig domain) {
        F9DBAccess dbAccess = new F9DBAccess(URL, USER, PASSWORD);
        return new F9CoreFarmManager(dbAccess, new F9CoreFarmManagerConfig(farm, domain, UNTHROTTLED));
    }

    static void clear() throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
             Statement statement = connection.createStatement()) {
            // Names are gathered before truncating because running another statement on this
            // Statement would close the open ResultSet.
            List<String> tables = new ArrayList<>();
            try (ResultSet resultSet = statement.executeQuery("SHOW TABLES")) {
                while (resultSet.next()) {
                    tables.add(resultSet.getString(1));
                }
            }
            for (String table : tables) {
                statement.executeUpdate("TRUNCATE TABLE " + table);
            }
        }
    }

    /**
     * Inserts one row into table, its values given in the order of columns.
     */
    static void insert(String table, String columns, Object... values) throws SQLException {
        // One mark per value, so three values give "?,?,?", and the count in columns must match
        // it.
        String marks = String.join(",", Collections.nCopies(values.length, "?"));
        try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
             PreparedStatement statement = connection.prepareStatement(
                     "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")")) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters count from 1.
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }
}
