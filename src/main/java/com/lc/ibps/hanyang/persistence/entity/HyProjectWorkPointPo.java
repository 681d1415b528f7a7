/*
 * Work point row; its parentId is either a project id or a structure id, the two cases
 * ProjectRepository.findTreeData queries.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_project_work_point 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HyProjectWorkPointPo extends AbstractPo {

    /** 所属项目或标段结构 */
    private String parentId;
    private String name;
    private String code;
}
