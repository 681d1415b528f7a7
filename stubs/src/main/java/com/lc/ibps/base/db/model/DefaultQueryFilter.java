package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IBPS default query filter.
 */
public class DefaultQueryFilter implements QueryFilter {

    private final List<Condition> conditions = new ArrayList<>();
    private Page page;

    @Override
    public void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op) {
        // In this stub only realValue is stored in the condition and value is ignored.
        conditions.add(new Condition(name, realValue, op));
    }

    @Override
    public List<Condition> getConditions() {
        return conditions;
    }

    @Override
    public void setPage(Page page) {
        this.page = page;
    }

    @Override
    public Page getPage() {
        return page;
    }
}
