/*
 * Serves CRUD endpoints for application history records and, through fetch, starts pulling the
 * recorded application objects into a project. fetch loads the history rows by id and takes the
 * app id from the first row. It checks the Redis run flags through ifPublishRunning and folds each
 * unique type/key pair into one MenuLinkConfigVo via setConfig. It then queues a business-side and
 * a platform-side publish call on the shared PUBLISH_THREAD_POOL and marks the rows as running.
 * The calling thread's servlet request attributes are installed on the pool threads for the
 * duration of each publish call.
 */
package com.lc.ibps.hanyang.provider;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.application.api.IBusinessApplicationPublishService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.cache.redis.RedisUtil;
import com.lc.ibps.hanyang.api.IApplicationHistoryService;
import com.lc.ibps.hanyang.api.IMenuLinkConfigService;
import com.lc.ibps.hanyang.biz.domain.ApplicationHistory;
import com.lc.ibps.hanyang.biz.repository.ApplicationHistoryRepository;
import com.lc.ibps.hanyang.biz.repository.HyResRelRepository;
import com.lc.ibps.hanyang.persistence.emun.ApplicationHistoryStatusEnum;
import com.lc.ibps.hanyang.persistence.emun.ApplicationHistoryTypeEnum;
import com.lc.ibps.hanyang.persistence.entity.ApplicationHistoryPo;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;
import com.lc.ibps.platform.api.IPlatformApplicationPublishService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 
 * <pre>
 * 描述：hy_application_history 处理类
 * </pre>
 */
@Api(tags = "hy_application_history管理", value = "hy_application_history数据")
@Service
public class ApplicationHistoryProvider extends GenericProvider implements IApplicationHistoryService {

	@Resource
	private ApplicationHistoryRepository applicationHistoryRepository;
	/**
	 * Domain object behind the lookup, save, delete and batch status update calls below, while the
	 * repository serves the plain reads.
	 */
	@Resource
	private ApplicationHistory domain;
	@Resource
	private HyResRelRepository hyResRelRepository;
	@Resource
	private IMenuLinkConfigService menuLinkConfigService;

	@Resource
	private IBusinessApplicationPublishService businessApplicationPublishService;
	@Resource
	private IPlatformApplicationPublishService platformApplicationPublishService;

	/**
	 * 单独建立应用拉取线程池
	 */
	ThreadFactory PUBLISH_NAMED_THREAD_FACTORY = new ThreadFactoryBuilder().setNameFormat("app-publish-pool-%d").build();
	/**
	 * With a bounded queue of 1024, threads beyond the 6 core ones are only created once the queue
	 * is full, up to 60. When both the pool and the queue are saturated, CallerRunsPolicy runs the
	 * task on the submitting request thread. The pool is an instance field, so each provider
	 * instance has its own.
	 */
	ThreadPoolExecutor PUBLISH_THREAD_POOL = new ThreadPoolExecutor(6, 60, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(1024), PUBLISH_NAMED_THREAD_FACTORY, new ThreadPoolExecutor.CallerRunsPolicy());

	/**
	 * hy_application_history列表(分页条件查询)数据
	 * @param request 传入查询请求json字符串
	 * @return 返回标准json
	 */
	@Override
	@ApiOperation(value="hy_application_history列表(分页条件查询)数据", notes="hy_application_history列表(分页条件查询)数据")
	public APIResult<APIPageList<ApplicationHistoryPo>> query(@ApiParam(name="request", value="传入查询请求json字符串", required=true)@RequestBody(required=true) APIRequest request){
		APIResult<APIPageList<ApplicationHistoryPo>>  result=new APIResult<>();
		try{
			QueryFilter queryFilter=getQueryFilter(request);
			// The skip-cache setting made here is undone in the finally block, so it is cleared
			// whether the query succeeds, fails or returns early from the catch.
			applicationHistoryRepository.setSkipCache();
			List<ApplicationHistoryPo> data=applicationHistoryRepository.query(queryFilter);
			APIPageList<ApplicationHistoryPo> apiPageData= getAPIPageList(data);
			result.setData(apiPageData);
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
			return  result;
		}finally {
			applicationHistoryRepository.removeSkipCache();
		}

		return result;
	}

	/**
	 * 根据id查询hy_application_history
	 * @param id 查询id
	 * @return 返回标准json
	 */
	@Override
	@ApiOperation(value="根据id查询hy_application_history", notes="根据id查询hy_application_history")
	public APIResult<ApplicationHistoryPo> get(@ApiParam(name="id", value="查询id", required=true)@RequestParam(name="id", required = true) String id){
		APIResult<ApplicationHistoryPo>  result=new APIResult<>();
		try{
			ApplicationHistoryPo applicationHistoryPo=applicationHistoryRepository.get(id);
			result.setData(applicationHistoryPo);
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
		}

		return result;
	}

	/**
	 * 保存hy_application_history信息
	 * @param applicationHistoryPo hy_application_history对象
	 * @return 返回标准json
	 */
	@Override
	@ApiOperation(value="保存", notes="保存hy_application_history信息", extensions = {@Extension(properties={@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	public APIResult<String> save(@ApiParam(name="applicationHistoryPo", value="hy_application_history对象", required=true)@RequestBody(required=true) ApplicationHistoryPo applicationHistoryPo){
		APIResult<String>  result=new APIResult<>();
		try{
			logger.info(" com.lc.ibps.demo.provider.ApplicationHistoryProvider.save()--->applicationHistoryPo: {}", applicationHistoryPo.toString());

			// 判断项目id, 应用id, 类型, 对象key是否存在
			ApplicationHistoryPo applicationHistory = domain.getByAppIdAndProjectIdAndKeyAndType(applicationHistoryPo.getAppId(), applicationHistoryPo.getProjectId(), applicationHistoryPo.getKey(), applicationHistoryPo.getType());
			if(BeanUtils.isNotEmpty(applicationHistory)){
				applicationHistoryPo.setId(applicationHistory.getId());
			}
			domain.save(applicationHistoryPo);

			result.setMessage("保存hy_application_history成功");
			result.setData(applicationHistoryPo.getId());
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
		}

		return result;
	}

	/**
	 * 删除hy_application_history
	 * @param ids hy_application_history ID数组
	 * @return 返回标准json
	 */
	@Override
	@ApiOperation(value="删除", notes="删除hy_application_history", extensions = {@Extension(properties={@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	public APIResult<Void> remove(@ApiParam(name="ids", value="hy_application_historyID数组", required=true)@RequestParam(name="ids", required = true) String[] ids){
		APIResult<Void>  result=new APIResult<>();
		try{
			domain.deleteByIds(ids);
			result.setMessage("删除hy_application_history成功");
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR.getCode(),StateEnum.ERROR.getText(),e);
		}

		return result;
	}

	/**
	 * Returns an empty, successful result when no ids are given. If findByIds finds nothing,
	 * get(0) throws, and the catch turns that into an error result.
	 */
	@Override
	public APIResult<Void> fetch(String[] historyIds, String projectId, Boolean cover) {
		APIResult<Void> result = new APIResult<>();
		try {
			if (!BeanUtils.isNotEmpty(historyIds)) {
				return result;
			}

			// 如果项目id为空，则从上下文获取，为空或-999不执行操作
			if (StringUtil.isEmpty(projectId)) {
				// Falls back to the current tenant id only when no project id was passed. A
				// missing tenant or "-999" ends the call with a "skip project" message and no
				// error code.
				projectId = TenantContext.getCurrentTenantId();
				if (StringUtil.isEmpty(projectId) || "-999".equals(projectId)) {
					result.setMessage(String.format("skip project[%s]", projectId));
					return result;
				}
			}

			// 获取应用日志信息
			List<ApplicationHistoryPo> applicationHistoryPoList = applicationHistoryRepository.findByIds(Arrays.asList(historyIds));
			// 取第一条记录的应用id
			String applicationId = applicationHistoryPoList.get(0).getAppId();

			// 已有拉取任务在运行则退出
			String targetProjectId = projectId;
			// When a business or platform publish flag is already set for this project and app,
			// ifPublishRunning has already written the error into result, so it is returned
			// unchanged.
			if (ifPublishRunning(targetProjectId, applicationId, result)) {
				return result;
			}

			List<MenuLinkConfigVo> menuLinkConfigVos = new ArrayList<>();
			MenuLinkConfigVo newData = new MenuLinkConfigVo();
			newData.setApplicationId(applicationId);
			menuLinkConfigVos.add(newData);
			// 所有对象类型对应的对象key去重
			Map<String, List<String>> keysMap = new HashMap<>(16);
			// Each row is reset (logs cleared, status set to running) before it is persisted
			// below. keysMap keeps only the first occurrence of each key per type, so setConfig
			// runs once per unique pair. Example: rows (FORM,a), (FORM,a), (BPMDEFINE,b) give
			// keysMap {FORM:[a], BPMDEFINE:[b]} and two setConfig calls on newData.
			applicationHistoryPoList.stream().forEach(item -> {
				item.setLogs("");
				item.setStatus(ApplicationHistoryStatusEnum.RUNING.getKey());
				String type = item.getType();
				if (!keysMap.containsKey(type)) {
					keysMap.put(type, new ArrayList<>());
				}
				List<String> keys = keysMap.get(type);
				String key = item.getKey();
				if (!keys.contains(key)) {
					keys.add(key);
					setConfig(newData, type, key);
				}
			});

			// 如果无数据，则直接退出
			if (menuLinkConfigVos.size() <= 0) {
				return result;
			}

			// 拉取
			if (!ifPublishRunning(targetProjectId, applicationId, result)) {
				// Captured on the request thread, because the pool threads have no request bound
				// to them.
				ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();

				// 业务端拉取
				PUBLISH_THREAD_POOL.execute(() -> {
					// Installs the captured attributes as inheritable on the pool thread; the
					// finally block resets them so a reused pool thread does not keep this
					// request's attributes for later tasks.
					RequestContextHolder.setRequestAttributes(servletRequestAttributes, true);
					try {
						businessApplicationPublishService.publish(menuLinkConfigVos, targetProjectId, cover);
					} finally {
						RequestContextHolder.resetRequestAttributes();
					}
				});

				// 平台端拉取
				PUBLISH_THREAD_POOL.execute(() -> {
					RequestContextHolder.setRequestAttributes(servletRequestAttributes, true);
					try {
						platformApplicationPublishService.publish(menuLinkConfigVos, targetProjectId, cover);
					} finally {
						RequestContextHolder.resetRequestAttributes();
					}
				});

				// 更新任务状态
				domain.updateBatch(applicationHistoryPoList);
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
			return result;
		}
		return result;
	}

	/**
	 * 获取redis中是否存在应用拉取的标志
	 *
	 * @param projectId     项目id
	 * @param applicationId 应用拉取id
	 * @return 返回判断标志
	 */
	private Boolean ifPublishRunning(String projectId, String applicationId, APIResult result) {
		// 拼接发布任务key
		String businessKey = String.format("ibps.business.%s.publish.application.%s", projectId, applicationId);
		// For project "p1" and app "a1" the keys are "ibps.business.p1.publish.application.a1" and
		// "ibps.platform.p1.publish.application.a1".
		String platformKey = String.format("ibps.platform.%s.publish.application.%s", projectId, applicationId);
		RedisUtil redisInstance = RedisUtil.Singleton.getInstance();
		Object businessFlag = redisInstance.getObject(businessKey, 0);
		Object platformFlag = redisInstance.getObject(platformKey, 0);
		// A flag counts only when the stored object equals Boolean true. A missing key or any
		// other value is treated as not running.
		Boolean ifPublishRunning = ((businessFlag != null) && businessFlag.equals(true)) || ((platformFlag != null) && platformFlag.equals(true));

		if (ifPublishRunning) {
			// Writes the error into the caller's result as a side effect, which fetch relies on
			// when it returns early.
			setExceptionResult(result, StateEnum.ERROR.getCode(), "该应用拉取任务尚未结束", null);
		}

		return ifPublishRunning;
	}

	/**
	 * 设置配置数据
	 */
	private void setConfig(MenuLinkConfigVo config, String type, String key) {
		// A one-element set is built so the chosen collection's addAll can take it.
		Set<MenuLinkConfigVo.ConfigInfo> infoSet = new HashSet<>();
		MenuLinkConfigVo.ConfigInfo info = new MenuLinkConfigVo.ConfigInfo();
		infoSet.add(info);
		Consumer<Set<MenuLinkConfigVo.ConfigInfo>> func = null;
		// An unknown or empty type leaves func null, so nothing is added to config for that key.
		ApplicationHistoryTypeEnum typeEnum = ApplicationHistoryTypeEnum.getByKey(type);
		if (BeanUtils.isNotEmpty(typeEnum)) {
			switch (typeEnum) {
				// TABLE and BUSINESS both land in the bo collection and are matched by key. The
				// form, detail form, dataset and template types store the value as an id instead.
				case TABLE:
				case BUSINESS:
					info.setKey(key);
					func = config.getBo()::addAll;
					break;
				case FORM:
					info.setId(key);
					func = config.getForm()::addAll;
					break;
				case DETAILSFORM:
					info.setId(key);
					func = config.getDetailForm()::addAll;
					break;
				case DATASET:
					info.setId(key);
					func = config.getDataset()::addAll;
					break;
				case DATATEMPLATE:
					info.setId(key);
					func = config.getTemplate()::addAll;
					break;
				case BPMDEFINE:
					info.setKey(key);
					func = config.getBpm()::addAll;
					break;
				case DICTIONARY:
					info.setKey(key);
					func = config.getDictionary()::addAll;
					break;
				case IDENTITY:
					info.setKey(key);
					func = config.getAutoNumber()::addAll;
					break;
				case SERVICE:
					info.setKey(key);
					func = config.getService()::addAll;
					break;
			}
		}

		if (func != null) {
			func.accept(infoSet);
		}
	}
}
