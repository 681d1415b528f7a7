/*
 * Serves CRUD endpoints for hy_decompose records plus batch save and a tree import, all wrapped in
 * APIResult. Each method catches any exception and turns it into an error result through
 * setExceptionResult instead of throwing. Reads go through HyDecomposeRepository, and writes go
 * through the HyDecompose domain object. get additionally loads the record's party attributes from
 * PartyAttrRepository.
 */
package com.lc.ibps.hanyang.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.hanyang.api.IHyDecomposeService;
import com.lc.ibps.hanyang.biz.domain.HyDecompose;
import com.lc.ibps.hanyang.biz.repository.HyDecomposeRepository;
import com.lc.ibps.hanyang.persistence.entity.HyDecomposePo;
import com.lc.ibps.hanyang.persistence.vo.HyDecomposeTreeVo;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;
import com.lc.ibps.org.party.repository.PartyAttrRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：hy_decompose 处理类
 * </pre>
 */
@Api(tags = "hy_decompose管理", value = "hy_decompose数据")
@Service
public class HyDecomposeProvider extends GenericProvider implements IHyDecomposeService {

	@Resource
	private HyDecomposeRepository hyDecomposeRepository;
	@Resource
	private HyDecompose domain;

	@Resource
	@Lazy
	private PartyAttrRepository partyAttrRepository;

	/**
	 * hy_decompose列表(分页条件查询)数据
	 * @param request 传入查询请求json字符串
	 * @return 返回标准json
	 */
	@Override
	@ApiOperation(value="hy_decompose列表(分页条件查询)数据", notes="hy_decompose列表(分页条件查询)数据")
	public APIResult<APIPageList<HyDecomposePo>> query(@ApiParam(name="request", value="传入查询请求json字符串", required=true)@RequestBody(required=true) APIRequest request){
		APIResult<APIPageList<HyDecomposePo>>  result=new APIResult<>();
		try{
			QueryFilter queryFilter=getQueryFilter(request);
			List<HyDecomposePo> data=hyDecomposeRepository.query(queryFilter);
			APIPageList<HyDecomposePo> apiPageData= getAPIPageList(data);
			result.setData(apiPageData);
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
			return result;
		}

		return result;
	}

	/**
	 * 根据id查询hy_decompose
	 * @param id 查询id
	 * @return 返回标准json
	 */
	@Override
	@ApiOperation(value="根据id查询hy_decompose", notes="根据id查询hy_decompose")
	public APIResult<HyDecomposePo> get(@ApiParam(name="id", value="查询id", required=true)@RequestParam(name="id", required = true) String id){
		APIResult<HyDecomposePo>  result=new APIResult<>();
		try{
			HyDecomposePo hyDecomposePo = hyDecomposeRepository.get(id);
			// Party attributes are looked up with the PROJECT_DECOMPOSE party type and the loaded
			// record's own id. If no record is found, getId throws, and the catch returns an error
			// result instead of data. The attributes are returned as the "partyAttrs" variable
			// beside the record.
			List<PartyAttrPo> partyAttrs = partyAttrRepository.findByPartyTypeUserId4Edit(PartyType.PROJECT_DECOMPOSE.getValue(), hyDecomposePo.getId());
			result.addVariable("partyAttrs",partyAttrs);
			result.setData(hyDecomposePo);
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
		}

		return result;
	}

	/**
	 * 保存hy_decompose信息
	 * @param hyDecomposePo hy_decompose对象
	 * @return 返回标准json
	 */
	@Override
	@ApiOperation(value="保存", notes="保存hy_decompose信息", extensions = {@Extension(properties={@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	public APIResult<Void> save(@ApiParam(name="hyDecomposePo", value="hy_decompose对象", required=true)@RequestBody(required=true) HyDecomposePo hyDecomposePo){
		APIResult<Void>  result=new APIResult<>();
		try{
			logger.info(" com.lc.ibps.hanyang.provider.HyDecomposeProvider.save()--->hyDecomposePo: {}", hyDecomposePo.toString());
			// The whole object is logged via toString before saving, so a null body fails there
			// and is reported as an error result.
			domain.save(hyDecomposePo);
			result.setMessage("保存hy_decompose成功");
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
		}
		return result;
	}

	@Override
	public APIResult<Void> saveBatch(List<HyDecomposePo> hyDecomposePos) {
		APIResult<Void>  result=new APIResult<>();
		try{
			logger.info(" com.lc.ibps.hanyang.provider.HyDecomposeProvider.save()--->hyDecomposePo: {}", hyDecomposePos.toString());
			// The entire list is handed to the domain in one call. A failure in any element fails
			// the whole call, and the result then carries the error.
			domain.saveBatch(hyDecomposePos);
			result.setMessage("保存hy_decompose成功");
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
		}
		return result;
	}

	public APIResult<Void> ebsImport(List<HyDecomposeTreeVo> hyDecomposeTreeVos) {
		APIResult<Void>  result=new APIResult<>();
		try{
			logger.info(" com.lc.ibps.hanyang.provider.HyDecomposeProvider.save()--->hyDecomposePo: {}", hyDecomposeTreeVos.toString());
			domain.ebsImport(hyDecomposeTreeVos, "0");
			result.setMessage("保存hy_decompose成功");
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
		}
		return result;
	}

	/**
	 * 删除hy_decompose
	 * @param ids hy_decompose ID数组
	 * @return 返回标准json
	 */
	@Override
	@ApiOperation(value="删除", notes="删除hy_decompose", extensions = {@Extension(properties={@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	public APIResult<Void> remove(@ApiParam(name="ids", value="hy_decomposeID数组", required=true)@RequestParam(name="ids", required = true) String[] ids){
		APIResult<Void>  result=new APIResult<>();
		try{
			// Ids are passed straight to the domain object, and any failure during deletion
			// becomes an error result.
			domain.deleteByIds(ids);
			result.setMessage("删除hy_decompose成功");
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
		}
		return result;
	}

}
