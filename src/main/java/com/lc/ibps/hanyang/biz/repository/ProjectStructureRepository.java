/*
 * Repository for hy_project_structure, with a check that a code is not held by any structure row
 * other than the one being edited.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.entity.ProjectStructurePo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * hy_project_structure 仓库
 */
@Repository
public class ProjectStructureRepository extends AbstractRepository<ProjectStructurePo> {

    public ProjectStructureRepository() {
        super(ProjectStructurePo.class, "hy_project_structure");
    }

    /**
     * 编码是否已被其他标段结构使用
     */
    public Boolean ifCodeExist(String code, String id) {
        // A null id becomes an empty string because ID <> NULL is never true in SQL and would make
        // the count zero.
        return countBy("CODE = ? AND ID <> ?", code, StringUtils.defaultString(id)) > 0;
    }
}
