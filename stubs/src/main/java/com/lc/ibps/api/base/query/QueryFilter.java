package com.lc.ibps.api.base.query;

import java.util.List;

/**
 * Stand-in for the IBPS query filter: the conditions (column, value, operator) and the page of a list query.
 */
public interface QueryFilter {

    void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op);

    List<Condition> getConditions();

    /** null: no paging, every row */
    void setPage(Page page);

    Page getPage();

    record Condition(String name, Object value, QueryOP op) {
    }

    record Page(int pageNo, int limit) {
    }
}
