/*
 * Keys kept in ApplicationHistoryPo.status; the fetch test filters history rows on the runing key.
 */
package com.lc.ibps.hanyang.persistence.emun;

/**
 * 应用拉取记录状态
 */
public enum ApplicationHistoryStatusEnum {

    RUNING("runing"),
    SUCCESS("success");

    private final String key;

    ApplicationHistoryStatusEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
