/*
 * Generic relation row between memberA, of type memberAType, and memberB, owned by ownerId; what
 * each member means depends on type.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_rel 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HyRelPo extends AbstractPo {

    /** 关系类型，见 RelationTypeEnum */
    private String type;
    private String ownerId;
    private String memberA;
    private String memberAType;
    private String memberB;
}
