/*
 * Turns a QueryFilter's conditions into AND clauses with bound values and rejects columns the
 * table lacks. When a page is set, it runs a COUNT for the total before adding LIMIT and OFFSET.
 */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.framework.persistence.AbstractTable;
import com.lc.ibps.base.framework.persistence.PageList;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.cloud.entity.APIPageList.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the IBPS repository base: reads of one table. There is no cache here, so the cache switches
 * do nothing.
 */
public abstract class AbstractRepository<P extends AbstractPo> extends AbstractTable<P> {

    protected AbstractRepository(Class<P> poClass, String table) {
        super(poClass, table);
    }

    public P get(String id) {
        return getBy("ID = ?", id);
    }

    public List<P> findByIds(List<String> ids) {
        return ids.isEmpty() ? new ArrayList<>() : findBy("ID IN (" + marks(ids) + ")", ids.toArray());
    }

    public List<P> query(QueryFilter queryFilter) {
        return query(queryFilter, "1 = 1");
    }

    /** the rows that match the filter's conditions and the given one, one page of them when the filter has a page */
    protected List<P> query(QueryFilter queryFilter, String where, Object... args) {
        StringBuilder sql = new StringBuilder(where);
        List<Object> values = new ArrayList<>(Arrays.asList(args));
        for (QueryFilter.Condition condition : queryFilter.getConditions()) {
            String column = condition.name().toUpperCase();
            if (!getColumns().contains(column)) {
                throw new IllegalArgumentException("no column " + condition.name() + " in " + table);
            }
            if (condition.op() == QueryOP.IN) {
                Collection<?> in = inValues(condition.value());
                sql.append(in.isEmpty() ? " AND 1 = 0" : " AND " + column + " IN (" + marks(in) + ")");
                values.addAll(in);
            } else {
                sql.append(" AND ").append(column).append(" = ?");
                values.add(condition.value());
            }
        }
        QueryFilter.Page page = queryFilter.getPage();
        if (page == null) {
            return findBy(sql.toString(), values.toArray());
        }
        int total = countBy(sql.toString(), values.toArray());
        // Page 2 with limit 20 gives LIMIT 20 OFFSET 20. The long cast keeps a large product from
        // overflowing.
        sql.append(" LIMIT ").append(page.limit()).append(" OFFSET ").append((long) (page.pageNo() - 1) * page.limit());
        return new PageList<>(findBy(sql.toString(), values.toArray()), new PageResult(page.pageNo(), page.limit(), total));
    }

    /** a collection or array as it is, a string as its comma-separated parts */
    private static Collection<?> inValues(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Arrays.asList(String.valueOf(value).split(","));
    }

    public void setSkipCache() {
    }

    public void removeSkipCache() {
    }
}
