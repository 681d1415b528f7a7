/*
 * Links an organisation, in a given participation role, to the project or structure that belongTo
 * names.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_participation_org 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HyParticipationOrgPo extends AbstractPo {

    /** 所属项目或标段结构 */
    private String belongTo;
    private String orgId;
    /** 参建类型，如施工单位、监理单位 */
    private String orgType;
}
