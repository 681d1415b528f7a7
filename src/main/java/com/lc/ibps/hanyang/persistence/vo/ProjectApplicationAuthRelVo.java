/*
 * Pairs one project id with the list of applications granted under it.
 */
package com.lc.ibps.hanyang.persistence.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 一个项目下授权的应用
 */
@Data
public class ProjectApplicationAuthRelVo {

    private String projectId;
    private List<String> applications = new ArrayList<>();
}
