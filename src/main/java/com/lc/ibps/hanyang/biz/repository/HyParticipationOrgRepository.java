/*
 * Repository bound to the hy_participation_org table, mapping its rows to HyParticipationOrgPo;
 * all of its queries come from the inherited AbstractRepository.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.entity.HyParticipationOrgPo;

import org.springframework.stereotype.Repository;

/**
 * hy_participation_org 仓库
 */
@Repository
public class HyParticipationOrgRepository extends AbstractRepository<HyParticipationOrgPo> {

    public HyParticipationOrgRepository() {
        super(HyParticipationOrgPo.class, "hy_participation_org");
    }
}
