package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.query.QueryOP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Stand-in for the IBPS API request: plain parameters, column filters and the page wanted.
 */
@Data
public class APIRequest {

    private Map<String, Object> parameters = new HashMap<>();
    private List<Filter> filters = new ArrayList<>();
    private Integer pageNo;
    private Integer limit;

    /** a condition on a column: field is the column name */
    @Data
    public static class Filter {

        private String field;
        private QueryOP op = QueryOP.EQUAL;
        private Object value;
    }
}
