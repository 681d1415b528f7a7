/*
 * Exposes CRUD-style operations on unit-project records plus a filtered list that excludes given
 * member-A ids. Each method builds a fresh APIResult, delegates reads to HyUnitProjectRepository
 * and writes to the HyUnitProject domain bean, and turns any exception into an error result
 * instead of rethrowing it. Callers must therefore check the result's state rather than rely on
 * exceptions. Saving is guarded by a code-uniqueness check that runs before the domain save.
 */
package com.lc.ibps.hanyang.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.hanyang.api.IHyUnitProjectService;
import com.lc.ibps.hanyang.biz.domain.HyUnitProject;
import com.lc.ibps.hanyang.biz.repository.HyUnitProjectRepository;
import com.lc.ibps.hanyang.persistence.emun.RelationTypeEnum;
import com.lc.ibps.hanyang.persistence.entity.HyUnitProjectPo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = {"hy_unit_project管理"}, value = "hy_unit_project数据")
@Service
public class HyUnitProjectProvider  extends GenericProvider implements IHyUnitProjectService {


	@Resource
	private HyUnitProjectRepository hyUnitProjectRepository;

	@Resource
	private HyUnitProject domain;


	
	// Paged, filtered list: the request is turned into a QueryFilter, the repository runs the
	// query, and getAPIPageList wraps the rows with their paging info.
	@ApiOperation(value = "hy_unit_project列表(分页条件查询)数据", notes = "hy_unit_project列表(分页条件查询)数据")
	public APIResult<APIPageList<HyUnitProjectPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<HyUnitProjectPo>> result = new APIResult<APIPageList<HyUnitProjectPo>>();
		try {
			QueryFilter queryFilter = this.getQueryFilter(request);
			// The skip-cache flag is set only for this query and cleared in the finally block, so
			// it is reset even when the query or paging step throws.
			hyUnitProjectRepository.setSkipCache();
			List<HyUnitProjectPo> data = hyUnitProjectRepository.query(queryFilter);
			APIPageList<HyUnitProjectPo> apiPageData = this.getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			// Any failure leaves data unset and marks the result with the generic ERROR code and
			// text, keeping the exception attached.
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}finally {
			hyUnitProjectRepository.removeSkipCache();
		}
		return result;
	}

	// Same paging flow as query, but the repository is also told which member-A ids and type to
	// leave out and is fixed to the UNIT_PROJECT relation type; unlike query, it does not toggle
	// the skip-cache flag.
	@Override
	public APIResult<APIPageList<HyUnitProjectPo>> queryExcludeSomeMemberA(APIRequest request, String[] memberAIds, String memberAType) {
		APIResult<APIPageList<HyUnitProjectPo>> result = new APIResult<APIPageList<HyUnitProjectPo>>();
		try{
			QueryFilter queryFilter = this.getQueryFilter(request);
			List<HyUnitProjectPo> data = hyUnitProjectRepository.queryExcludeSomeMemberA(queryFilter,memberAIds,memberAType, RelationTypeEnum.UNIT_PROJECT.getKey());
			APIPageList<HyUnitProjectPo> apiPageData = this.getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	// Looks up a single record by id; whatever the repository returns, including nothing, is
	// placed in data unchanged.
	@ApiOperation(value = "根据id查询hy_unit_project", notes = "根据id查询hy_unit_project")
	public APIResult<HyUnitProjectPo> get(@ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
		APIResult<HyUnitProjectPo> result = new APIResult<HyUnitProjectPo>();
		try {
			HyUnitProjectPo hyUnitProjectPo = hyUnitProjectRepository.get(id);
			result.setData(hyUnitProjectPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存", notes = "保存hy_unit_project信息", extensions = @io.swagger.annotations.Extension(properties = { @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> save(@ApiParam(name = "hyUnitProjectPo", value = "hy_unit_project对象", required = true) @RequestBody(required = true) HyUnitProjectPo hyUnitProjectPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The whole incoming object is logged through toString before any check, so a null
			// body fails here and is reported through the catch below.
			logger.info(" com.lc.ibps.demo.provider.HyUnitProjectProvider.save()--->hyUnitProjectPo: {}",hyUnitProjectPo.toString());
			//单位工程编码是否被使用
			Boolean ifCodeExist = hyUnitProjectRepository.ifCodeExist(hyUnitProjectPo.getCode(), hyUnitProjectPo.getId());
			// The repository is given both the code and the record's own id, so that an existing
			// record keeping its own code can still be saved. Only a code held by some other
			// record should stop the save.
			if(ifCodeExist){
				// Thrown inside the try, so it ends up in the catch below as an ERROR result
				// carrying this message; domain.save is skipped.
				throw new OrgException("单位工程编码重复");
			}
			domain.save(hyUnitProjectPo);
			result.setMessage("保存hy_unit_project成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	// Deletes every id in the array in one domain call; the success message is set only if that
	// call returns without throwing.
	@ApiOperation(value = "删除", notes = "删除hy_unit_project", extensions = @io.swagger.annotations.Extension(properties = { @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "hy_unit_projectID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			domain.deleteByIds(ids);
			result.setMessage("删除hy_unit_project成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}
	

}
