/*
 * Declares the HTTP contract under /hy/portalInfo for portal settings. It offers query, lookup,
 * save and remove, plus two parameterless lookups that resolve the portal from the caller's
 * context: by current tenant or by the current user's organisation.
 */
package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.entity.PortalInfoPo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * hy_portal_info 服务接口
 */
@RequestMapping("/hy/portalInfo")
public interface IPortalInfoService {

    /**
     * Filters and paging come in the request body.
     */
    @PostMapping("/query")
    APIResult<APIPageList<PortalInfoPo>> query(@RequestBody APIRequest request);

    /**
     * Looks up portal settings by an explicit id, unlike the two context-based lookups.
     */
    @GetMapping("/get")
    APIResult<PortalInfoPo> get(@RequestParam("id") String id);

    /**
     * Saves portal settings.
     */
    @PostMapping("/save")
    APIResult<Void> save(@RequestBody PortalInfoPo portalInfoPo);

    /**
     * Removal takes a batch of ids in one request.
     */
    @PostMapping("/remove")
    APIResult<Void> remove(@RequestParam("ids") String[] ids);

    /**
     * 当前租户的门户信息
     */
    @GetMapping("/getPortalInfo")
    APIResult<PortalInfoPo> getPortalInfo();

    /**
     * 当前用户所在单位的门户信息
     */
    @GetMapping("/getPortalInfoByUserOrg")
    APIResult<PortalInfoPo> getPortalInfoByUserOrg();
}
