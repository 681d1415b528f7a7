/*
 * Links each structure type key, as kept in ProjectStructurePo.structType, to a PartyType, and
 * resolves a key back to its constant.
 */
package com.lc.ibps.hanyang.persistence.emun;

import com.lc.ibps.api.org.constant.PartyType;

/**
 * 标段结构类型，及其参与者类型
 */
public enum ProjectStructureTypeEnum {

    /** 标段 */
    SECTION("section", PartyType.PROJECT_SECTION),
    /** 工区 */
    WORK_AREA("workArea", PartyType.PROJECT_WORK_AREA),
    /** 工点 */
    WORK_POINT("workPoint", PartyType.PROJECT_WORK_POINT);

    private final String key;
    private final PartyType partyType;

    ProjectStructureTypeEnum(String key, PartyType partyType) {
        this.key = key;
        this.partyType = partyType;
    }

    public String getKey() {
        return key;
    }

    public String getPartyType() {
        // Returns the PartyType's value, not the PartyType itself.
        return partyType.getValue();
    }

    public static ProjectStructureTypeEnum get(String key) {
        // Exact match on key; an unknown or null key yields null, so callers must check the
        // result.
        for (ProjectStructureTypeEnum type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
