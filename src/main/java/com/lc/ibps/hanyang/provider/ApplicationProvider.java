/*
 * Serves hy_application records: paged and id queries, a save that rejects a duplicate sort code
 * or application code, delete, status and sort updates, and tree, role and "my application"
 * lookups that go to the repository or to the Application domain object. Its larger job is pushing
 * the menu-link configuration behind an application's web routes into projects. publish does this
 * for every live project a role is authorized on, while fetch does it for one project and keeps a
 * history row per application. queryByProject and isFetched report the outcome by combining Redis
 * in-progress flags with that history. The methods wrapped in try/catch turn failures into an
 * error result, and the plain lookup methods let exceptions propagate.
 */
package com.lc.ibps.hanyang.provider;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.application.api.IBusinessApplicationPublishService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.components.cache.redis.RedisUtil;
import com.lc.ibps.hanyang.api.IApplicationService;
import com.lc.ibps.hanyang.api.IMenuLinkConfigService;
import com.lc.ibps.hanyang.biz.dao.HyResRelQueryDao;
import com.lc.ibps.hanyang.biz.domain.Application;
import com.lc.ibps.hanyang.biz.domain.ApplicationHistory;
import com.lc.ibps.hanyang.biz.repository.ApplicationRepository;
import com.lc.ibps.hanyang.biz.repository.HyRelRepository;
import com.lc.ibps.hanyang.biz.repository.HyResRelRepository;
import com.lc.ibps.hanyang.biz.repository.ProjectRepository;
import com.lc.ibps.hanyang.persistence.emun.AppTypeEnum;
import com.lc.ibps.hanyang.persistence.emun.ApplicationFetchStatusEnum;
import com.lc.ibps.hanyang.persistence.emun.ApplicationHistoryStatusEnum;
import com.lc.ibps.hanyang.persistence.emun.DeletedEnum;
import com.lc.ibps.hanyang.persistence.emun.RelationTypeEnum;
import com.lc.ibps.hanyang.persistence.emun.StatusEnum;
import com.lc.ibps.hanyang.persistence.entity.ApplicationHistoryPo;
import com.lc.ibps.hanyang.persistence.entity.ApplicationPo;
import com.lc.ibps.hanyang.persistence.entity.HyRelPo;
import com.lc.ibps.hanyang.persistence.entity.HyResRelPo;
import com.lc.ibps.hanyang.persistence.vo.IApplicationTreeVo;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;
import com.lc.ibps.hanyang.persistence.vo.ProjectApplicationAuthRelVo;
import com.lc.ibps.org.party.persistence.dao.DefaultPartyRoleQueryDao;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.platform.api.IPlatformApplicationPublishService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * hy_application管理 服务实现类
 */
@Api(tags = "hy_application管理", value = "hy_application数据")
@Service
public class ApplicationProvider extends GenericProvider implements IApplicationService {

    @Resource
    private ApplicationRepository applicationRepository;

    /**
     * Domain object that performs the writes (save, deleteByIds, updateStatus, updateAppSort) and
     * the tree and list queries used below.
     */
    @Resource
    private Application domain;

    @Resource
    private ProjectRepository projectRepository;

    @Resource
    private HyResRelQueryDao hyResRelQueryDao;

    @Resource
    private HyResRelRepository hyResRelRepository;

    @Resource
    private DefaultPartyRoleQueryDao partyRoleQueryDao;

    @Resource
    private IMenuLinkConfigService menuLinkConfigService;

    @Resource
    private IBusinessApplicationPublishService businessApplicationPublishService;

    @Resource
    private IPlatformApplicationPublishService platformApplicationPublishService;

    @Resource
    @Lazy
    private HyRelRepository hyRelRepository;


    /**
     * Holds per-project fetch history. fetch deletes and creates rows here, and getFetchStatus
     * counts them.
     */
    @Resource
    private ApplicationHistory applicationHistory;

    /**
     * Thread names come out as app-publish-pool-0, app-publish-pool-1 and so on. The same name
     * format is reused by the per-call pool in publish.
     */
    ThreadFactory PUBLISH_NAMED_THREAD_FACTORY = new ThreadFactoryBuilder().setNameFormat("app-publish-pool-%d").build();
    /**
     * Shared pool for fetch's asynchronous publish tasks, with 6 core threads, at most 60 threads
     * and a 1024-slot queue. Threads beyond the core are only started once the queue is full, so
     * up to 1024 tasks wait first. When 60 threads are busy and the queue is full,
     * CallerRunsPolicy runs the task on the request thread and fetch blocks until that publish
     * ends. A keep-alive of 0 ms ends an extra thread as soon as it goes idle.
     */
    ThreadPoolExecutor PUBLISH_THREAD_POOL = new ThreadPoolExecutor(6, 60, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1024), PUBLISH_NAMED_THREAD_FACTORY, new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * 分页列表数据
     */
    @Override
    @ApiOperation(value = "hy_application列表(分页条件查询)数据", notes = "hy_application列表(分页条件查询)数据")
    public APIResult<APIPageList<ApplicationPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<ApplicationPo>> result = new APIResult<APIPageList<ApplicationPo>>();
        try {
            // The filter and paging come from the request JSON, and getAPIPageList wraps the
            // returned rows together with that paging.
            QueryFilter queryFilter = getQueryFilter(request);
            List<ApplicationPo> data = applicationRepository.query(queryFilter);
            APIPageList<ApplicationPo> apiPageData = getAPIPageList(data);
            result.setData(apiPageData);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }

        return result;
    }


    /**
     * 根据id获取数据
     */
    @Override
    @ApiOperation(value = "根据id查询hy_application", notes = "根据id查询hy_application")
    public APIResult<ApplicationPo> get(@ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
        APIResult<ApplicationPo> result = new APIResult<ApplicationPo>();
        try {
            ApplicationPo applicationPo = applicationRepository.get(id);
            result.setData(applicationPo);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    /**
     * 保存
     *
     * @param applicationPo hy_application对象
     * @return APIResult<Void>
     */
    @Override
    @ApiOperation(value = "保存", notes = "保存hy_application信息", extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    public APIResult<Void> save(@ApiParam(name = "applicationPo", value = "hy_application对象", required = true) @RequestBody(required = true) ApplicationPo applicationPo) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            String userId = AppUtil.getBean(CurrentContext.class).getCurrentUser().getUserId();

            // Both checks receive the record's id as well as the value. Both run before either
            // throws, so when sort and code both collide, only the sort error is reported.
            boolean isAppsortExist = applicationRepository.isAppsortExist(applicationPo.getAppSort(), applicationPo.getId());
            boolean isCodeExist = applicationRepository.isAppCodeExist(applicationPo.getAppCode(), applicationPo.getId());
            if (isAppsortExist) {
                // Thrown only to reach the catch below, which turns it into an error result.
                throw new RuntimeException("排序码不能重复");
            }
            if (isCodeExist) {
                throw new RuntimeException("应用编码不能重复");
            }

            // Every save stamps the current user and time and forces status ON and deleted NO.
            // This happens even when the incoming record has an id, so any status the caller sent
            // is overwritten.
            applicationPo.setCreatedBy(userId);
            applicationPo.setCreatedDate(new Date());

            applicationPo.setStatus(StatusEnum.ON.getValue());
            applicationPo.setDeleted(DeletedEnum.NO.getValue());

            logger.info(" com.lc.ibps.demo.provider.ApplicationProvider.save()--->applicationPo: {}", applicationPo.toString());

            domain.save(applicationPo);
            result.setMessage("保存hy_application成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }


    /**
     * 删除
     */
    @Override
    @ApiOperation(value = "删除", notes = "删除hy_application", extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    public APIResult<Void> remove(@ApiParam(name = "ids", value = "hy_applicationID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            domain.deleteByIds(ids);
            result.setMessage("删除hy_application成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @Override
    @ApiOperation(value = "修改上下架状态", notes = "修改上下架状态", extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    public APIResult<Void> updateStatus(@RequestParam(name = "ids", required = true) String[] ids, @RequestParam(name = "status", required = true) String status) {
        APIResult<Void> result = new APIResult<Void>();
        try {

            // Arrays.toString renders the ids readably in the log, which the array's own toString
            // would not.
            logger.info(" com.lc.ibps.demo.provider.ApplicationProvider.updateStatus()--->ids: {},status:{}", Arrays.toString(ids), status);

            // Arrays.asList gives a fixed-size list view over the request array.
            domain.updateStatus(Arrays.asList(ids), status);
            result.setMessage("修改上下架状态成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @Override
    public APIResult<Void> updateAppSorts(@RequestBody(required = true) List<ApplicationPo> poList) {

        APIResult<Void> result = new APIResult<Void>();
        try {

            // toString on a null list throws here, and the catch turns that into an error result.
            logger.info(" com.lc.ibps.demo.provider.ApplicationProvider.updateAppSorts()--->poList: {}", poList.toString());
            domain.updateAppSort(poList);
            result.setMessage("应用排序修改成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    @Override
    public APIResult<List<IApplicationTreeVo>> queryTreeAll() {
        APIResult<List<IApplicationTreeVo>> result = new APIResult<List<IApplicationTreeVo>>();
        // No try/catch, so a failure in the domain query reaches the caller as an exception rather
        // than an error result.
        List<IApplicationTreeVo> data = domain.queryTreeAll();
        result.setData(data);
        return result;
    }

    @Override
    public APIResult<List<ApplicationPo>> queryAll() {
        APIResult<List<ApplicationPo>> result = new APIResult<List<ApplicationPo>>();
        List<ApplicationPo> data = domain.queryAll();
        result.setData(data);
        return result;
    }

    @Override
    public APIResult<List<IApplicationTreeVo>> queryTreeByAppAuthorization(@RequestParam(name = "roleId", required = true) String roleId) {
        APIResult<List<IApplicationTreeVo>> result = new APIResult<List<IApplicationTreeVo>>();
        // Builds the application tree as seen under the role's authorization; the filtering
        // happens inside the domain object.
        List<IApplicationTreeVo> data = domain.queryTreeByAppAuthorization(roleId);
        result.setData(data);
        return result;
    }

    @Override
    public APIResult<List<ApplicationPo>> findMyApplicationList(@RequestParam(name = "folderIds", required = false) String[] folderIds) {
        APIResult<List<ApplicationPo>> result = new APIResult<>();
        // With no ids the method returns an empty list at once and skips both the folder lookup
        // and the cache toggling.
        List<String> applicationIds = applicationRepository.findMyAppIds();
        if (BeanUtils.isEmpty(applicationIds)) {
            result.setData(new ArrayList<>());
            return result;
        }
        List<String> finalAppIds = new ArrayList<>();
        // applicationIds is non-empty by this point, so only folderIds decides the branch. With
        // folders, the ids are narrowed through resource relations; without them, all ids are
        // kept.
        if (BeanUtils.isNotEmpty(applicationIds) && BeanUtils.isNotEmpty(folderIds)) {
            finalAppIds = hyResRelQueryDao.findApplicationIdsByFolderIds(applicationIds, Arrays.asList(folderIds));
        } else {
            finalAppIds.addAll(applicationIds);
        }
        // The skip flag brackets only this read, so findByIds goes past the cache. An empty id
        // list short-circuits to an empty result without querying.
        applicationRepository.setSkipCache();
        List<ApplicationPo> list = BeanUtils.isNotEmpty(finalAppIds) ? applicationRepository.findByIds(finalAppIds, false, false) : new ArrayList<>();
        applicationRepository.removeSkipCache();
        result.setData(list);

        return result;
    }

    @Override
    public APIResult<Void> publish(String roleId) {
        APIResult<Void> result = new APIResult<>();
        try {
            // The role's projectAuthorization and appAuthorization are comma-separated id lists.
            // Both must be non-empty, otherwise nothing is published and the result is a plain
            // success.
            DefaultPartyRolePo role = partyRoleQueryDao.get(roleId);
            String projectAuthorization = role.getProjectAuthorization();
            if (StringUtil.isNotEmpty(projectAuthorization)) {
                String appAuthorization = role.getAppAuthorization();
                if (StringUtil.isNotEmpty(appAuthorization)) {
                    // For example, "a1,a2" becomes ["a1","a2"]. The result is a fixed-size view
                    // over the split array.
                    List<String> appIds = Arrays.asList(appAuthorization.split(","));
                    hyResRelRepository.setSkipCache();
                    // Collects the default URL of each web resource linked to the authorized
                    // applications. Blank URLs are dropped in the loop below.
                    List<String> routes = hyResRelRepository.findResByRelIds(appIds, "web").stream().map(po -> po.getDefaultUrl()).collect(Collectors.toList());
                    List<MenuLinkConfigVo> menuLinkConfigVos = new ArrayList<>();
                    for (String route : routes) {
                        if (StringUtil.isEmpty(route)) {
                            continue;
                        }
                        MenuLinkConfigVo config = new MenuLinkConfigVo();
                        config.setRoute(route);
                        // Each route is looked up separately. Unlike fetch, configs are neither
                        // tagged with an application id nor merged per application.
                        APIResult<MenuLinkConfigVo> configResult = menuLinkConfigService.query(config);
                        if (BeanUtils.isNotEmpty(configResult.getData())) {
                            menuLinkConfigVos.add(configResult.getData());
                        }
                    }
                    if (menuLinkConfigVos.size() > 0) {
                        String[] projectIds = projectAuthorization.split(",");
                        List<String> projectIdList = Arrays.asList(projectIds);
                        projectRepository.setSkipCache();
                        // Ids that match no project or belong to a deleted project are dropped, so
                        // only live projects receive the publish.
                        List<String> realIds = projectRepository
                                .findByIds(projectIdList).stream()
                                .filter(po -> DeletedEnum.NO.getValue().equals(po.getDeleted()))
                                .map(po -> po.getId()).collect(Collectors.toList());
                        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("app-publish-pool-%d").build();
                        // A new pool is built on every call. Its core size is twice the project
                        // count, capped at 200, with 200 threads at most. Three projects give 6
                        // core threads for 6 tasks, since each project submits two. Tasks overflow
                        // into the 1024 queue only past 200 threads, so AbortPolicy rejects only
                        // beyond 1224 tasks (over 612 projects). The RejectedExecutionException
                        // then lands in the catch, while tasks already submitted keep running.
                        ThreadPoolExecutor pool = new ThreadPoolExecutor(Math.min(realIds.size() * 2, 200), 200, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1024), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
                        for (String projectId : realIds) {
                            // Business and platform publishing for a project run as separate tasks
                            // and share the same config list. Unlike fetch, these tasks are not
                            // handed the caller's request attributes.
                            pool.execute(() -> {
                                businessApplicationPublishService.publish(menuLinkConfigVos, projectId, false);
                            });
                            pool.execute(() -> {
                                platformApplicationPublishService.publish(menuLinkConfigVos, projectId, false);
                            });
                        }
                        // let submitted tasks finish, then release the pool's threads
                        pool.shutdown();
                    }
                }
            }
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
            // publish does not wait for its tasks. A success result only means they were
            // submitted.
            return result;
        } finally {
            // Runs on every exit, including the early return from the catch. It clears both skip
            // flags whether or not they were set on this path.
            hyResRelRepository.removeSkipCache();
            projectRepository.removeSkipCache();
        }
        return result;
    }

    /**
     * Project-level check that scans Redis by key prefix. The per-application keys used by the
     * other overload share this prefix, so a key such as ibps.business.p1.publish.application.a1
     * makes project p1 count as running. On a hit, it writes the error into the given result as a
     * side effect.
     */
    private Boolean ifPublishRunning(String projectId, APIResult result) {
        String businessKey = String.format("ibps.business.%s.publish", projectId);
        String platformKey = String.format("ibps.platform.%s.publish", projectId);
        RedisUtil redisInstance = RedisUtil.Singleton.getInstance();
        Set<String> businessKeys = redisInstance.findByPrefix(businessKey);
        Set<String> platformKeys = redisInstance.findByPrefix(platformKey);
        Boolean ifPublishRunning = (BeanUtils.isNotEmpty(businessKeys) || BeanUtils.isNotEmpty(platformKeys));
        if (ifPublishRunning) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), "该项目空间拉取任务尚未结束", null);
        }
        return ifPublishRunning;
    }

    /**
     * Per-application check on the two exact keys. Only a stored value equal to Boolean true
     * counts as running; an absent key or any other value reads as not running.
     */
    private Boolean ifPublishRunning(String projectId, String applicationId) {
        String businessKey = String.format("ibps.business.%s.publish.application.%s", projectId, applicationId);
        String platformKey = String.format("ibps.platform.%s.publish.application.%s", projectId, applicationId);
        RedisUtil redisInstance = RedisUtil.Singleton.getInstance();
        Object businessFlag = redisInstance.getObject(businessKey, 0);
        Object platformFlag = redisInstance.getObject(platformKey, 0);
        Boolean ifPublishRunning = (businessFlag != null && businessFlag.equals(true)) || (platformFlag != null && platformFlag.equals(true));
        return ifPublishRunning;
    }

    @Override
    public APIResult<Void> fetch(String[] appIds, String projectId) {
        APIResult<Void> result = new APIResult<>();
        try {
            // An empty projectId falls back to the current tenant. An empty tenant id or the
            // tenant id "-999" is skipped with a message and no error.
            if (StringUtil.isEmpty(projectId)) {
                projectId = TenantContext.getCurrentTenantId();
                if (StringUtil.isEmpty(projectId) || "-999".equals(projectId)) {
                    result.setMessage(String.format("skip project[%s]", projectId));
                    return result;
                }
            }

            // The result already carries the error set by the check, so returning it reports the
            // conflict.
            if (ifPublishRunning(projectId, result)) {
                return result;
            }
            // With no application ids, the method does nothing and returns success.
            if (BeanUtils.isNotEmpty(appIds)) {
                // Earlier history for these applications in this project is cleared first.
                // getFetchStatus therefore counts only rows written from this fetch onward.
                applicationHistory.deleteByAppIds(Arrays.asList(appIds), projectId);
                // projectId is reassigned above, so it is not effectively final. This copy is what
                // the lambdas below capture.
                String targetProjectId = projectId;
                hyResRelRepository.setSkipCache();
                // A null folder means routes are looked up for the applications without folder
                // filtering.
                List<HyResRelPo> routes = hyResRelRepository.findByApplicationIdFolderId(null, appIds, "web");
                List<MenuLinkConfigVo> menuLinkConfigVos = new ArrayList<>();
                List<String> publishAppIds = new ArrayList<>();
                // Maps application id to its single config. The first config found for an
                // application is tagged and listed, and later configs are merged into it. For
                // example, app a1 with routes r1 and r2 yields one entry: r1's config with r2's
                // lists appended.
                Map<String, MenuLinkConfigVo> appConfigMap = new HashMap<>(16);
                for (HyResRelPo route : routes) {
                    if (StringUtil.isEmpty(route.getDefaultUrl())) {
                        continue;
                    }
                    MenuLinkConfigVo config = new MenuLinkConfigVo();
                    config.setRoute(route.getDefaultUrl());
                    APIResult<MenuLinkConfigVo> configResult = menuLinkConfigService.query(config);
                    if (BeanUtils.isNotEmpty(configResult.getData())) {
                        MenuLinkConfigVo data = configResult.getData();
                        String applicationId = route.getApplicationId();
                        if (!appConfigMap.containsKey(applicationId)) {
                            data.setApplicationId(applicationId);
                            menuLinkConfigVos.add(data);
                            appConfigMap.put(applicationId, data);
                        } else {
                            config = appConfigMap.get(applicationId);
                            mergeConfig(config, data);
                        }
                        // Records each application that produced at least one config, without
                        // duplicates. Applications not listed here get a history row below.
                        if (publishAppIds.indexOf(route.getApplicationId()) < 0) {
                            publishAppIds.add(route.getApplicationId());
                        }
                    }
                }
                List<ApplicationHistoryPo> hisList = new ArrayList<>();
                // Applications with no config are written straight away as SUCCESS with an
                // explanatory log. They therefore read as fetched even though nothing is published
                // for them.
                for (String appId : appIds) {
                    if (publishAppIds.indexOf(appId) < 0) {
                        ApplicationHistoryPo hisPo = new ApplicationHistoryPo();
                        hisPo.setProjectId(targetProjectId);
                        hisPo.setAppId(appId);
                        hisPo.setStatus(ApplicationHistoryStatusEnum.SUCCESS.getKey());
                        hisPo.setLogs("该应用没有下发内容，无需拉取");
                        hisList.add(hisPo);
                    }
                }
                if (BeanUtils.isNotEmpty(hisList)) {
                    applicationHistory.createBatch(hisList);
                }
                // Reached when no application produced any config. History rows for the skipped
                // applications are already saved, and no task is started.
                if (menuLinkConfigVos.size() <= 0) {
                    return result;
                }
                // Checked again just before dispatch. If a publish started meanwhile, the result
                // gets the error, but the history changes above remain.
                if (!ifPublishRunning(projectId, result)) {
                    // The request attributes are captured on the request thread. Each task
                    // installs them on its pool thread (inheritable for child threads) and resets
                    // them in finally, so a reused pool thread does not keep them for its next
                    // task.
                    ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
                    PUBLISH_THREAD_POOL.execute(() -> {
                        RequestContextHolder.setRequestAttributes(servletRequestAttributes, true);
                        try {
                            businessApplicationPublishService.publish(menuLinkConfigVos, targetProjectId, false);
                        } finally {
                            RequestContextHolder.resetRequestAttributes();
                        }
                    });
                    PUBLISH_THREAD_POOL.execute(() -> {
                        RequestContextHolder.setRequestAttributes(servletRequestAttributes, true);
                        try {
                            platformApplicationPublishService.publish(menuLinkConfigVos, targetProjectId, false);
                        } finally {
                            RequestContextHolder.resetRequestAttributes();
                        }
                    });
                }

            }
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
            return result;
        } finally {
            // Runs on every path, including the early returns inside try. projectRepository's flag
            // is cleared even though fetch never sets it.
            hyResRelRepository.removeSkipCache();
            projectRepository.removeSkipCache();
        }
        return result;
    }

    /**
     * Appends each non-empty list of newData onto the matching list of data. Nothing is
     * de-duplicated, and lists that BeanUtils reports empty are skipped.
     */
    private void mergeConfig(MenuLinkConfigVo data, MenuLinkConfigVo newData) {
        if (BeanUtils.isNotEmpty(newData.getBo())) {
            data.getBo().addAll(newData.getBo());
        }
        if (BeanUtils.isNotEmpty(newData.getForm())) {
            data.getForm().addAll(newData.getForm());
        }
        if (BeanUtils.isNotEmpty(newData.getDetailForm())) {
            data.getDetailForm().addAll(newData.getDetailForm());
        }
        if (BeanUtils.isNotEmpty(newData.getDataset())) {
            data.getDataset().addAll(newData.getDataset());
        }
        if (BeanUtils.isNotEmpty(newData.getService())) {
            data.getService().addAll(newData.getService());
        }
        if (BeanUtils.isNotEmpty(newData.getTemplate())) {
            data.getTemplate().addAll(newData.getTemplate());
        }
        if (BeanUtils.isNotEmpty(newData.getBpm())) {
            data.getBpm().addAll(newData.getBpm());
        }
        if (BeanUtils.isNotEmpty(newData.getDictionary())) {
            data.getDictionary().addAll(newData.getDictionary());
        }
        if (BeanUtils.isNotEmpty(newData.getAutoNumber())) {
            data.getAutoNumber().addAll(newData.getAutoNumber());
        }
    }

    @Override
    public APIResult<APIPageList<ApplicationPo>> queryByProject(APIRequest request) {
        APIResult<APIPageList<ApplicationPo>> result = new APIResult<APIPageList<ApplicationPo>>();
        try {
            QueryFilter queryFilter = getQueryFilter(request);
            // The project comes from the request's projectId parameter, or from the current tenant
            // when that parameter is empty.
            String projectId = RequestUtil.getString(request, "projectId");
            if (StringUtil.isEmpty(projectId)) {
                projectId = TenantContext.getCurrentTenantId();
            }
            List<ApplicationPo> data = applicationRepository.queryByProject(queryFilter, projectId);
            for (ApplicationPo applicationPo : data) {
                // Computes the status per row. Each row costs two Redis reads, plus up to two
                // history counts when no flag is set.
                ApplicationFetchStatusEnum status = getFetchStatus(applicationPo.getId(), projectId);
                applicationPo.setFetchStatus(status.getKey());
            }
            APIPageList<ApplicationPo> apiPageData = getAPIPageList(data);
            result.setData(apiPageData);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }

        return result;
    }

    @Override
    public APIResult<Boolean> isFetched(String appId, String projectId) {
        APIResult<Boolean> result = new APIResult<>();
        try {
            ApplicationFetchStatusEnum status = getFetchStatus(appId, projectId);
            // True only for SUCCESS. The message carries the status name either way, so callers
            // can tell NONE from RUNING.
            result.setData(ApplicationFetchStatusEnum.SUCCESS.equals(status));
            result.setMessage(status.getName());
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    /**
     * Order matters: a live Redis flag wins, then history decides. No rows gives NONE; any RUNING
     * row gives RUNING; otherwise SUCCESS, whatever the other rows' statuses are. For example, 3
     * rows with 0 running gives SUCCESS.
     */
    private ApplicationFetchStatusEnum getFetchStatus(String appId, String projectId) {
        if (ifPublishRunning(projectId, appId)) {
            return ApplicationFetchStatusEnum.RUNING;
        }
        int countAll = applicationHistory.getCountByAppId(appId, projectId);
        ApplicationFetchStatusEnum status = ApplicationFetchStatusEnum.NONE;
        if (countAll > 0) {
            int runningCount = applicationHistory.getCountByAppIdAndStatus(appId, ApplicationHistoryStatusEnum.RUNING.getKey(), projectId);
            if (runningCount > 0) {
                status = ApplicationFetchStatusEnum.RUNING;
            } else {
                status = ApplicationFetchStatusEnum.SUCCESS;
            }
        }
        return status;
    }

    @Override
    public APIResult<List<AppTypeEnum>> findAppType() {
        APIResult<List<AppTypeEnum>> result = new APIResult<>();
        // Returns every AppTypeEnum constant in declaration order.
        result.setData(Arrays.asList(AppTypeEnum.values()));
        return result;
    }

    @Override
    public APIResult<List<ApplicationPo>> findByRole(String roleId, Boolean withRel) {
        APIResult<List<ApplicationPo>> result = new APIResult<>();
        List<ApplicationPo> apps = applicationRepository.findByRoleId(roleId);
        result.setData(apps);
        // withRel is a Boolean, so null unboxes here into a NullPointerException. With no
        // try/catch, that reaches the caller.
        if (withRel) {
            // In each PROJECT_APPLICATION relation, memberA is read as the project and memberB as
            // the application.
            List<HyRelPo> relList = hyRelRepository.findInRelationship(roleId, RelationTypeEnum.PROJECT_APPLICATION.getKey());
            if (BeanUtils.isNotEmpty(relList)) {
                List<ProjectApplicationAuthRelVo> relVos = new ArrayList<>();
                // The list keeps projects in first-seen order, and the map finds each project's
                // vo. For example, rels (p1,a1),(p2,a3),(p1,a2) become [p1:[a1,a2], p2:[a3]].
                Map<String, ProjectApplicationAuthRelVo> relVoMap = new HashMap<>();
                for (HyRelPo rel : relList) {
                    String projectId = rel.getMemberA();
                    if (!relVoMap.containsKey(projectId)) {
                        ProjectApplicationAuthRelVo vo = new ProjectApplicationAuthRelVo();
                        vo.setProjectId(projectId);
                        relVoMap.put(projectId, vo);
                        relVos.add(vo);
                    }
                    ProjectApplicationAuthRelVo vo = relVoMap.get(projectId);
                    List<String> relAppIds = vo.getApplications();
                    relAppIds.add(rel.getMemberB());
                }
                // The grouping is attached as the variable "relVos" only when the role has such
                // relations. Otherwise callers get just the application list.
                result.addVariable("relVos", relVos);
            }
        }
        return result;
    }
}
