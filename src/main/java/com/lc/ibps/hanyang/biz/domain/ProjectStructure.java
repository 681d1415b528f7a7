/*
 * Domain service for section structures. Saving also replaces the structure's participation
 * organisations. Removal first collects the whole subtree of child structures and deletes it in
 * one call. The tree query loads a project's structures, links each to its parent in memory, and
 * can append each structure's work points as extra tree nodes.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.emun.ProjectStructureTypeEnum;
import com.lc.ibps.hanyang.persistence.entity.HyProjectWorkPointPo;
import com.lc.ibps.hanyang.persistence.entity.ProjectStructurePo;
import com.lc.ibps.hanyang.persistence.vo.ProjectStructureVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * hy_project_structure 领域对象
 */
@Service
public class ProjectStructure extends AbstractDomain<ProjectStructurePo> {

    /**
     * Used by save to replace the structure's participation organisations.
     */
    @Resource
    private HyParticipationOrg hyParticipationOrg;

    /**
     * Used by the tree query to load each structure's work points.
     */
    @Resource
    private HyProjectWorkPoint hyProjectWorkPoint;

    public ProjectStructure() {
        // Binds the base class to ProjectStructurePo and the hy_project_structure table.
        super(ProjectStructurePo.class, "hy_project_structure");
    }

    /**
     * 保存标段结构及其参建单位
     */
    @Override
    @Transactional
    public void save(ProjectStructurePo po) {
        // Runs first, so that po.getId() is set for a new structure before the organisations are
        // linked to it.
        super.save(po);
        // Runs in the same transaction as the structure save.
        hyParticipationOrg.replace(po.getId(), po.getParticipationOrgList());
    }

    /**
     * 删除标段结构及其下所有标段结构
     */
    @Transactional
    public void removeWithChildren(List<String> ids) {
        // Starts from a copy, so the caller's list is never changed.
        List<String> all = new ArrayList<>(ids);
        // all grows while the loop runs, so every added child is visited on a later pass. An index
        // loop is used because a for-each would fail on the modification. Example: ids [A], where
        // A has child B and B has child C, gives all = [A, B, C].
        for (int i = 0; i < all.size(); i++) {
            // One query is run per collected id.
            findBy("PARENT_ID = ?", all.get(i)).forEach(child -> all.add(child.getId()));
        }
        // The whole subtree is removed in one call, with the given ids first.
        deleteByIds(all.toArray(new String[0]));
    }

    /**
     * 项目的标段结构树，needWorkPoint 时各结构下带其工点
     */
    public List<ProjectStructureVo> queryByProjectId(String projectId, Boolean needWorkPoint) {
        // A LinkedHashMap keeps the query order and also gives lookup by id for the parent pass.
        Map<String, ProjectStructureVo> vos = new LinkedHashMap<>();
        for (ProjectStructurePo po : findBy("PROJECT_ID = ?", projectId)) {
            ProjectStructureVo vo = new ProjectStructureVo();
            // Copies the matching properties from the entity into a fresh view node.
            BeanUtils.copyProperties(po, vo);
            vos.put(vo.getId(), vo);
        }
        // Collects the top-level nodes of the tree.
        List<ProjectStructureVo> roots = new ArrayList<>();
        for (ProjectStructureVo vo : vos.values()) {
            // A structure whose parent id is not among this project's structures becomes a root.
            ProjectStructureVo parent = vos.get(vo.getParentId());
            (parent == null ? roots : parent.getChildren()).add(vo);
            // Each structure runs one extra work-point query, so n structures cost n queries.
            if (needWorkPoint) {
                // Work points are added as leaf children next to child structures.
                vo.getChildren().addAll(transferWorkPoint2StructureVo(hyProjectWorkPoint.findByParentId(vo.getId())));
            }
        }
        // Children were attached to the same objects held in the map, so the roots carry the full
        // tree.
        return roots;
    }

    /**
     * 工点转为标段结构树节点
     */
    public List<ProjectStructureVo> transferWorkPoint2StructureVo(List<HyProjectWorkPointPo> workPoints) {
        // The result has one node per work point, in input order.
        List<ProjectStructureVo> vos = new ArrayList<>();
        for (HyProjectWorkPointPo workPoint : workPoints) {
            ProjectStructureVo vo = new ProjectStructureVo();
            BeanUtils.copyProperties(workPoint, vo);
            // Setting the work-point type is what lets clients tell work points from structures
            // within the same child list.
            vo.setStructType(ProjectStructureTypeEnum.WORK_POINT.getKey());
            vos.add(vo);
        }
        return vos;
    }
}
