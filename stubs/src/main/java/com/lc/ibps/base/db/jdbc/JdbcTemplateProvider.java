package com.lc.ibps.base.db.jdbc;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the IBPS JdbcTemplate provider of named data sources: every name gives the service's own
 * DataSource, where the platform's definition tables live beside the hy_ ones.
 */
@Component
public class JdbcTemplateProvider {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public JdbcTemplate getJdbcTemplate(String dataSourceName) {
        return jdbcTemplate;
    }

    /** the first row as a map of column label to value, null when there is none */
    public Map<String, Object> queryForMap(JdbcTemplate jdbcTemplate, String sql, Object... args) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> query(JdbcTemplate jdbcTemplate, RowMapper<T> rowMapper, String sql, Object... args) {
        return jdbcTemplate.query(sql, rowMapper, args);
    }
}
