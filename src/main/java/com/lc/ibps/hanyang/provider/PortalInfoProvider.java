/*
 * Manages portal configuration records and resolves which portal a user should see. Plain CRUD
 * methods pass through to PortalInfoRepository and the PortalInfo domain bean. getPortalInfo
 * gathers all rows of the current tenant into one object: link fields come from a row that has a
 * link, and the remaining rows go into a list. getPortalInfoByUserOrg picks a single portal for
 * the caller's organisation with a fallback chain. Every public method reports exceptions as a
 * generic ERROR result instead of throwing.
 */
package com.lc.ibps.hanyang.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.hanyang.api.IPortalInfoService;
import com.lc.ibps.hanyang.biz.domain.PortalInfo;
import com.lc.ibps.hanyang.biz.repository.PortalInfoRepository;
import com.lc.ibps.hanyang.persistence.entity.PortalInfoPo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = {"hy_portal_info管理"}, value = "hy_portal_info数据")
@Service
public class PortalInfoProvider  extends GenericProvider implements IPortalInfoService {


	@Resource
	private PortalInfoRepository portalInfoRepository;

	@Resource
	private PortalInfo domain;


	
	// Paged, filtered list of portal rows; errors become a generic ERROR result.
	@ApiOperation(value = "hy_portal_info列表(分页条件查询)数据", notes = "hy_portal_info列表(分页条件查询)数据")
	public APIResult<APIPageList<PortalInfoPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<PortalInfoPo>> result = new APIResult<APIPageList<PortalInfoPo>>();
		try {
			QueryFilter queryFilter = this.getQueryFilter(request);
			List<PortalInfoPo> data = portalInfoRepository.query(queryFilter);
			APIPageList<PortalInfoPo> apiPageData = this.getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据id查询hy_portal_info", notes = "根据id查询hy_portal_info")
	public APIResult<PortalInfoPo> get(@ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
		APIResult<PortalInfoPo> result = new APIResult<PortalInfoPo>();
		try {
			PortalInfoPo portalInfoPo = portalInfoRepository.get(id);
			result.setData(portalInfoPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	// Logs then saves through the domain bean; a null body fails at the log call and is reported
	// by the catch.
	@ApiOperation(value = "保存", notes = "保存hy_portal_info信息", extensions = @io.swagger.annotations.Extension(properties = { @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> save(@ApiParam(name = "portalInfoPo", value = "hy_portal_info对象", required = true) @RequestBody(required = true) PortalInfoPo portalInfoPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info(" com.lc.ibps.demo.provider.PortalInfoProvider.save()--->portalInfoPo: {}",portalInfoPo.toString());
			domain.save(portalInfoPo);
			result.setMessage("保存门户信息成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	// Deletes all given ids in one domain call.
	@ApiOperation(value = "删除", notes = "删除hy_portal_info", extensions = @io.swagger.annotations.Extension(properties = { @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "hy_portal_infoID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			domain.deleteByIds(ids);
			result.setMessage("删除hy_portal_info成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	// Builds one composite object from every portal row of the current tenant.
	@Override
	public APIResult<PortalInfoPo> getPortalInfo() {
		APIResult<PortalInfoPo> result = new APIResult<PortalInfoPo>();
		try {
			QueryFilter queryFilter = new DefaultQueryFilter();
			// No page is set on this filter, so the query is not cut to one page of the tenant's
			// rows.
			queryFilter.setPage(null);
			// Restricts rows to the tenant taken from TenantContext at call time.
			queryFilter.addFilterWithRealValue("TENANT_ID", TenantContext.getCurrentTenantId(), TenantContext.getCurrentTenantId(), QueryOP.EQUAL);
			List<PortalInfoPo> data = portalInfoRepository.query(queryFilter);
			PortalInfoPo portalInfoPo = new PortalInfoPo();
			List<PortalInfoPo> portalInfoPos = new ArrayList<>();
			for (PortalInfoPo po:data) {
				// A row counts as the link row if either link is non-empty. If several rows
				// qualify, each overwrites the previous, so the last one in query order supplies
				// the links and id.
				if(StringUtil.isNotEmpty(po.getCockpitLink()) ||StringUtil.isNotEmpty(po.getCommonConsoleLink())){
					portalInfoPo.setCockpitLink(po.getCockpitLink());
					portalInfoPo.setCommonConsoleLink(po.getCommonConsoleLink());
					portalInfoPo.setId(po.getId());
				} else {
					// Example: rows A (cockpit link set), B and C (no links) give a result with
					// A's links and id and a list [B, C]. With no rows at all, the result has
					// empty fields and an empty list.
					portalInfoPos.add(po);
				}
			}
			portalInfoPo.setPoList(portalInfoPos);
			result.setData(portalInfoPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	@Override
	public APIResult<PortalInfoPo> getPortalInfoByUserOrg() {
		APIResult<PortalInfoPo> result = new APIResult<PortalInfoPo>();
		try{
			// The organisation comes from the current request context, looked up as a bean on each
			// call.
			String currentOrgId = AppUtil.getBean(CurrentContext.class).getCurrentOrgId();

			// Starts the search restricted to the tenant; getMyPortalInfo widens it itself if
			// needed.
			PortalInfoPo needTenantPortal = getMyPortalInfo(currentOrgId, true);

			result.setData(needTenantPortal);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	/**
	 * 获取用户可以看到的门户信息
	 * 优先本单位门户，其次通用门户，都没有时不限租户再查一次
	 */
	private PortalInfoPo getMyPortalInfo(String orgId,Boolean needTenant ) {
		PortalInfoPo result = null;
		// 先找我单位自己的门户
		List<PortalInfoPo> data = portalInfoRepository.queryByOrgId(orgId, needTenant);
		// Only the first matching row is used when the organisation has several portals.
		if(BeanUtils.isNotEmpty(data)){
			result = data.get(0);
		} else {
			// 没有自己单位的门户，拿通用门户
			List<PortalInfoPo> commonInfos = portalInfoRepository.queryByOrgIdIsNull(needTenant);
			// Common portals are rows with no organisation; again the first one wins.
			if(BeanUtils.isNotEmpty(commonInfos)){
				result = commonInfos.get(0);
			} else {
				// 没有通用门户，不限租户再查一次
				if(needTenant) {
					// The retry passes false, so it can recurse at most once: it repeats the
					// organisation query and then the common-portal query without the tenant
					// restriction.
					result = getMyPortalInfo(orgId, false);
				}
			}
		}
		// Null when neither the tenant-limited nor the unrestricted lookup finds any row; the
		// caller then returns a result with no data.
		return result;
	}
}
