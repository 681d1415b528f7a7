/*
 * Two-level tree node, with application types over applications.
 */
package com.lc.ibps.hanyang.persistence.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 应用树节点：应用类型下挂应用
 */
@Data
@NoArgsConstructor
public class IApplicationTreeVo {

    private String id;
    private String name;
    private String parentId;
    /**
     * The initializer runs for both constructors, so children is non-null after either one.
     */
    private List<IApplicationTreeVo> children = new ArrayList<>();

    public IApplicationTreeVo(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }
}
