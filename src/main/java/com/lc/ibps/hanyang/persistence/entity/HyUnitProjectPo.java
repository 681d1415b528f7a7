/*
 * Unit project with a name and code; structures and work points reach it through hy_rel rows whose
 * memberB is its id.
 */
package com.lc.ibps.hanyang.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * hy_unit_project 实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HyUnitProjectPo extends AbstractPo {

    private String name;
    private String code;
}
