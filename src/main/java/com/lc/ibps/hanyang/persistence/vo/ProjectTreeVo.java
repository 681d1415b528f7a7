/*
 * Node of the tree built by ProjectRepository.findTreeData; parentId comes from the query and
 * children is filled by that method.
 */
package com.lc.ibps.hanyang.persistence.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 项目树节点
 */
@Data
public class ProjectTreeVo {

    private String id;
    private String name;
    private String parentId;
    /** project、structure、workPoint 或 unitProject */
    private String type;
    private List<ProjectTreeVo> children = new ArrayList<>();
}
