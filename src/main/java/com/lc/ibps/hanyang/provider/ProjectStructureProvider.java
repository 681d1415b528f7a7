/*
 * Serves the project-structure endpoints: a paged query, fetching one structure with extra data,
 * saving and removing. get returns the stored record along with its participation orgs. It also
 * adds the related staff, the abbreviation and the code as result variables. save first rejects a
 * duplicate code and only then lets the domain store the record. remove hands the ids to the
 * domain in one call. Each method turns any exception into an error result instead of throwing it.
 */
package com.lc.ibps.hanyang.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.hanyang.api.IProjectStructureService;
import com.lc.ibps.hanyang.biz.domain.ProjectStructure;
import com.lc.ibps.hanyang.biz.repository.HyParticipationOrgRepository;
import com.lc.ibps.hanyang.biz.repository.ProjectRepository;
import com.lc.ibps.hanyang.biz.repository.ProjectStructureRepository;
import com.lc.ibps.hanyang.persistence.emun.ProjectStructureTypeEnum;
import com.lc.ibps.hanyang.persistence.entity.HyParticipationOrgPo;
import com.lc.ibps.hanyang.persistence.entity.ProjectStructurePo;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;
import com.lc.ibps.org.party.repository.PartyAttrRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = { "HY_PROJECT_STRUCTURE管理" }, value = "HY_PROJECT_STRUCTURE数据")
@Service
public class ProjectStructureProvider extends GenericProvider implements IProjectStructureService {

    @Resource
    private ProjectStructureRepository projectStructureRepository;
    // ProjectStructure domain bean, which carries out save and removeWithChildren.
    @Resource
    private ProjectStructure domain;

    // Because of @Lazy, the party-attribute repository is resolved on first use, by get only.
    @Resource
    @Lazy
    private PartyAttrRepository partyAttrRepository;

    @Resource
    private ProjectRepository projectRepository;
    
    @Resource
    private HyParticipationOrgRepository hyParticipationOrgRepository;

    @ApiOperation(value = "HY_PROJECT_STRUCTURE列表(分页条件查询)数据", notes = "HY_PROJECT_STRUCTURE列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<ProjectStructurePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<ProjectStructurePo>> result = new APIResult<>();
        try {
            // Same pattern as the other paged queries: build the filter from the request, run it,
            // then wrap the list as a page.
            QueryFilter queryFilter = getQueryFilter(request);
            List<ProjectStructurePo> data = projectStructureRepository.query(queryFilter);
            APIPageList<ProjectStructurePo> apiPageData = getAPIPageList(data);
            result.setData(apiPageData);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "根据id查询HY_PROJECT_STRUCTURE", notes = "根据id查询HY_PROJECT_STRUCTURE")
    @Override
    public APIResult<ProjectStructurePo> get(@ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
        APIResult<ProjectStructurePo> result = new APIResult<>();
        try {
            // Unlike the project endpoint, the raw persistence object is returned, with no VO
            // built around it.
            ProjectStructurePo projectStructurePo = projectStructureRepository.get(id);
            if (BeanUtils.isNotEmpty(projectStructurePo)) {
            	// 参建单位
        		QueryFilter queryFilter = new DefaultQueryFilter();
        		// Participation orgs belonging to this structure are selected by BELONG_TO equal
        		// to its id, and the lookup is not paged.
        		queryFilter.addFilterWithRealValue("BELONG_TO", id, id, QueryOP.IN);
        		queryFilter.setPage(null);
        		List<HyParticipationOrgPo> participationOrgPoList = hyParticipationOrgRepository.query(queryFilter);
        		if (BeanUtils.isNotEmpty(participationOrgPoList)) {
        			projectStructurePo.setParticipationOrgList(participationOrgPoList);
        		}
            	
                // 关联参建单位人员
                List<PartyAttrPo> partyAttrs = partyAttrRepository.findByPartyTypeUserId4Edit(PartyType.get(ProjectStructureTypeEnum.get(projectStructurePo.getStructType()).getPartyType()).getValue(), projectStructurePo.getId()); 
                // The party-attribute lookup above derives its party type from the structure
                // itself. structType is mapped to ProjectStructureTypeEnum, that entry's party
                // type is resolved through PartyType, and its value is passed with the structure
                // id. So, unlike projects, the type is not fixed.
                result.addVariable("partyAttrs", partyAttrs);
                // 首字母缩写
                result.addVariable("abbr", projectStructurePo.getAbbr());
                // 编码
                result.addVariable("code", projectStructurePo.getCode());
            }
            // Also sent back as separate variables: "partyAttrs", the abbreviation and the code.
            // These are set only when the structure was found.
            result.setData(projectStructurePo);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "保存", notes = "保存HY_PROJECT_STRUCTURE信息", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
    @Override
    public APIResult<Void> save(@ApiParam(name = "projectStructurePo", value = "HY_PROJECT_STRUCTURE对象", required = true) @RequestBody(required = true) ProjectStructurePo projectStructurePo) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info(" com.lc.ibps.demo.provider.ProjectStructureProvider.save()--->projectStructurePo: {}", projectStructurePo.toString());
            
            // 同一层级下的编码(code)不能重复
            Boolean ifCodeExist = projectStructureRepository.ifCodeExist(projectStructurePo.getCode(), projectStructurePo.getId());
            // The check gets both the code and the structure's own id. A true result throws
            // OrgException, the catch below turns it into an error result, and domain.save is
            // never reached.
            if (ifCodeExist) {
				throw new OrgException("同一层级下的编码重复");
            }
            
            // The record is stored only after the duplicate-code check has passed.
            domain.save(projectStructurePo);
            result.setMessage("保存HY_PROJECT_STRUCTURE成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "删除", notes = "删除HY_PROJECT_STRUCTURE", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
    @Override
    public APIResult<Void> remove(@ApiParam(name = "ids", value = "HY_PROJECT_STRUCTUREID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
        APIResult<Void> result = new APIResult<>();
        try {
            // The id array is turned into a list and handed to removeWithChildren in one call.
            domain.removeWithChildren(Arrays.asList(ids));
            result.setMessage("删除HY_PROJECT_STRUCTURE成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }
}
