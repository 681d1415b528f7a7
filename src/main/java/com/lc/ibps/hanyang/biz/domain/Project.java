/*
 * Domain service for projects. Saving writes the project and then replaces its participation
 * organisations in one transaction, and removal only marks rows deleted. It also stores a role's
 * project grants as a comma-joined column on the platform role row and rewrites the role's
 * project-application relations in hy_rel.
 */
package com.lc.ibps.hanyang.biz.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.hanyang.persistence.emun.DeletedEnum;
import com.lc.ibps.hanyang.persistence.emun.RelationTypeEnum;
import com.lc.ibps.hanyang.persistence.entity.ProjectPo;
import com.lc.ibps.hanyang.persistence.vo.ProjectApplicationAuthRelVo;
import com.lc.ibps.hanyang.persistence.vo.ProjectVo;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * hy_project 领域对象
 */
@Service
public class Project extends AbstractDomain<ProjectPo> {

    /**
     * Used by save to replace the project's participation organisations.
     */
    @Resource
    private HyParticipationOrg hyParticipationOrg;

    public Project() {
        // Binds the base class to ProjectPo and the hy_project table.
        super(ProjectPo.class, "hy_project");
    }

    /**
     * 保存项目及其参建单位
     */
    @Transactional
    public void save(ProjectVo vo) {
        // Runs first, so that vo.getId() is set for a new project before the organisations are
        // linked to it.
        super.save(vo);
        // Runs in the same transaction as the project save, so a failure here rolls back both.
        hyParticipationOrg.replace(vo.getId(), vo.getParticipationOrgList());
    }

    /**
     * 逻辑删除
     */
    @Override
    public void deleteByIds(String... ids) {
        // Marks rows as deleted rather than issuing DELETE.
        updateColumn("DELETED", DeletedEnum.YES.getValue(), Arrays.asList(ids));
    }

    /**
     * 角色的项目授权（平台角色表）及各项目下的应用授权（hy_rel）
     */
    @Transactional
    public void saveProjectAuth(String roleId, List<String> projectIds, List<ProjectApplicationAuthRelVo> projectApplicationAuthRelVos) {
        // Project ids are joined with commas, so [p1, p2] is stored as "p1,p2" and an empty list
        // stores an empty string.
        jdbcTemplate.update("UPDATE ibps_party_role SET project_authorization_ = ? WHERE id_ = ?", String.join(",", projectIds), roleId);
        // Relation type shared by the delete and every insert below.
        String type = RelationTypeEnum.PROJECT_APPLICATION.getKey();
        // Deleting and then inserting makes each call a full replacement of the role's
        // project-application grants.
        jdbcTemplate.update("DELETE FROM hy_rel WHERE OWNER_ID = ? AND TYPE = ?", roleId, type);
        // One relation row is written per pair of project and application.
        for (ProjectApplicationAuthRelVo relVo : projectApplicationAuthRelVos) {
            for (String applicationId : relVo.getApplications()) {
                // MEMBER_A holds the project and MEMBER_B the application;
                // ApplicationRepository.queryByProject reads this same relation type.
                jdbcTemplate.update("INSERT INTO hy_rel (ID, TYPE, OWNER_ID, MEMBER_A, MEMBER_A_TYPE, MEMBER_B) VALUES (?, ?, ?, ?, 'project', ?)",
                        generateId(), type, roleId, relVo.getProjectId(), applicationId);
            }
        }
    }
}
