/*
 * Reads hy_project, treating rows whose DELETED equals DeletedEnum.NO as live, copies a project
 * into a ProjectVo and builds the project tree. findTreeData loads the projects, then runs plain
 * JDBC queries through nodes for each project's structures and, on request, its work points and
 * unit projects. It indexes the structures and work points by id and hangs every node under its
 * parent, or under the project root when the parent is unknown.
 */
package com.lc.ibps.hanyang.biz.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.hanyang.persistence.emun.DeletedEnum;
import com.lc.ibps.hanyang.persistence.emun.RelationTypeEnum;
import com.lc.ibps.hanyang.persistence.entity.ProjectPo;
import com.lc.ibps.hanyang.persistence.vo.ProjectTreeVo;
import com.lc.ibps.hanyang.persistence.vo.ProjectVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

/**
 * hy_project 仓库
 */
@Repository
public class ProjectRepository extends AbstractRepository<ProjectPo> {

    public ProjectRepository() {
        super(ProjectPo.class, "hy_project");
    }

    /**
     * 未删除的项目
     */
    @Override
    public List<ProjectPo> query(QueryFilter queryFilter) {
        // Overrides the inherited query so that the filtered listing leaves out logically deleted
        // projects.
        return query(queryFilter, "DELETED = ?", DeletedEnum.NO.getValue());
    }

    public List<ProjectPo> findAllProjects(Boolean containDeleted) {
        // true returns every row, using 1 = 1 as an always-true where clause; false keeps only
        // live projects; containDeleted must not be null.
        return containDeleted ? findBy("1 = 1") : findBy("DELETED = ?", DeletedEnum.NO.getValue());
    }

    public ProjectVo buildProjectVo(ProjectPo po) {
        if (po == null) {
            return null;
        }
        ProjectVo vo = new ProjectVo();
        // This is Spring's BeanUtils, written out in full because the imported BeanUtils is a
        // different class; it copies same-named properties, so the lists that only ProjectVo has
        // keep their empty defaults.
        org.springframework.beans.BeanUtils.copyProperties(po, vo);
        return vo;
    }

    /**
     * 项目树：项目（未指定时为全部未删除项目）、其下标段结构，按需带工点及关联的单位工程
     */
    public List<ProjectTreeVo> findTreeData(Boolean needWorkPoint, Boolean needUnitWork, String[] projectIds) {
        List<ProjectPo> projects = BeanUtils.isEmpty(projectIds) ? findAllProjects(false) : findByIds(Arrays.asList(projectIds));
        List<ProjectTreeVo> data = new ArrayList<>();
        for (ProjectPo project : projects) {
            ProjectTreeVo root = new ProjectTreeVo();
            root.setId(project.getId());
            root.setName(project.getName());
            root.setType("project");
            data.add(root);

            List<ProjectTreeVo> nodes = nodes("SELECT ID, NAME, PARENT_ID, 'structure' AS TYPE FROM hy_project_structure WHERE PROJECT_ID = ?", project.getId());
            if (needWorkPoint) {
                // Work points hang either directly off the project or off any of its structures,
                // which is why the project id is bound twice.
                nodes.addAll(nodes("SELECT ID, NAME, PARENT_ID, 'workPoint' AS TYPE FROM hy_project_work_point WHERE PARENT_ID = ? "
                        + "OR PARENT_ID IN (SELECT ID FROM hy_project_structure WHERE PROJECT_ID = ?)", project.getId(), project.getId()));
            }
            // Built before unit projects are added, so only structures and work points can be
            // parents; insertion order keeps keySet in step with the args built below.
            Map<String, ProjectTreeVo> parents = new LinkedHashMap<>();
            nodes.forEach(node -> parents.put(node.getId(), node));
            // The isEmpty check keeps the IN list from being empty; the relation type goes in at
            // index 0 because r.TYPE = ? precedes the IN list.
            if (needUnitWork && !parents.isEmpty()) {
                List<Object> args = new ArrayList<>(parents.keySet());
                args.add(0, RelationTypeEnum.UNIT_PROJECT.getKey());
                nodes.addAll(nodes("SELECT u.ID, u.NAME, r.MEMBER_A AS PARENT_ID, 'unitProject' AS TYPE FROM hy_rel r JOIN hy_unit_project u ON u.ID = r.MEMBER_B "
                        + "WHERE r.TYPE = ? AND r.MEMBER_A IN (" + marks(parents.keySet()) + ")", args.toArray()));
            }
            // 按上级挂接，无上级的挂在项目下
            for (ProjectTreeVo node : nodes) {
                // Nodes whose parent is null or not in the map, such as top-level structures, go
                // under the root. S1 with no parent, S2 under S1, work point W under S2 and unit U
                // linked to W give P > S1 > S2 > W > U; a unit project linked to two members
                // appears twice.
                parents.getOrDefault(node.getParentId(), root).getChildren().add(node);
            }
        }
        return data;
    }

    private List<ProjectTreeVo> nodes(String sql, Object... args) {
        // BeanPropertyRowMapper maps columns to properties by name, so ID, NAME, PARENT_ID and the
        // literal TYPE column fill id, name, parentId and type.
        return jdbcTemplate.query(sql, BeanPropertyRowMapper.newInstance(ProjectTreeVo.class), args);
    }
}
