/*
 * Repository for hy_rel rows, adding one lookup of the relations of a given owner and relation
 * type.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.entity.HyRelPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * hy_rel 仓库
 */
@Repository
public class HyRelRepository extends AbstractRepository<HyRelPo> {

    public HyRelRepository() {
        super(HyRelPo.class, "hy_rel");
    }

    /**
     * 某一方（如角色）的某类关系
     */
    public List<HyRelPo> findInRelationship(String ownerId, String type) {
        // Both values are matched exactly, and a null ownerId or type binds to = ? and so matches
        // no row.
        return findBy("OWNER_ID = ? AND TYPE = ?", ownerId, type);
    }
}
