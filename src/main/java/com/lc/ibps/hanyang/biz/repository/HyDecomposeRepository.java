/*
 * Repository bound to the hy_decompose table for HyDecomposePo rows; it adds nothing to the
 * operations inherited from AbstractRepository.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.entity.HyDecomposePo;

import org.springframework.stereotype.Repository;

/**
 * hy_decompose 仓库
 */
@Repository
public class HyDecomposeRepository extends AbstractRepository<HyDecomposePo> {

    public HyDecomposeRepository() {
        super(HyDecomposePo.class, "hy_decompose");
    }
}
