/*
 * Fixed set of application types, each with a key and a display name; @JsonFormat OBJECT makes
 * Jackson write a constant as an object of its getters rather than as its bare name.
 */
package com.lc.ibps.hanyang.persistence.emun;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * 应用类型
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum AppTypeEnum {

    BUSINESS("business", "业务应用"),
    MANAGEMENT("management", "管理应用"),
    TOOL("tool", "工具应用");

    private final String key;
    private final String name;

    AppTypeEnum(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
