/*
 * Three stages of fetching an application into a project, each with the key kept in
 * ApplicationPo.fetchStatus and a display name.
 */
package com.lc.ibps.hanyang.persistence.emun;

/**
 * 应用在项目中的拉取状态
 */
public enum ApplicationFetchStatusEnum {

    NONE("none", "未拉取"),
    RUNING("runing", "拉取中"),
    SUCCESS("success", "已拉取");

    private final String key;
    private final String name;

    ApplicationFetchStatusEnum(String key, String name) {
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
