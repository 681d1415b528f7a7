package com.lc.ibps.cloud.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stand-in for the IBPS paged list answer: the page's rows and where the page stands.
 */
@Data
public class APIPageList<T> {

    private List<T> dataResult;
    private PageResult pageResult;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class PageResult {

        private int page;
        private int limit;
        private int totalCount;
    }
}
