/*
 * Declares the HTTP contract under /hy/application. It covers maintenance of applications (query,
 * save, removal, on/off status, sort order) and list and tree views grouped by type or limited to
 * a role's or the current user's grants. It also covers the flow that publishes granted
 * applications to projects and lets a project fetch them, with per-project fetch status.
 * Implementations and Feign clients both depend on these paths and parameter names.
 */
package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.emun.AppTypeEnum;
import com.lc.ibps.hanyang.persistence.entity.ApplicationPo;
import com.lc.ibps.hanyang.persistence.vo.IApplicationTreeVo;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * hy_application 服务接口
 */
@RequestMapping("/hy/application")
public interface IApplicationService {

    /**
     * Filters and paging come in the request body.
     */
    @PostMapping("/query")
    APIResult<APIPageList<ApplicationPo>> query(@RequestBody APIRequest request);

    @GetMapping("/get")
    APIResult<ApplicationPo> get(@RequestParam("id") String id);

    /**
     * Unlike the history save, this returns no id.
     */
    @PostMapping("/save")
    APIResult<Void> save(@RequestBody ApplicationPo applicationPo);

    /**
     * Removal takes a batch of ids in one request.
     */
    @PostMapping("/remove")
    APIResult<Void> remove(@RequestParam("ids") String[] ids);

    /**
     * 修改上下架状态
     */
    @PostMapping("/updateStatus")
    APIResult<Void> updateStatus(@RequestParam("ids") String[] ids, @RequestParam("status") String status);

    /**
     * 修改应用排序
     */
    @PostMapping("/updateAppSorts")
    APIResult<Void> updateAppSorts(@RequestBody List<ApplicationPo> poList);

    /**
     * 按应用类型分组的应用树
     */
    @GetMapping("/queryTreeAll")
    APIResult<List<IApplicationTreeVo>> queryTreeAll();

    /**
     * Returns the flat list of applications rather than the type-grouped tree that queryTreeAll
     * returns.
     */
    @GetMapping("/queryAll")
    APIResult<List<ApplicationPo>> queryAll();

    /**
     * 角色应用授权内的应用树
     */
    @GetMapping("/queryTreeByAppAuthorization")
    APIResult<List<IApplicationTreeVo>> queryTreeByAppAuthorization(@RequestParam("roleId") String roleId);

    /**
     * 当前用户的角色授权的应用，可限定菜单目录
     */
    @GetMapping("/findMyApplicationList")
    APIResult<List<ApplicationPo>> findMyApplicationList(@RequestParam(name = "folderIds", required = false) String[] folderIds);

    /**
     * 将角色授权的应用下发到角色授权的项目
     */
    @PostMapping("/publish")
    APIResult<Void> publish(@RequestParam("roleId") String roleId);

    /**
     * 项目拉取应用
     */
    @PostMapping("/fetch")
    APIResult<Void> fetch(@RequestParam("appIds") String[] appIds, @RequestParam(name = "projectId", required = false) String projectId);

    /**
     * 项目的应用及其拉取状态
     */
    @PostMapping("/queryByProject")
    APIResult<APIPageList<ApplicationPo>> queryByProject(@RequestBody APIRequest request);

    /**
     * Both parameters are required here, whereas fetch lets projectId be omitted.
     */
    @GetMapping("/isFetched")
    APIResult<Boolean> isFetched(@RequestParam("appId") String appId, @RequestParam("projectId") String projectId);

    /**
     * Returns the application type constants, which the tree views also use as their top-level
     * nodes.
     */
    @GetMapping("/findAppType")
    APIResult<List<AppTypeEnum>> findAppType();

    /**
     * 角色的应用，withRel 时带上角色在各项目的应用授权(relVos)
     */
    @GetMapping("/findByRole")
    APIResult<List<ApplicationPo>> findByRole(@RequestParam("roleId") String roleId,
            @RequestParam(name = "withRel", required = false, defaultValue = "false") Boolean withRel);
}
