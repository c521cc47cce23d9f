package com.syratec.foundation.db;

import com.syratec.foundation.common.exceptions.F9RuntimeException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.function.Function;

/**
 * Stand-in for the maker's F9DBAccess: runs each call on its own JDBC connection to the one
 * database it is built on. The DBContext routes nothing here.
 */
public class F9DBAccess {

    private final String url;
    private final String user;
    private final String password;

    public F9DBAccess(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public <T> T execute(DBContext context, Function<SQLDataEntity, T> work) {
        try (Connection connection = DriverManager.getConnection(url, user, password)) {
            return work.apply(new SQLDataEntity(connection));
        } catch (SQLException e) {
            throw new F9RuntimeException(e);
        }
    }
}
