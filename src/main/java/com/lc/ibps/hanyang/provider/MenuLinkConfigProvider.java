/*
 * Resolves a menu route into the configuration objects it depends on, by reading form,
 * business-object, data-template, dataset and process definitions from the business datasource.
 * query takes a form or data-template key out of the route. buildFormConfig and
 * buildTemplateConfig then walk the definitions, calling each other and findBoConfigInfo, and add
 * entries to the sets of the single MenuLinkConfigVo passed in, which acts as their shared
 * accumulator. parseDataName runs last because it fills blank names on entries the walk has
 * already collected. Failures inside the build methods are logged and swallowed, so a partly
 * filled object can still be returned.
 */
package com.lc.ibps.hanyang.provider;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.jdbc.JdbcTemplateProvider;
import com.lc.ibps.base.db.table.colmap.MapRowMapper;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.hanyang.api.IMenuLinkConfigService;
import com.lc.ibps.hanyang.persistence.vo.FormFieldVo;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

/**
 * 菜单关联配置化对象 数据处理服务类
 */
// 菜单关联配置化对象
@Api(tags = { "菜单关联配置化对象管理" }, value = "菜单关联配置化对象数据")
@Service
public class MenuLinkConfigProvider extends GenericProvider implements IMenuLinkConfigService {

    // Name of the datasource whose JdbcTemplate query requests; every definition lookup in this
    // class runs against that template.
    private static final String BUSINESS_DATASOURCE = "business_datasource";
    // Anchored prefixes: query appends (\w+), so group 1 is the prefix and group 2 the key. For
    // example, "/f/order_1/x" yields group 2 "order_1".
    private final static String FORM_PREFIX = "^(/f/)";
    private final static String TEMPLATE_PREFIX = "^(/dk/)";

    // Supplies the JdbcTemplate for BUSINESS_DATASOURCE and runs the queryForMap and query helpers
    // used by most lookups below.
    @Resource
    private JdbcTemplateProvider jdbcTemplateProvider;

    // Returns the same MenuLinkConfigVo it received, filled in, as the result data. A route that
    // is neither a form nor a template route gives a result with no data and no error. Any
    // exception is logged and turned into an error result.
    @ApiOperation(value = "获取菜单关联所有配置化对象", notes = "获取菜单关联所有配置化对象")
    @Override
    public APIResult<MenuLinkConfigVo> query(MenuLinkConfigVo menuLinkConfigVo) {
        // Stays without data on the unmatched-route branch, so callers must tolerate an empty
        // result that is not an error.
        APIResult<MenuLinkConfigVo> result = new APIResult<>();
        //获取路由
        String route = menuLinkConfigVo.getRoute();
        try {
            // A blank route is thrown so that the catch below reports it through the error result
            // instead of returning empty data.
            if (StringUtils.isBlank(route)) {
                throw new RuntimeException("路由参数不正确");
            }
            //表单路由正则
            Pattern formPattern = Pattern.compile(FORM_PREFIX + "(\\w+)");
            //数据模板路由正则
            Pattern templatePattern = Pattern.compile(TEMPLATE_PREFIX + "(\\w+)");
            Matcher formMatcher = formPattern.matcher(route);
            Matcher templateMatcher = templatePattern.matcher(route);
            JdbcTemplate jdbcTemplate;
            // Form routes are tested first. Both patterns are anchored with ^, so a route can
            // match at most one of them.
            if (formMatcher.find()) {
                //获取配置化对象jdbcTemplate
                jdbcTemplate = jdbcTemplateProvider.getJdbcTemplate(BUSINESS_DATASOURCE);
                // \w+ stops at the first character that is not a letter, digit or underscore. For
                // example, "/f/form_a?id=1" gives "form_a".
                String formRoute = formMatcher.group(2);
                //解析表单配置化对象
                buildFormConfig(jdbcTemplate, menuLinkConfigVo, formRoute);
            } else if (templateMatcher.find()) {
                //获取配置化对象jdbcTemplate
                jdbcTemplate = jdbcTemplateProvider.getJdbcTemplate(BUSINESS_DATASOURCE);
                // Passing true makes buildTemplateConfig also parse the form named by the
                // template's form_key attribute, so a template route yields its form's references
                // too.
                String templateRoute = templateMatcher.group(2);
                //解析数据模板配置化对象,并解析数据模板绑定表单,解析为表单配置化对象
                buildTemplateConfig(jdbcTemplate, menuLinkConfigVo, templateRoute, true);
            } else {
                //只解析表单和数据模板,其他暂时不处理
                return result;
            }
            //设置配置化对象名称
            parseDataName(jdbcTemplate, menuLinkConfigVo);
            // Data is set only after the names are filled, so callers see the named entries.
            result.setData(menuLinkConfigVo);
        } catch (Exception e) {
            LogUtil.error(logger, String.format("路由[%s]配置化对象解析失败", route), e);
            // The error code and text come from StateEnum.ERROR, and the exception is passed on to
            // setExceptionResult along with them.
            setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
        }
        return result;
    }

    /**
     * 配置化对象去重
     */
    private void boConfigDeduplication(MenuLinkConfigVo menuLinkConfigVo) {
        // Keeps a bo entry only if neither its id nor its key has been seen before, and records
        // ids and keys even for skipped entries. For example, entries (1,a), (2,a), (2,b) visited
        // in that order keep only (1,a): (2,a) repeats key a, and (2,b) repeats id 2, which was
        // recorded from the skipped entry. Because the source is a set, which entry counts as
        // first depends on its iteration order. The result replaces the bo set wholesale.
        Set<MenuLinkConfigVo.ConfigInfo> boConfig = menuLinkConfigVo.getBo();
        Set<MenuLinkConfigVo.ConfigInfo> boConfigNew = new HashSet<>();
        List<String> ids = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (MenuLinkConfigVo.ConfigInfo config : boConfig) {
            String id = config.getId();
            String key = config.getKey();
            if (!ids.contains(id) && !keys.contains(key)) {
                boConfigNew.add(config);
            }
            ids.add(id);
            keys.add(key);
        }
        menuLinkConfigVo.setBo(boConfigNew);
    }

    /**
     * @Description 解析表单配置化对象
     * @Param [jdbcTemplate, menuLinkConfigVo, formKey]
     * @Return void
     */
    private void buildFormConfig(JdbcTemplate jdbcTemplate, MenuLinkConfigVo menuLinkConfigVo, String formKey) {
        // Looks up the main form definition by key and records it with its bound business objects.
        // It then scans each field's JSON options for references to serial numbers, templates,
        // dictionaries, detail forms and embedded forms. Template references call
        // buildTemplateConfig with callForm false, but a tpl bind_template_key inside that
        // template recurses with true and can lead back here. Any exception is logged and
        // swallowed: entries already added to the vo stay, while the local sets below are merged
        // only after the loop finishes.
        try {
            String sql = "select id_, name_, key_ " +
                    "from ibps_form_def " +
                    "where key_ = ? and is_main_ ='Y'";
            Map<String, Object> formMap = jdbcTemplateProvider.queryForMap(jdbcTemplate, sql, formKey);
            if (formMap != null && formMap.size() > 0) {
                //表单id
                String id = formMap.getOrDefault("id_", "").toString();
                //表单编码
                String formCode = formMap.getOrDefault("key_", "").toString();
                //表单名称
                String formName = formMap.getOrDefault("name_", "").toString();
                //设置表单配置化对象
                Set<MenuLinkConfigVo.ConfigInfo> configInfos = menuLinkConfigVo.getForm();
                // configInfos is the vo's own form set, so onlineForm keys found later in the loop
                // land in it directly rather than in a local set.
                configInfos.add(new MenuLinkConfigVo.ConfigInfo(id, formCode, formName));
                //根据表单id 查询出表单绑定业务对象
                Set<MenuLinkConfigVo.ConfigInfo> boConfigInfoSet = findBoConfigInfo(jdbcTemplate, id, null);
                // Passing a null key makes findBoConfigInfo look up the bo by form id through
                // ibps_form_bo.
                menuLinkConfigVo.getBo().addAll(boConfigInfoSet);
                //查询出表单字段类型和相关属性
                RowMapper<FormFieldVo> rowMapper = (resultSet, row) -> {
                    FormFieldVo formFieldVo = new FormFieldVo();
                    formFieldVo.setFieldType(resultSet.getString("field_type_"));
                    formFieldVo.setFieldOptions(resultSet.getString("field_options_"));
                    return formFieldVo;
                };
                List<FormFieldVo> formFieldVoList = jdbcTemplateProvider.query(jdbcTemplate, rowMapper,
                        "select field_type_, field_options_ from ibps_form_field where form_id_ = ?", id);
                if (BeanUtils.isNotEmpty(formFieldVoList)) {
                    // A shared lookup that turns a template key into its id for the dataTemplate,
                    // linkdata, customDialog and cascader branches.
                    String templateSql = "select id_ from ibps_data_template_def where key_ = ?";
                    // These local sets collect this form's references and are merged into the vo
                    // after the loop.
                    Set<MenuLinkConfigVo.ConfigInfo> autoNumberConfigInfos = new HashSet<>();
                    Set<MenuLinkConfigVo.ConfigInfo> templateConfigInfos = new HashSet<>();
                    Set<MenuLinkConfigVo.ConfigInfo> dictionaryConfigInfos = new HashSet<>();
                    Set<MenuLinkConfigVo.ConfigInfo> formDetailConfigInfos = new HashSet<>();
                    //遍历表单字段类型
                    for (FormFieldVo formFieldVo : formFieldVoList) {
                        String fieldType = formFieldVo.getFieldType();
                        String fieldOptions = formFieldVo.getFieldOptions();
                        // Every field's options are parsed before the type checks, even for types
                        // no branch handles. The branches are independent ifs, and each reads its
                        // own option name.
                        JSONObject jsonObject = JSONUtil.parseObj(fieldOptions);
                        //解析字段中的流水号
                        if ("autoNumber".equals(fieldType)) {
                            // The identity option is recorded as a serial number key with an empty
                            // id and no name.
                            String identity = jsonObject.get("identity", String.class);
                            if (StringUtils.isNotBlank(identity)) {
                                autoNumberConfigInfos.add(new MenuLinkConfigVo.ConfigInfo("", identity));
                            }
                        }
                        //解析字段中的子表单----子表单中绑定的模板
                        if ("dataTemplate".equals(fieldType)) {
                            // For example, options {"bind_template_key":"tpl_a"} record (id of
                            // tpl_a, "tpl_a") here and then parse tpl_a itself, which adds its
                            // named entry to the vo's template set.
                            String bindTemplateKey = jsonObject.get("bind_template_key", String.class);
                            if (StringUtils.isNotBlank(bindTemplateKey)) {
                                Map<String, Object> templateMap = jdbcTemplateProvider.queryForMap(jdbcTemplate, templateSql, bindTemplateKey);
                                String templateId = MapUtil.getString(templateMap, "id_", "");
                                //绑定模板放入到模板对象中set集合去
                                templateConfigInfos.add(new MenuLinkConfigVo.ConfigInfo(templateId, bindTemplateKey));
                                //解析子表单中绑定的模板内容
                                buildTemplateConfig(jdbcTemplate, menuLinkConfigVo, bindTemplateKey, false);
                            }
                        }
                        //解析字段中的数据字典
                        if ("dictionary".equals(fieldType)) {
                            String dictionary = jsonObject.get("dictionary", String.class);
                            if (StringUtils.isNotBlank(dictionary)) {
                                // Dictionaries are recorded by key only with an empty id;
                                // parseDataName does not fill their names.
                                dictionaryConfigInfos.add(new MenuLinkConfigVo.ConfigInfo("", dictionary));
                            }
                        }
                        //解析字段中的选项对话框---绑定数据模板
                        if ("linkdata".equals(fieldType)) {
                            String linkdata = jsonObject.get("linkdata", String.class);
                            if (StringUtils.isNotBlank(linkdata)) {
                                Map<String, Object> templateMap = jdbcTemplateProvider.queryForMap(jdbcTemplate, templateSql, linkdata);
                                String templateId = MapUtil.getString(templateMap, "id_", "");
                                //绑定模板放入到模板对象中set集合去(配置化对象) ---模板配置
                                templateConfigInfos.add(new MenuLinkConfigVo.ConfigInfo(templateId, linkdata));
                                //解析选项对话框中绑定的模板内容
                                buildTemplateConfig(jdbcTemplate, menuLinkConfigVo, linkdata, false);
                            }
                        }
                        //解析字段中的弹出对话框---绑定数据模板
                        if ("customDialog".equals(fieldType)) {
                            String dialog = jsonObject.get("dialog", String.class);
                            if (StringUtils.isNotBlank(dialog)) {
                                Map<String, Object> templateMap = jdbcTemplateProvider.queryForMap(jdbcTemplate, templateSql, dialog);
                                String templateId = MapUtil.getString(templateMap, "id_", "");
                                //绑定模板放入到模板对象中set集合去(配置化对象) ---模板配置
                                templateConfigInfos.add(new MenuLinkConfigVo.ConfigInfo(templateId, dialog));
                                //解析弹出对话框中绑定的模板内容
                                buildTemplateConfig(jdbcTemplate, menuLinkConfigVo, dialog, false);
                            }
                        }
                        //解析字段中的级联下拉框---绑定的模板
                        if ("cascader".equals(fieldType)) {
                            //判断valueSource来源是模板还是sql  datasource
                            String datasource = jsonObject.get("datasource", String.class);
                            // A cascader is followed only when its datasource option equals
                            // "valuesource"; value_source then holds the template key.
                            if (StringUtils.isNotBlank(datasource) && "valuesource".equals(datasource)) {
                                String valueSource = jsonObject.get("value_source", String.class);
                                Map<String, Object> templateMap = jdbcTemplateProvider.queryForMap(jdbcTemplate, templateSql, valueSource);
                                String templateId = MapUtil.getString(templateMap, "id_", "");
                                //绑定模板放入到模板对象中set集合去(配置化对象) ---模板配置
                                templateConfigInfos.add(new MenuLinkConfigVo.ConfigInfo(templateId, valueSource));
                                //解析级联下拉框中绑定的模板内容
                                buildTemplateConfig(jdbcTemplate, menuLinkConfigVo, valueSource, false);
                            }
                        }
                        //解析字段中的明细表单
                        if ("detailForm".equals(fieldType)) {
                            //明细表单
                            String key = jsonObject.get("formKey", String.class);
                            if (StringUtils.isNotBlank(key)) {
                                // Reuses the main-form query from the top of the method, so a
                                // detail form with no main definition is not recorded.
                                Map<String, Object> formDetailMap = jdbcTemplateProvider.queryForMap(jdbcTemplate, sql, key);
                                if (formDetailMap != null && formDetailMap.size() > 0) {
                                    //表单id
                                    String formDetailId = formDetailMap.getOrDefault("id_", "").toString();
                                    formDetailConfigInfos.add(new MenuLinkConfigVo.ConfigInfo(formDetailId, key));
                                }
                            }
                        }
                        //解析字段中的嵌入对话框
                        if ("onlineForm".equals(fieldType)) {
                            String key = jsonObject.get("formKey", String.class);
                            if (StringUtils.isNotBlank(key)) {
                                // Embedded forms go into the form set with an empty id and no
                                // name, and parseDataName does not fill form names.
                                configInfos.add(new MenuLinkConfigVo.ConfigInfo("", key));
                            }
                        }
                        //解析字段中的单选框、复选框、下拉框---dictionary（数据字典）
                        if ("radio".equals(fieldType) || "checkbox".equals(fieldType) || "select".equals(fieldType)) {
                            String datasource = jsonObject.get("datasource", String.class);
                            // Radio, checkbox and select fields count only when their datasource
                            // option is "dictionary"; the dictionary option then holds the key.
                            if (StringUtils.isNotEmpty(datasource) && "dictionary".equals(datasource)) {
                                String dictionary = jsonObject.get("dictionary", String.class);
                                if (StringUtils.isNotBlank(dictionary)) {
                                    dictionaryConfigInfos.add(new MenuLinkConfigVo.ConfigInfo("", dictionary));
                                }
                            }
                        }
                    }
                    //把解析的内容加入到配置化对象中去
                    menuLinkConfigVo.getAutoNumber().addAll(autoNumberConfigInfos);
                    //绑定模板已解析(带名称)的不再重复加入
                    templateConfigInfos.removeIf(info -> menuLinkConfigVo.getTemplate().stream()
                            .anyMatch(template -> StringUtils.equals(template.getKey(), info.getKey())));
                    // The removeIf just above drops any key that buildTemplateConfig already
                    // placed in the vo with its id and name. Only keys whose template lookup added
                    // nothing remain to be added as bare entries.
                    menuLinkConfigVo.getTemplate().addAll(templateConfigInfos);
                    menuLinkConfigVo.getDictionary().addAll(dictionaryConfigInfos);
                    menuLinkConfigVo.getDetailForm().addAll(formDetailConfigInfos);
                }
            }
        } catch (Exception e) {
            LogUtil.error(logger, String.format("表单[%s]解析失败", formKey), e);
        }
    }

    /**
     * 获取业务对象关联的配置化对象
     */
    private Set<MenuLinkConfigVo.ConfigInfo> findBoConfigInfo(JdbcTemplate jdbcTemplate, String id, String key) {
        // Chooses the lookup by whether id is null: a form id goes through ibps_form_bo, otherwise
        // key is a bo code. Both lookups expose bo_id_, bo_code_ and bo_name_, so the code below
        // reads a single shape. A blank bo id yields an empty set.
        Set<MenuLinkConfigVo.ConfigInfo> boConfigInfo = new HashSet<>();
        Map<String, Object> boMap = (id != null ? getBoMapByFormId(jdbcTemplate, id) : getBoMapByKey(jdbcTemplate, key));
        if (boMap != null && boMap.size() > 0) {
            String boId = boMap.getOrDefault("bo_id_", "").toString();
            if (StringUtils.isNotBlank(boId)){
                String boCode = boMap.getOrDefault("bo_code_", "").toString();
                String boName = boMap.getOrDefault("bo_name_", "").toString();
                boConfigInfo.add(new MenuLinkConfigVo.ConfigInfo(boId, boCode, boName));
                //递归查询业务对象子类
                MenuLinkConfigVo.ConfigInfo configInfo = recursionBuildBo(jdbcTemplate, boId);
                // Only one child per level is followed, because recursionBuildBo returns the first
                // child row; the loop keeps descending until a level has none. For example, A with
                // child B, B with child C, and C with none gives {A, B, C}.
                if (configInfo != null) {
                    boConfigInfo.add(configInfo);
                    while(true){
                        configInfo = recursionBuildBo(jdbcTemplate, configInfo.getId());
                        if (configInfo != null) {
                            boConfigInfo.add(configInfo);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return boConfigInfo;
    }

    /**
     * @Description 根据formId获取表单绑定的业务id等参数
     */
    private Map<String, Object> getBoMapByFormId(JdbcTemplate jdbcTemplate, String id) {
        // bo_name_ is an alias so this map uses the same keys that getBoMapByKey adds; the LEFT
        // JOIN keeps the form-bo binding row even when no ibps_bo_def row matches.
        String sql = "select ifb.bo_id_ as bo_id_, ifb.bo_code_ as bo_code_,name_ as bo_name_ from ibps_form_bo ifb LEFT JOIN ibps_bo_def ibd on ifb.bo_id_=ibd.id_ where ifb.form_id_ = ?";
        Map<String, Object> map = jdbcTemplateProvider.queryForMap(jdbcTemplate, sql, id);
        return map;
    }

    /**
     * @Description 根据业务对象编码查询业务对象信息
     * @Param [jdbcTemplate, key]
     * @Return java.util.Map<java.lang.String,java.lang.Object>
     */
    private Map<String, Object> getBoMapByKey(JdbcTemplate jdbcTemplate, String key) {
        // Only the main definition (is_main_ = 'Y') for the code is matched.
        String sql = "select * from ibps_bo_def where code_ = ? and is_main_ = 'Y'";
        Map<String, Object> map = jdbcTemplateProvider.queryForMap(jdbcTemplate, sql, key);
        // Copying the values under bo_id_, bo_code_ and bo_name_ gives findBoConfigInfo the same
        // keys as getBoMapByFormId; the original id_, code_ and name_ entries stay.
        if(map != null){
            map.put("bo_id_",map.get("id_"));
            map.put("bo_code_",map.get("code_"));
            map.put("bo_name_",map.get("name_"));
        }
        return map;
    }

    /**
     * @Description 根据key查询接口
     * @Param [jdbcTemplate, key]
     * @Return java.util.Set<com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo.ConfigInfo>
     */
    private Set<MenuLinkConfigVo.ConfigInfo> findServiceConfigInfo(JdbcTemplate jdbcTemplate, String key) {
        // Returns a set with at most one entry, taking id, key and name from ibps_serv_service for
        // the given key; a null map gives an empty set.
        Set<MenuLinkConfigVo.ConfigInfo> serviceConfigInfoSet = new HashSet<>();
        String sql = "SELECT id_, key_, name_ FROM ibps_serv_service WHERE key_ = ?";
        Map<String, Object> map = jdbcTemplateProvider.queryForMap(jdbcTemplate, sql, key);
        if (map != null) {
            MenuLinkConfigVo.ConfigInfo config = new MenuLinkConfigVo.ConfigInfo();
            config.setId(map.get("id_").toString());
            config.setKey(map.get("key_").toString());
            config.setName(map.get("name_").toString());
            serviceConfigInfoSet.add(config);
        }
        return serviceConfigInfoSet;
    }

    /**
     * 业务对象递归解析
     */
    private MenuLinkConfigVo.ConfigInfo recursionBuildBo(JdbcTemplate jdbcTemplate, String boId) {
        //根据业务boId 查询子业务对象
        String sql = "SELECT ibd.id_,ibd.code_,ibd.name_ FROM ibps_bo_def_rel ibdr " +
                "LEFT JOIN ibps_bo_def ibd ON ibd.id_ = ibdr.sub_id_ WHERE ibdr.parent_id_ = ?";
        // Finds the child bo definitions of boId through ibps_bo_def_rel and uses only the first
        // row; this method does not recurse itself, the loop in findBoConfigInfo does. No rows or
        // a blank child id returns null, which ends that loop.
        List<Map> mapList = jdbcTemplateProvider.query(jdbcTemplate, (RowMapper) new MapRowMapper(), sql, boId);
        if(mapList.size() > 0){
            Map map = mapList.get(0);
            String subId = map.getOrDefault("id_", "").toString();
            String boCode = map.getOrDefault("code_", "").toString();
            String boName = map.getOrDefault("name_", "").toString();
            return StringUtils.isNotBlank(subId) ? new MenuLinkConfigVo.ConfigInfo(subId, boCode, boName) : null;
        }
        return null;
    }

    /**
     * @Description 解析数据模板配置化对象
     */
    private void buildTemplateConfig(JdbcTemplate jdbcTemplate, MenuLinkConfigVo menuLinkConfigVo,
                                     String templateKey, boolean callForm) {
        // Loads the template definition by key and records, in order: its form and detail form
        // from attrs_, its dataset and the bo or service behind it, the template itself, and then
        // flow buttons and bound templates from each tpl row. callForm decides only whether
        // form_key is parsed; detail_form_key is recorded either way. Exceptions are logged and
        // swallowed, so entries added before a failure remain.
        try {
            //获取数据模板
            String sql = "select id_, dataset_key_, name_, key_, attrs_ from ibps_data_template_def where key_ = ?";
            Map<String, Object> templateMap = jdbcTemplateProvider.queryForMap(jdbcTemplate, sql, templateKey);
            if (templateMap != null && templateMap.size() > 0) {
                String id = MapUtil.getString(templateMap, "id_", "");
                String key = MapUtil.getString(templateMap, "key_", "");
                String name = MapUtil.getString(templateMap, "name_", "");
                String datasetKey = MapUtil.getString(templateMap, "dataset_key_", "");
                String attrs = MapUtil.getString(templateMap, "attrs_", "");
                //是否需要解析配置化对象表单
                if (StringUtils.isNotBlank(attrs)) {
                    JSONObject jsonObject = JSONUtil.parseObj(attrs);
                    String formKey = jsonObject.getStr("form_key", "");
                    String detailFormKey = jsonObject.getStr("detail_form_key", "");
                    //callForm 是否需要递归表单(菜单路由如果是表单则进行递归获取表单配置化对象)
                    //解析表单配置化对象
                    if (callForm && StringUtils.isNotBlank(formKey)) {
                        buildFormConfig(jdbcTemplate, menuLinkConfigVo, formKey);
                    }
                    //获取明细表单
                    if (BeanUtils.isEmpty(menuLinkConfigVo.getDetailForm())) {
                        menuLinkConfigVo.setDetailForm(new HashSet<>());
                    }
                    if (StringUtils.isNotBlank(detailFormKey)) {
                        // Detail forms from attrs carry only the key; parseDataName later fills
                        // the name from ibps_form_def.
                        menuLinkConfigVo.getDetailForm().add(new MenuLinkConfigVo.ConfigInfo("", detailFormKey));
                    }
                }
                //根据数据集key查询出业务对象基本信息
                if (StringUtils.isNotBlank(datasetKey)) {
                    String queryDatasetSql = "select id_, from_, type_ from ibps_data_dataset where key_ = ?";
                    Map<String, Object> datasetMap = jdbcTemplateProvider.queryForMap(jdbcTemplate, queryDatasetSql, datasetKey);
                    // The dataset is recorded with its id and key, and parseDataName supplies its
                    // name later.
                    String datasetId = MapUtil.getString(datasetMap, "id_", "");
                    //业务对象编码、第三方接口key
                    String from = MapUtil.getString(datasetMap, "from_", "");
                    //业务对象/第三方接口
                    String type = MapUtil.getString(datasetMap, "type_", "");
                    if (BeanUtils.isEmpty(menuLinkConfigVo.getDataset())) {
                        menuLinkConfigVo.setDataset(new HashSet<>());
                    }
                    //保存数据集对象
                    menuLinkConfigVo.getDataset().add(new MenuLinkConfigVo.ConfigInfo(datasetId, datasetKey));
                    if (StringUtil.isNotEmpty(from)) {
                        //如果是对象,根据业务对象编码查询业务对象配置表,查询出业务对象所有的配置对象
                        if ("bo".equals(type)) {
                            Set<MenuLinkConfigVo.ConfigInfo> boConfigInfoSet = findBoConfigInfo(jdbcTemplate, null, from);
                            menuLinkConfigVo.getBo().addAll(boConfigInfoSet);

                        } else if ("thirdparty".equals(type)) {
                            MenuLinkConfigVo.ConfigInfo serviceConfig = new MenuLinkConfigVo.ConfigInfo();
                            serviceConfig.setKey(from);
                            //如果是接口,记录接口key
                            menuLinkConfigVo.getService().add(serviceConfig);
                        }
                    }
                }
                //数据模板
                if (BeanUtils.isEmpty(menuLinkConfigVo.getTemplate())) {
                    menuLinkConfigVo.setTemplate(new HashSet<>());
                }
                // This named entry is what buildFormConfig's removeIf matches on, so it does not
                // add a bare duplicate for the same key.
                menuLinkConfigVo.getTemplate().add(new MenuLinkConfigVo.ConfigInfo(id, key, name));

                //获取数据模板模板详情
                String tplSql = "select function_buttons_, attrs_ " +
                        "from ibps_data_template_tpl where template_id_ = ?";
                // Calls the JdbcTemplate directly and scans every tpl row of the template
                // independently.
                List<Map<String, Object>> templateTplMapList = jdbcTemplate.queryForList(tplSql, id);
                if (BeanUtils.isNotEmpty(templateTplMapList)) {
                    // 判断数据模板存不存在bpm流程
                    for (Map<String, Object> templateTplMap : templateTplMapList) {
                        //绑定流程
                        if (templateTplMap == null || templateTplMap.size() <= 0) {
                            continue;
                        }
                        // The "{}" default applies only when the column is absent; a null value is
                        // skipped by the isNotEmpty check.
                        Object buttons = templateTplMap.getOrDefault("function_buttons_", "{}");
                        if (BeanUtils.isNotEmpty(buttons)) {
                            String functionButtons = buttons.toString();
                            JSONObject functionButtonsJson = JSONUtil.parseObj(functionButtons);
                            if (functionButtonsJson.containsKey("function_buttons")) {
                                JSONArray functionButtonsJsonArray = functionButtonsJson.getJSONArray("function_buttons");
                                for (int i = 0; i < functionButtonsJsonArray.size(); i++) {
                                    JSONObject button = functionButtonsJsonArray.getJSONObject(i);
                                    // Each button with button_type "sefStartFlow" contributes its
                                    // deflow as a bpm key with an empty id; parseDataName resolves
                                    // the name through ibps_bpm_def.def_key_.
                                    if ("sefStartFlow".equals(button.getStr("button_type"))) {
                                        String deflow = button.getStr("deflow");
                                        menuLinkConfigVo.getBpm().add(new MenuLinkConfigVo.ConfigInfo("", deflow));
                                    }
                                }
                            }
                        }
                        //模板详情中的添加、编辑、查看操作
                        //判断是否存在绑定数据列表
                        Object tplAttrs = templateTplMap.getOrDefault("attrs_", "{}");
                        if (BeanUtils.isNotEmpty(tplAttrs)) {
                            String tplAttrsStr = tplAttrs.toString();
                            JSONObject tplAttrsJson = JSONUtil.parseObj(tplAttrsStr);
                            if (tplAttrsJson.containsKey("bind_template_key")) {
                                String tplAttrTemplateKey = tplAttrsJson.getStr("bind_template_key");
                                //递归解析模板关联的业务数据
                                buildTemplateConfig(jdbcTemplate, menuLinkConfigVo, tplAttrTemplateKey, true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(logger, String.format("数据模板[%s]解析失败", templateKey), e);
        }
    }

    /**
     * @MethodName parseDataName
     * @Description 设置配置化对象名称
     * @Param [jdbcTemplate, menuLinkConfigVo]
     * @Return void
     */
    private void parseDataName(JdbcTemplate jdbcTemplate, MenuLinkConfigVo menuLinkConfigVo) {
        // Builds one key-to-name map from forms, datasets, templates and process definitions, then
        // fills the name of each detail form, dataset, template and bpm entry whose key is set and
        // whose name is blank. The form, bo, dictionary and other sets are left as they are. A key
        // not found in the map gets an empty name.
        String sql = "select key_,name_ from ibps_form_def union all " +
                "select key_,name_ from ibps_data_dataset union all " +
                "select key_,name_ from ibps_data_template_def union all " +
                "select def_key_ as key_,name_ from ibps_bpm_def";
        List<Map> mapList = jdbcTemplateProvider.query(jdbcTemplate, (RowMapper) new MapRowMapper(), sql);
        Map<String, String> nameMap = new HashMap<>();
        // If the union returns no rows, nothing is filled and blank names stay blank.
        if (mapList.size() > 0) {
            for (Map map : mapList) {
                String key = map.getOrDefault("key_", "").toString();
                String name = map.getOrDefault("name_", "").toString();
                // When the same key occurs in more than one table, put overwrites, so the name
                // from the row read last wins.
                nameMap.put(key, name);
            }
            for (MenuLinkConfigVo.ConfigInfo configInfo : menuLinkConfigVo.getDetailForm()) {
                if (StringUtils.isNotBlank(configInfo.getKey()) && StringUtils.isBlank(configInfo.getName())) {
                    configInfo.setName(nameMap.getOrDefault(configInfo.getKey(), ""));
                }
            }
            for (MenuLinkConfigVo.ConfigInfo configInfo : menuLinkConfigVo.getDataset()) {
                if (StringUtils.isNotBlank(configInfo.getKey()) && StringUtils.isBlank(configInfo.getName())) {
                    configInfo.setName(nameMap.getOrDefault(configInfo.getKey(), ""));
                }
            }
            for (MenuLinkConfigVo.ConfigInfo configInfo : menuLinkConfigVo.getTemplate()) {
                if (StringUtils.isNotBlank(configInfo.getKey()) && StringUtils.isBlank(configInfo.getName())) {
                    configInfo.setName(nameMap.getOrDefault(configInfo.getKey(), ""));
                }
            }
            for (MenuLinkConfigVo.ConfigInfo configInfo : menuLinkConfigVo.getBpm()) {
                if (StringUtils.isNotBlank(configInfo.getKey()) && StringUtils.isBlank(configInfo.getName())) {
                    configInfo.setName(nameMap.getOrDefault(configInfo.getKey(), ""));
                }
            }
        }
    }
}
