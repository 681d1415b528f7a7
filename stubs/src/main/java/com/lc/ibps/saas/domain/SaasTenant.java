package com.lc.ibps.saas.domain;

import com.lc.ibps.hanyang.biz.domain.Project;
import com.lc.ibps.hanyang.persistence.vo.ProjectVo;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the IBPS SaaS tenant domain: a project is a tenant; saving one hands it to the Project domain.
 */
@Service
public class SaasTenant {

    @Resource
    private Project project;

    public void saveProject(ProjectVo projectVo) {
        project.save(projectVo);
    }
}
