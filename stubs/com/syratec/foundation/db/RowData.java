package com.syratec.foundation.db;

import com.syratec.foundation.common.exceptions.F9RuntimeException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the maker's RowData: the current row of a result, read by column label as JDBC
 * reads it (a NULL number reads 0, and wasNull tells).
 */
public class RowData {

    private final ResultSet resultSet;

    RowData(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public long getLong(String label) {
        try {
            return resultSet.getLong(label);
        } catch (SQLException e) {
            throw new F9RuntimeException(e);
        }
    }

    public String getString(String label) {
        try {
            return resultSet.getString(label);
        } catch (SQLException e) {
            throw new F9RuntimeException(e);
        }
    }

    public boolean wasNull() {
        try {
            return resultSet.wasNull();
        } catch (SQLException e) {
            throw new F9RuntimeException(e);
        }
    }
}
