/*
 * Serves the project endpoints: a paged query, fetching one project with extra data, saving,
 * deleting, saving role-to-project authorisation, and building project lists and trees. Each
 * method creates its own APIResult and passes the real work to the injected repository, domain and
 * tenant beans, which are the only state the class holds. Most methods catch any exception and
 * return it as an error code and text on the result. queryAllWithStructure and queryAll have no
 * such handler, so their exceptions reach the caller.
 */
package com.lc.ibps.hanyang.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.hanyang.api.IProjectService;
import com.lc.ibps.hanyang.biz.domain.HyProjectWorkPoint;
import com.lc.ibps.hanyang.biz.domain.Project;
import com.lc.ibps.hanyang.biz.domain.ProjectStructure;
import com.lc.ibps.hanyang.biz.repository.HyParticipationOrgRepository;
import com.lc.ibps.hanyang.biz.repository.ProjectRepository;
import com.lc.ibps.hanyang.persistence.emun.DeletedEnum;
import com.lc.ibps.hanyang.persistence.emun.StatusEnum;
import com.lc.ibps.hanyang.persistence.entity.HyParticipationOrgPo;
import com.lc.ibps.hanyang.persistence.entity.HyProjectWorkPointPo;
import com.lc.ibps.hanyang.persistence.entity.ProjectPo;
import com.lc.ibps.hanyang.persistence.vo.ProjectApplicationAuthRelVo;
import com.lc.ibps.hanyang.persistence.vo.ProjectStructureVo;
import com.lc.ibps.hanyang.persistence.vo.ProjectTreeVo;
import com.lc.ibps.hanyang.persistence.vo.ProjectVo;
import com.lc.ibps.hanyang.persistence.vo.SaveProjectAppAuthVo;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;
import com.lc.ibps.org.party.repository.PartyAttrRepository;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.domain.SaasTenantSchema;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = { "hy_project管理" }, value = "hy_project数据")
@Service
public class ProjectProvider extends GenericProvider implements IProjectService {

    @Resource
    private ProjectRepository projectRepository;
    
    // Project domain bean, used by remove for deletion and by saveProjectAuth for role
    // authorisation.
    @Resource
    private Project domain;

    @Resource
    private ProjectStructure projectStructureDomain;
    
    @Resource
    private HyProjectWorkPoint hyProjectWorkPointDomain;

    // Because of @Lazy, this bean is resolved on first use rather than at startup. Only save uses
    // it, to persist projects.
    @Resource
    @Lazy
    private SaasTenant saasTenant;

    @Resource
    @Lazy
    private SaasTenantSchema saasTenantSchema;

    @Resource
    @Lazy
    private PartyAttrRepository partyAttrRepository;
    
    @Resource
    private HyParticipationOrgRepository hyParticipationOrgRepository;

    @ApiOperation(value = "hy_project列表(分页条件查询)数据", notes = "hy_project列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<ProjectPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<ProjectPo>> result = new APIResult<>();
        try {
            // The filter is built from the incoming request. getAPIPageList then wraps the list
            // the repository returns for that filter into the page structure sent back.
            QueryFilter queryFilter = getQueryFilter(request);
            List<ProjectPo> data = projectRepository.query(queryFilter);
            APIPageList<ProjectPo> apiPageData = getAPIPageList(data);
            result.setData(apiPageData);
        } catch (Exception e) {
            // Failures are reported inside the result with the generic ERROR code and text, not
            // thrown, so the caller always gets an APIResult.
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "根据id查询hy_project", notes = "根据id查询hy_project")
    @Override
    public APIResult<ProjectVo> get(@ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
        APIResult<ProjectVo> result = new APIResult<>();
        try {
        	// 构造填充所需的参数
        	ProjectVo projectVo = projectRepository.buildProjectVo(projectRepository.get(id));
        	// The VO comes from buildProjectVo applied to whatever get(id) returned. This
        	// emptiness check alone decides whether the VO is enriched. Either way the VO, empty
        	// or not, is set as data below.
        	if (BeanUtils.isNotEmpty(projectVo)) {
        		// 参建单位
        		QueryFilter queryFilter = new DefaultQueryFilter();
        		// An IN filter whose only value is the project id matches participation orgs whose
        		// BELONG_TO equals this project. Clearing the page keeps the lookup from being
        		// paged.
        		queryFilter.addFilterWithRealValue("BELONG_TO", id, id, QueryOP.IN);
        		queryFilter.setPage(null);
        		List<HyParticipationOrgPo> participationOrgPoList = hyParticipationOrgRepository.query(queryFilter);
        		// The list is attached only when non-empty, so an empty lookup leaves the VO's
        		// participation-org field as buildProjectVo left it.
        		if (BeanUtils.isNotEmpty(participationOrgPoList)) {
        			projectVo.setParticipationOrgList(participationOrgPoList);
        		}
        		
                // 关联参建单位人员
                List<PartyAttrPo> partyAttrs = partyAttrRepository.findByPartyTypeUserId4Edit(PartyType.PROJECT.getValue(), projectVo.getId());
                // The staff for the project are looked up by the PROJECT party type and the VO's
                // id. They are returned as the separate result variable "partyAttrs", not stored
                // on the VO.
                result.addVariable("partyAttrs", partyAttrs);
        	}
            result.setData(projectVo);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "保存", notes = "保存hy_project信息", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
    @Override
    public APIResult<Void> save(@ApiParam(name = "projectPo", value = "hy_project对象", required = true) @RequestBody(required = true) ProjectVo projectVo) {
        APIResult<Void> result = new APIResult<>();
        try {
    		// Logs the whole incoming VO before any defaults are filled in.
    		logger.info(" com.lc.ibps.demo.provider.ProjectProvider.save()--->projectPo: {}", projectVo.toString());
    		// 创建人
    		if(StringUtils.isEmpty(projectVo.getCreatedBy())) {
	    		// A creator is needed only when none was sent, and it is then taken from the
	    		// current user, so a current user must exist at that point. A value the caller
	    		// already sent, as on an edit, is kept.
	    		String userId = AppUtil.getBean(CurrentContext.class).getCurrentUser().getUserId();
	    		projectVo.setCreatedBy(userId);
    		}
    		// 创建时间
    		if(BeanUtils.isEmpty(projectVo.getCreatedDate())) {
    			projectVo.setCreatedDate(new Date());
    		}
    		// 状态
    		if(StringUtils.isEmpty(projectVo.getStatus())) {
    			// Each default applies only when the field is missing. For example, a VO sent with
    			// an empty status is stored with StatusEnum.ON's value, while any non-empty status
    			// is kept as given.
    			projectVo.setStatus(StatusEnum.ON.getValue());
    		}
        	// 逻辑删除
    		if(StringUtils.isEmpty(projectVo.getDeleted())) {
    			projectVo.setDeleted(DeletedEnum.NO.getValue());
    		}
    		// Persisting goes through the SaaS tenant bean rather than projectRepository or the
    		// Project domain.
    		saasTenant.saveProject(projectVo);
            result.setMessage("保存hy_project成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "删除", notes = "删除hy_project", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
    @Override
    public APIResult<Void> remove(@ApiParam(name = "ids", value = "hy_projectID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
        APIResult<Void> result = new APIResult<>();
        try {
            // The whole id array goes to the domain in one call.
            domain.deleteByIds(ids);
            result.setMessage("删除hy_project成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

	// Builds a list of projects, each with its structures and, on request, its work points.
	// Nothing here catches exceptions.
	public APIResult<List<ProjectVo>> queryAllWithStructure(@ApiParam(name = "needWorkPoint", value = "hy_projectID数组", required = false, defaultValue = "false") @RequestParam(name = "needWorkPoint", required = false, defaultValue = "false") Boolean needWorkPoint) {
		APIResult<List<ProjectVo>> result = new APIResult<>();
		
		List<ProjectVo> data = new ArrayList<>();
		List<ProjectPo> list = new ArrayList<>();
		
		// 判断是否在saas进行登录
        if (TenantContext.isInTenant()) {
            String projectId = TenantContext.getCurrentTenantId();
			ProjectPo project = projectRepository.get(projectId);
	        list.add(project);
	    } else {
	    	// 获取工程分类
        	list = projectRepository.findAllProjects(false);
		}
		
		// 组装标段树
		for (ProjectPo po : list) {
			// Each project becomes a VO. Its structures are then loaded with the same
			// needWorkPoint flag, so structure-level work points follow that flag too.
			ProjectVo vo = projectRepository.buildProjectVo(po);
	
			// 获取工程分类下的标段结构
			List<ProjectStructureVo> projectStructureVos = projectStructureDomain.queryByProjectId(po.getId(), needWorkPoint);
			vo.setProjectStructures(projectStructureVos);
			
			// 是否需要工点
			if (needWorkPoint) {
				List<HyProjectWorkPointPo> projectWorkPoints = hyProjectWorkPointDomain.findByParentId(po.getId());
				// Work points that hang directly under the project are turned into structure VOs
				// and added after the existing children. This relies on getChildren() returning a
				// list.
				vo.getChildren().addAll(projectStructureDomain.transferWorkPoint2StructureVo(projectWorkPoints));
			}
			data.add(vo);
		}
        result.setData(data);
        return result;
	}

	// Unlike queryAllWithStructure, this does not check the tenant and always returns
	// findAllProjects(false).
	public APIResult<List<ProjectPo>> queryAll() {
		APIResult<List<ProjectPo>> result = new APIResult<>();
		List<ProjectPo> list = projectRepository.findAllProjects(false);
		result.setData(list);
		return result;
	}

	// Takes apart the request VO into the role, the project ids and the per-application rows, and
	// passes all three to the domain. On success no message is set, only an empty result.
	public APIResult<Void> saveProjectAuth(SaveProjectAppAuthVo vo) {
		APIResult<Void> result = new APIResult<>();
		try {
			String roleId = vo.getRoleId();
			List<String> projectIds = vo.getProjectIds();
			List<ProjectApplicationAuthRelVo> projectApplicationAuthRelVos = vo.getProjectApplicationAuthRelVos();
			domain.saveProjectAuth(roleId, projectIds, projectApplicationAuthRelVos);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	public APIResult<List<ProjectTreeVo>> treeData(Boolean needWorkPoint, Boolean needUnitWork, String[] projectIds) {
		APIResult<List<ProjectTreeVo>> result = new APIResult<>();
		try {
			// The flags and project ids are passed through unchanged. The repository builds the
			// whole tree.
			List<ProjectTreeVo> data = projectRepository.findTreeData(needWorkPoint, needUnitWork, projectIds);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}


}
