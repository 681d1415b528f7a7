/*
 * Kinds of object an application-history row can refer to, each with the key kept in
 * ApplicationHistoryPo.type.
 */
package com.lc.ibps.hanyang.persistence.emun;

/**
 * 应用拉取记录的对象类型
 */
public enum ApplicationHistoryTypeEnum {

    TABLE("table"),
    BUSINESS("business"),
    FORM("form"),
    DETAILSFORM("detailsForm"),
    DATASET("dataset"),
    DATATEMPLATE("dataTemplate"),
    BPMDEFINE("bpmDefine"),
    DICTIONARY("dictionary"),
    IDENTITY("identity"),
    SERVICE("service");

    private final String key;

    ApplicationHistoryTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按key取类型，没有时为null */
    public static ApplicationHistoryTypeEnum getByKey(String key) {
        // Linear, case-sensitive scan: "detailsForm" gives DETAILSFORM, while "detailsform" or
        // null gives null.
        for (ApplicationHistoryTypeEnum type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
