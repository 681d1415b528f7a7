/*
 * Request body for one role: the projects it may use and, for each project, the applications
 * granted.
 */
package com.lc.ibps.hanyang.persistence.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 角色的项目授权及各项目下的应用授权
 */
@Data
public class SaveProjectAppAuthVo {

    private String roleId;
    private List<String> projectIds = new ArrayList<>();
    private List<ProjectApplicationAuthRelVo> projectApplicationAuthRelVos = new ArrayList<>();
}
