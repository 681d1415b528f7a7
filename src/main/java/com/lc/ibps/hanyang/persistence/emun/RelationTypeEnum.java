package com.lc.ibps.hanyang.persistence.emun;

/**
 * hy_rel 关系类型
 */
public enum RelationTypeEnum {

    /** 角色的项目应用授权：memberA 项目，memberB 应用 */
    PROJECT_APPLICATION("projectApplication"),
    /** 单位工程：memberA 标段结构或工点，memberB 单位工程 */
    UNIT_PROJECT("unitProject");

    private final String key;

    RelationTypeEnum(String key) {
        this.key = key;
    }

    /**
     * This key is the value stored in hy_rel.TYPE and bound when querying it.
     */
    public String getKey() {
        return key;
    }
}
