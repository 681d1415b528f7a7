/*
 * Builds INSERT and UPDATE statements from the table's column list, binding each column to the
 * entity property with its camel-case name. Deletes and single-column updates use ID IN lists.
 */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.AbstractTable;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Stand-in for the IBPS domain base: writes of one table. Every column is written from the entity's
 * property of the same name; new rows get ids that grow with time.
 */
public abstract class AbstractDomain<P extends AbstractPo> extends AbstractTable<P> {

    /**
     * Seeded with the startup time in milliseconds times 1000 and incremented for each id, so ids
     * stay unique within a process.
     */
    private static final AtomicLong ID_SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000);

    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    protected AbstractDomain(Class<P> poClass, String table) {
        super(poClass, table);
    }

    public static String generateId() {
        return String.valueOf(ID_SEQUENCE.incrementAndGet());
    }

    /** creates the row when the entity has no id, else updates it */
    public void save(P po) {
        if (StringUtil.isEmpty(po.getId())) {
            create(po);
        } else {
            update(po);
        }
    }

    public void create(P po) {
        if (StringUtil.isEmpty(po.getId())) {
            po.setId(generateId());
        }
        List<String> columns = getColumns();
        String sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                + columns.stream().map(c -> ":" + property(c)).collect(Collectors.joining(", ")) + ")";
        namedParameterJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(po));
    }

    public void update(P po) {
        String sql = "UPDATE " + table + " SET " + getColumns().stream().filter(c -> !"ID".equals(c))
                .map(c -> c + " = :" + property(c)).collect(Collectors.joining(", ")) + " WHERE ID = :id";
        namedParameterJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(po));
    }

    public void createBatch(List<P> pos) {
        pos.forEach(this::create);
    }

    public void updateBatch(List<P> pos) {
        pos.forEach(this::update);
    }

    public void deleteByIds(String... ids) {
        if (ids.length > 0) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE ID IN (" + marks(Arrays.asList(ids)) + ")", (Object[]) ids);
        }
    }

    /** sets one column of the given rows */
    protected void updateColumn(String column, Object value, List<String> ids) {
        if (!ids.isEmpty()) {
            namedParameterJdbcTemplate.update("UPDATE " + table + " SET " + column + " = :value WHERE ID IN (:ids)", Map.of("value", value, "ids", ids));
        }
    }

    private static String property(String column) {
        return JdbcUtils.convertUnderscoreNameToPropertyName(column);
    }
}
