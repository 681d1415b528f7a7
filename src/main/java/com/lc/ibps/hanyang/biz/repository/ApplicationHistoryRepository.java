/*
 * Repository for fetch records; apart from binding to hy_application_history it adds nothing to
 * the base class.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.entity.ApplicationHistoryPo;

import org.springframework.stereotype.Repository;

/**
 * hy_application_history 仓库
 */
@Repository
public class ApplicationHistoryRepository extends AbstractRepository<ApplicationHistoryPo> {

    public ApplicationHistoryRepository() {
        // Binds the base class to ApplicationHistoryPo and its table.
        super(ApplicationHistoryPo.class, "hy_application_history");
    }
}
