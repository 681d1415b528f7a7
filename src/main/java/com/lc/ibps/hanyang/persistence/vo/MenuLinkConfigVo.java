/*
 * Groups the configured objects that one menu route of an application uses by kind, each kind a
 * set of ConfigInfo.
 */
package com.lc.ibps.hanyang.persistence.vo;

import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 菜单关联配置化对象
 */
@Data
public class MenuLinkConfigVo {

    /** 菜单路由 */
    private String route;
    private String applicationId;
    /** 业务对象 */
    private Set<ConfigInfo> bo = new HashSet<>();
    private Set<ConfigInfo> form = new HashSet<>();
    private Set<ConfigInfo> detailForm = new HashSet<>();
    private Set<ConfigInfo> dataset = new HashSet<>();
    /** 数据模板 */
    private Set<ConfigInfo> template = new HashSet<>();
    /** 流程定义 */
    private Set<ConfigInfo> bpm = new HashSet<>();
    private Set<ConfigInfo> dictionary = new HashSet<>();
    /** 流水号 */
    private Set<ConfigInfo> autoNumber = new HashSet<>();
    /** 第三方接口 */
    private Set<ConfigInfo> service = new HashSet<>();

    /**
     * 配置化对象
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ConfigInfo {

        private String id;
        private String key;
        private String name;

        public ConfigInfo(String id, String key) {
            this.id = id;
            this.key = key;
        }
    }
}
