package com.lc.ibps.base.framework.persistence;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the IBPS generic persistence: one table and its entity class. Columns come from the table's
 * metadata (the entity's property names in snake case), rows map to the entity by property name.
 */
public abstract class AbstractTable<P extends AbstractPo> {

    @Resource
    protected JdbcTemplate jdbcTemplate;

    protected final Class<P> poClass;
    protected final String table;
    private volatile List<String> columns;

    protected AbstractTable(Class<P> poClass, String table) {
        this.poClass = poClass;
        this.table = table;
    }

    protected List<String> getColumns() {
        if (columns == null) {
            columns = jdbcTemplate.query("SELECT * FROM " + table + " WHERE 1 = 0", rs -> {
                List<String> names = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    names.add(rs.getMetaData().getColumnLabel(i).toUpperCase());
                }
                return names;
            });
        }
        return columns;
    }

    /** the rows that match the condition (SQL after WHERE) */
    protected List<P> findBy(String where, Object... args) {
        return jdbcTemplate.query("SELECT * FROM " + table + " WHERE " + where, BeanPropertyRowMapper.newInstance(poClass), args);
    }

    protected P getBy(String where, Object... args) {
        List<P> rows = findBy(where, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    protected int countBy(String where, Object... args) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE " + where, Integer.class, args);
    }

    /** "?, ?, ?" for the values of an IN list */
    protected static String marks(Collection<?> values) {
        return String.join(", ", Collections.nCopies(values.size(), "?"));
    }
}
