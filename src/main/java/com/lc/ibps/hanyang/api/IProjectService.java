/*
 * Declares the HTTP contract under /hy/project for projects. It covers CRUD with ProjectVo, a
 * listing of projects with their section structure trees, a listing of every project, and saving a
 * role's project grants together with its per-project application grants. It also builds a project
 * tree whose optional levels are switched on by request flags.
 */
package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.entity.ProjectPo;
import com.lc.ibps.hanyang.persistence.vo.ProjectTreeVo;
import com.lc.ibps.hanyang.persistence.vo.ProjectVo;
import com.lc.ibps.hanyang.persistence.vo.SaveProjectAppAuthVo;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * hy_project 服务接口
 */
@RequestMapping("/hy/project")
public interface IProjectService {

    /**
     * Filters and paging come in the request body, and the result holds plain entities rather than
     * view objects.
     */
    @PostMapping("/query")
    APIResult<APIPageList<ProjectPo>> query(@RequestBody APIRequest request);

    /**
     * get and save both use ProjectVo, the type from which Project.save reads the participation
     * organisation list.
     */
    @GetMapping("/get")
    APIResult<ProjectVo> get(@RequestParam("id") String id);

    /**
     * Project.save replaces the project's participation organisations when the body carries a
     * list, and leaves them alone when the list is null.
     */
    @PostMapping("/save")
    APIResult<Void> save(@RequestBody ProjectVo projectVo);

    /**
     * Removal takes a batch of ids in one request.
     */
    @PostMapping("/remove")
    APIResult<Void> remove(@RequestParam("ids") String[] ids);

    /**
     * 项目及其标段结构树（在租户内时只有当前项目），needWorkPoint 时带工点
     */
    @GetMapping("/queryAllWithStructure")
    APIResult<List<ProjectVo>> queryAllWithStructure(@RequestParam(name = "needWorkPoint", required = false, defaultValue = "false") Boolean needWorkPoint);

    /**
     * 全部未删除的项目
     */
    @GetMapping("/queryAll")
    APIResult<List<ProjectPo>> queryAll();

    /**
     * 保存角色的项目授权及项目下的应用授权
     */
    @PostMapping("/saveProjectAuth")
    APIResult<Void> saveProjectAuth(@RequestBody SaveProjectAppAuthVo vo);

    /**
     * 项目树（项目、标段结构，按需带工点、单位工程）
     */
    @GetMapping("/treeData")
    APIResult<List<ProjectTreeVo>> treeData(@RequestParam(name = "needWorkPoint", required = false, defaultValue = "false") Boolean needWorkPoint,
            @RequestParam(name = "needUnitWork", required = false, defaultValue = "false") Boolean needUnitWork,
            @RequestParam(name = "projectIds", required = false) String[] projectIds);
}
