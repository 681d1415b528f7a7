/*
 * Domain service for decomposition nodes. It saves a list of nodes in one transaction and imports
 * a nested tree by creating each node under its parent, depth first, also within one transaction.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.entity.HyDecomposePo;
import com.lc.ibps.hanyang.persistence.vo.HyDecomposeTreeVo;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * hy_decompose 领域对象
 */
@Service
public class HyDecompose extends AbstractDomain<HyDecomposePo> {

    public HyDecompose() {
        // Binds the base class to HyDecomposePo and the hy_decompose table.
        super(HyDecomposePo.class, "hy_decompose");
    }

    @Transactional
    public void saveBatch(List<HyDecomposePo> pos) {
        // Each element goes through the base save inside this transaction, so a runtime exception
        // part way through rolls back the earlier saves.
        pos.forEach(this::save);
    }

    /**
     * 导入 EBS 分解树：各节点挂在 parentId 下，其子节点挂在该节点下
     */
    @Transactional
    public void ebsImport(List<HyDecomposeTreeVo> vos, String parentId) {
        for (HyDecomposeTreeVo vo : vos) {
            // The parent id passed in overrides any parent id the imported node carries.
            vo.setParentId(parentId);
            // create must leave the id on vo, because the recursive call reads vo.getId() as the
            // parent id for the children.
            create(vo);
            // A node is created before its children, and the recursion stops at nodes with an
            // empty child list.
            ebsImport(vo.getChildren(), vo.getId());
        }
    }
}
