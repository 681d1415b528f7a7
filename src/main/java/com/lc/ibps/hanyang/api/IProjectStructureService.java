/*
 * Declares the HTTP contract under /hy/projectStructure for section structures. It offers query,
 * lookup and save, and its removal also takes away every structure below the given ones.
 */
package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.entity.ProjectStructurePo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * hy_project_structure 服务接口
 */
@RequestMapping("/hy/projectStructure")
public interface IProjectStructureService {

    /**
     * Filters and paging come in the request body.
     */
    @PostMapping("/query")
    APIResult<APIPageList<ProjectStructurePo>> query(@RequestBody APIRequest request);

    /**
     * Looks up a single structure by its id.
     */
    @GetMapping("/get")
    APIResult<ProjectStructurePo> get(@RequestParam("id") String id);

    /**
     * ProjectStructure.save also replaces the structure's participation organisations, unless the
     * list in the body is null.
     */
    @PostMapping("/save")
    APIResult<Void> save(@RequestBody ProjectStructurePo projectStructurePo);

    /**
     * 删除标段结构及其下所有标段结构
     */
    @PostMapping("/remove")
    APIResult<Void> remove(@RequestParam("ids") String[] ids);
}
