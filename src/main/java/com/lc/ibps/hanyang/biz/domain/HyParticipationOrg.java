/*
 * Domain service for participation organisations. Each row belongs to a project or a section
 * structure through BELONG_TO, and the owner's set is replaced as a whole.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.entity.HyParticipationOrgPo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * hy_participation_org 领域对象
 */
@Service
public class HyParticipationOrg extends AbstractDomain<HyParticipationOrgPo> {

    public HyParticipationOrg() {
        // Binds the base class to HyParticipationOrgPo and the hy_participation_org table.
        super(HyParticipationOrgPo.class, "hy_participation_org");
    }

    /**
     * 以给定的参建单位替换项目或标段结构原有的参建单位；未给出（null）时不动
     */
    public void replace(String belongTo, List<HyParticipationOrgPo> participationOrgList) {
        // A null list leaves the existing rows alone, while an empty list deletes every row of the
        // owner.
        if (participationOrgList == null) {
            return;
        }
        // Deleting first makes the given list the complete set for the owner rather than an
        // addition to it.
        jdbcTemplate.update("DELETE FROM hy_participation_org WHERE BELONG_TO = ?", belongTo);
        for (HyParticipationOrgPo po : participationOrgList) {
            // Ids are cleared so that each entry is inserted afresh instead of reusing the ids of
            // the rows just deleted.
            po.setId(null);
            // The owner is taken from the argument, so any BELONG_TO value carried by the entries
            // is ignored.
            po.setBelongTo(belongTo);
            create(po);
        }
    }
}
