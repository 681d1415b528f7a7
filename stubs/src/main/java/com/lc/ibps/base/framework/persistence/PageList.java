package com.lc.ibps.base.framework.persistence;

import com.lc.ibps.cloud.entity.APIPageList.PageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IBPS paged query result: one page of rows that knows where it stands.
 */
public class PageList<E> extends ArrayList<E> {

    private final PageResult pageResult;

    public PageList(List<E> rows, PageResult pageResult) {
        super(rows);
        this.pageResult = pageResult;
    }

    public PageResult getPageResult() {
        return pageResult;
    }
}
