/*
 * Logical-delete flag held as the strings "0" and "1"; ProjectRepository filters on NO.
 */
package com.lc.ibps.hanyang.persistence.emun;

/**
 * 逻辑删除标识
 */
public enum DeletedEnum {

    NO("0"),
    YES("1");

    private final String value;

    DeletedEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
