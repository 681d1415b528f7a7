/*
 * Structure node inside a project, forming a tree through parentId, typed by structType, with
 * participating orgs attached in memory only.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_project_structure 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ProjectStructurePo extends AbstractPo {

    private String projectId;
    /** 上级标段结构，顶层为空 */
    private String parentId;
    private String name;
    private String code;
    /** 首字母缩写 */
    private String abbr;
    /** 结构类型，见 ProjectStructureTypeEnum */
    private String structType;
    /** 参建单位，非表字段 */
    private List<HyParticipationOrgPo> participationOrgList;
}
