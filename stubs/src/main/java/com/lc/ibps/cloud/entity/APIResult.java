package com.lc.ibps.cloud.entity;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Stand-in for the IBPS API result: state 200 on success, else the error's code, message and cause.
 */
@Data
public class APIResult<T> {

    private int state = 200;
    private String message;
    private String cause;
    private T data;
    private Map<String, Object> variables = new HashMap<>();

    public void addVariable(String name, Object value) {
        variables.put(name, value);
    }
}
