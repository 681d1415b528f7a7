/*
 * Declares the HTTP contract under /hy/applicationHistory for records of objects fetched from
 * applications into projects. It covers paged query, lookup by id, save, batch removal and
 * re-fetching chosen records. The paths and parameter names are shared by implementations and
 * clients, so renaming one breaks callers.
 */
package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.entity.ApplicationHistoryPo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * hy_application_history 服务接口
 */
@RequestMapping("/hy/applicationHistory")
public interface IApplicationHistoryService {

    /**
     * The request body carries both the filter and the paging parameters, and the result wraps one
     * page of records.
     */
    @PostMapping("/query")
    APIResult<APIPageList<ApplicationHistoryPo>> query(@RequestBody APIRequest request);

    @GetMapping("/get")
    APIResult<ApplicationHistoryPo> get(@RequestParam("id") String id);

    /**
     * 保存拉取记录：同一应用、项目、对象key和类型的记录只更新；返回id
     */
    @PostMapping("/save")
    APIResult<String> save(@RequestBody ApplicationHistoryPo applicationHistoryPo);

    /**
     * Spring binds ids from repeated or comma-separated request parameters into the array.
     */
    @PostMapping("/remove")
    APIResult<Void> remove(@RequestParam("ids") String[] ids);

    /**
     * 重新拉取所选记录的对象
     */
    @PostMapping("/fetch")
    APIResult<Void> fetch(@RequestParam("historyIds") String[] historyIds, @RequestParam(name = "projectId", required = false) String projectId,
            @RequestParam(name = "cover", required = false, defaultValue = "false") Boolean cover);
}
