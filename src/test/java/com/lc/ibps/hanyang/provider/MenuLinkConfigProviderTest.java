/*
 * Checks the menu link config query. It takes a route and answers named sets of the forms,
 * objects, templates, dictionaries and other configs that route depends on. Tests seed the
 * platform definition tables directly through small helpers, one per table. Each set is then
 * compared as sorted key=name strings, so the service's ordering does not matter. A route starting
 * /f/ names a form key and /dk/ a template key; any other route, or a blank one, answers no data.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.hanyang.ApiTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MenuLinkConfigProviderTest extends ApiTestBase {

    private JSONObject query(String route) {
        return post("/hy/menuLinkConfig/query", JSONUtil.createObj().set("route", route));
    }

    /** 配置集合中各对象的 key=name，排序 */
    private List<String> of(JSONObject data, String set) {
        // String concatenation turns a null name into "null", as in FE=null, while an empty name
        // gives TD=, so the assertions can tell a missing name from a blank one.
        return data.getJSONArray(set).stream().map(o -> ((JSONObject) o).getStr("key") + "=" + ((JSONObject) o).getStr("name"))
                .sorted().collect(Collectors.toList());
    }

    private void form(String id, String key, String name, String isMain) {
        jdbc.update("INSERT INTO ibps_form_def (id_, key_, name_, is_main_) VALUES (?, ?, ?, ?)", id, key, name, isMain);
    }

    private void template(String id, String key, String name, String datasetKey, String attrs) {
        jdbc.update("INSERT INTO ibps_data_template_def (id_, key_, name_, dataset_key_, attrs_) VALUES (?, ?, ?, ?, ?)",
                id, key, name, datasetKey, attrs);
    }

    private void dataset(String key, String name, String from, String type) {
        // The key is also used as id_.
        jdbc.update("INSERT INTO ibps_data_dataset (id_, key_, name_, from_, type_) VALUES (?, ?, ?, ?, ?)", key, key, name, from, type);
    }

    private void bo(String id, String code, String name, String isMain) {
        jdbc.update("INSERT INTO ibps_bo_def (id_, code_, name_, is_main_) VALUES (?, ?, ?, ?)", id, code, name, isMain);
    }

    @Test
    void formRouteCollectsTheFormItsBoAndWhatItsFieldsUse() {
        form("f1", "F1", "主表单", "Y");
        form("f2", "FD", "明细表单", "Y");
        jdbc.update("INSERT INTO ibps_form_bo (form_id_, bo_id_, bo_code_) VALUES ('f1', 'b1', 'BO1')");
        bo("b1", "BO1", "主对象", "Y");
        bo("b2", "BO2", "子对象", "N");
        // BO2 is a child of BO1, which is how it reaches the bo set.
        jdbc.update("INSERT INTO ibps_bo_def_rel (parent_id_, sub_id_) VALUES ('b1', 'b2')");
        // TA's dataset and its detail form key feed the dataset, service and detailForm sets.
        template("ta", "TA", "子表模板", "ds1", "{detail_form_key:'FT'}");
        template("tb", "TB", "关联数据模板", null, null);
        template("tc", "TC", "对话框模板", null, null);
        dataset("ds1", "接口数据集", "svc1", "thirdparty");
        // Each pair is a field type and its options JSON, all on form f1; TX, TD and FE have no
        // rows of their own here.
        String[][] fields = {
                {"linkdata", "{linkdata:'TX'}"},
                {"autoNumber", "{identity:'NO1'}"},
                {"dataTemplate", "{bind_template_key:'TA'}"},
                {"linkdata", "{linkdata:'TB'}"},
                {"customDialog", "{dialog:'TC'}"},
                {"cascader", "{datasource:'valuesource',value_source:'TD'}"},
                {"detailForm", "{formKey:'FD'}"},
                {"onlineForm", "{formKey:'FE'}"},
                {"dictionary", "{dictionary:'d1'}"},
                {"radio", "{datasource:'dictionary',dictionary:'d2'}"},
                {"checkbox", "{datasource:'dictionary',dictionary:'d3'}"},
                {"select", "{datasource:'custom',dictionary:'d4'}"}};
        for (String[] field : fields) {
            jdbc.update("INSERT INTO ibps_form_field (form_id_, field_type_, field_options_) VALUES ('f1', ?, ?)", field[0], field[1]);
        }

        JSONObject data = query("/f/F1").getJSONObject("data");
        // The set holds F1 itself plus FE from the onlineForm field; FE has no form row, so its
        // name is null.
        assertThat(of(data, "form")).containsExactly("F1=主表单", "FE=null");
        // BO1 comes through ibps_form_bo and BO2 through its parent relation.
        assertThat(of(data, "bo")).containsExactly("BO1=主对象", "BO2=子对象");
        assertThat(of(data, "autoNumber")).containsExactly("NO1=null");
        // TA comes by bind_template_key, TB and TX by linkdata, TC by dialog, and TD by the
        // cascader's value_source; TX and TD have no template row and come back with empty names.
        assertThat(of(data, "template")).containsExactly("TA=子表模板", "TB=关联数据模板", "TC=对话框模板", "TD=", "TX=");
        // FD comes from the detailForm field and FT from TA's detail_form_key.
        assertThat(of(data, "detailForm")).containsExactly("FD=明细表单", "FT=");
        // d2 and d3 count because their datasource is dictionary; d4's datasource is custom, so it
        // is left out.
        assertThat(of(data, "dictionary")).containsExactly("d1=null", "d2=null", "d3=null");
        assertThat(of(data, "dataset")).containsExactly("ds1=接口数据集");
        // ds1 is of type thirdparty, and its from_ value svc1 appears as a service.
        assertThat(of(data, "service")).containsExactly("svc1=null");
    }

    @Test
    void templateRouteCollectsItsFormsDatasetBoFlowAndBoundTemplate() {
        // T1 points at form F1 and detail form FD; T2, bound to T1 below, points at F2 and FD2.
        template("t1", "T1", "列表", "dsB", "{form_key:'F1',detail_form_key:'FD'}");
        template("t2", "T2", "绑定列表", null, "{form_key:'F2',detail_form_key:'FD2'}");
        // Only the sefStartFlow buttons give flows; the add button adds nothing.
        jdbc.update("INSERT INTO ibps_data_template_tpl (template_id_, function_buttons_, attrs_) VALUES (?, ?, ?)", "t1",
                "{function_buttons:[{button_type:'add'},{button_type:'sefStartFlow',deflow:'flow1'},{button_type:'sefStartFlow',deflow:'flow2'}]}",
                "{bind_template_key:'T2'}");
        form("f1", "F1", "主表单", "Y");
        form("f2", "F2", "绑定表单", "Y");
        jdbc.update("INSERT INTO ibps_form_field (form_id_, field_type_, field_options_) VALUES ('f2', 'dictionary', '{dictionary:''d1''}')");
        form("fd", "FD", "明细", "N");
        // dsB has type bo, so its from_ value BO1 becomes the bo entry.
        dataset("dsB", "对象数据集", "BO1", "bo");
        bo("b1", "BO1", "主对象", "Y");
        jdbc.update("INSERT INTO ibps_bpm_def (def_key_, name_) VALUES ('flow1', '请假流程')");

        JSONObject data = query("/dk/T1").getJSONObject("data");
        assertThat(of(data, "template")).containsExactly("T1=列表", "T2=绑定列表");
        assertThat(of(data, "form")).containsExactly("F1=主表单", "F2=绑定表单");
        // FD2= sorts before FD= because the character 2 comes before = in string order.
        assertThat(of(data, "detailForm")).containsExactly("FD2=", "FD=明细");
        assertThat(of(data, "dataset")).containsExactly("dsB=对象数据集");
        assertThat(of(data, "bo")).containsExactly("BO1=主对象");
        // flow1 has a definition and keeps its name; flow2 has none and comes back with an empty
        // name.
        assertThat(of(data, "bpm")).containsExactly("flow1=请假流程", "flow2=");
    }

    @Test
    void otherOrBlankRouteAnswersNoData() {
        form("f1", "F1", "主表单", "Y");
        // A /portal/ route and a blank route both answer null data, even though form F1 exists.
        assertThat(query("/portal/F1").isNull("data")).isTrue();
        assertThat(query(" ").isNull("data")).isTrue();
    }
}
