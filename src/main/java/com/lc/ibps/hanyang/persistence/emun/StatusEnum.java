/*
 * Enabled flag: ON is "1" and OFF is "0", the reverse of declaration order, so use getValue rather
 * than the ordinal.
 */
package com.lc.ibps.hanyang.persistence.emun;

/**
 * 启用状态
 */
public enum StatusEnum {

    ON("1"),
    OFF("0");

    private final String value;

    StatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
