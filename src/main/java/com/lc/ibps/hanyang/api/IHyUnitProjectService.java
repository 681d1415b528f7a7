/*
 * Declares the HTTP contract under /hy/unitProject for unit projects. It offers the usual query,
 * lookup, save and remove operations, plus a query that leaves out unit projects already linked to
 * given structures or work points of a given member type.
 */
package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.entity.HyUnitProjectPo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * hy_unit_project 服务接口
 */
@RequestMapping("/hy/unitProject")
public interface IHyUnitProjectService {

    /**
     * This is a plain paged query. queryExcludeSomeMemberA adds the exclusion by linked members on
     * top of the same request body.
     */
    @PostMapping("/query")
    APIResult<APIPageList<HyUnitProjectPo>> query(@RequestBody APIRequest request);

    /**
     * 未关联到给定标段结构或工点的单位工程
     */
    @PostMapping("/queryExcludeSomeMemberA")
    APIResult<APIPageList<HyUnitProjectPo>> queryExcludeSomeMemberA(@RequestBody APIRequest request,
            @RequestParam("memberAIds") String[] memberAIds, @RequestParam("memberAType") String memberAType);

    /**
     * Looks up a single unit project by its id.
     */
    @GetMapping("/get")
    APIResult<HyUnitProjectPo> get(@RequestParam("id") String id);

    /**
     * Saves a single unit project.
     */
    @PostMapping("/save")
    APIResult<Void> save(@RequestBody HyUnitProjectPo hyUnitProjectPo);

    /**
     * Removal takes a batch of ids in one request.
     */
    @PostMapping("/remove")
    APIResult<Void> remove(@RequestParam("ids") String[] ids);
}
