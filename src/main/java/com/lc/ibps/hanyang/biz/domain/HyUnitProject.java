/*
 * Domain service for unit projects; apart from binding to hy_unit_project it adds nothing to the
 * base class.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.entity.HyUnitProjectPo;

import org.springframework.stereotype.Service;

/**
 * hy_unit_project 领域对象
 */
@Service
public class HyUnitProject extends AbstractDomain<HyUnitProjectPo> {

    public HyUnitProject() {
        // Binds the base class to HyUnitProjectPo and its table.
        super(HyUnitProjectPo.class, "hy_unit_project");
    }
}
