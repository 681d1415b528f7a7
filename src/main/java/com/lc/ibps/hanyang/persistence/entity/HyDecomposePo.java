/*
 * Node of a decomposition hierarchy, linked to its parent by parentId, with a name and a code.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_decompose 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HyDecomposePo extends AbstractPo {

    /** 上级分解，顶层为 0 */
    private String parentId;
    private String name;
    private String code;
}
