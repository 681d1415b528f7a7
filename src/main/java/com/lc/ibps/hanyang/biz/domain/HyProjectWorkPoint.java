/*
 * Domain service for project work points, adding a lookup of the work points under one project or
 * section structure.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.entity.HyProjectWorkPointPo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * hy_project_work_point 领域对象
 */
@Service
public class HyProjectWorkPoint extends AbstractDomain<HyProjectWorkPointPo> {

    public HyProjectWorkPoint() {
        // Binds the base class to HyProjectWorkPointPo and the hy_project_work_point table.
        super(HyProjectWorkPointPo.class, "hy_project_work_point");
    }

    /**
     * 项目或标段结构下的工点
     */
    public List<HyProjectWorkPointPo> findByParentId(String parentId) {
        // Matches on PARENT_ID only, so a project id and a structure id share the same column.
        return findBy("PARENT_ID = ?", parentId);
    }
}
