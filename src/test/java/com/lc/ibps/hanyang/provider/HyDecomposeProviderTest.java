/*
 * Checks the decomposition endpoints: batch and single saves, get with its party attributes,
 * removal, and importing a nested tree. byCode finds a row through the query endpoint by its CODE.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.hanyang.ApiTestBase;

import org.junit.jupiter.api.Test;

class HyDecomposeProviderTest extends ApiTestBase {

    private JSONObject byCode(String code) {
        return post("/hy/decompose/query", JSONUtil.parseObj("{filters:[{field:'CODE',value:'" + code + "'}]}")).getByPath("data.dataResult[0]", JSONObject.class);
    }

    @Test
    void savesInBatchQueriesGetsAndRemovesDecompositions() {
        // Both roots use parentId 0; the single save that follows carries D1's id, so it renames
        // that row rather than adding one.
        post("/hy/decompose/saveBatch", JSONUtil.parseArray("[{name:'路基',code:'D1',parentId:'0'},{name:'桥涵',code:'D2',parentId:'0'}]"));
        String id = byCode("D1").getStr("id");
        post("/hy/decompose/save", JSONUtil.parseObj("{id:'" + id + "',name:'路基工程',code:'D1',parentId:'0'}"));
        // A party attribute of type projectDecompose keyed to the decomposition id comes back
        // under variables.partyAttrs.
        jdbc.update("INSERT INTO ibps_party_attr (id_, party_type_, user_id_, name_, value_) VALUES ('a1', 'projectDecompose', ?, '负责人', '王五')", id);

        JSONObject decompose = get("/hy/decompose/get?id=" + id);
        assertThat(decompose.getByPath("data.name")).isEqualTo("路基工程");
        assertThat(decompose.getByPath("variables.partyAttrs[0].value")).isEqualTo("王五");

        post("/hy/decompose/remove?ids=" + id, null);
        // Only D2 is left in the query after removal.
        assertThat(post("/hy/decompose/query", JSONUtil.createObj()).getByPath("data.dataResult.code")).asList().containsExactly("D2");
    }

    @Test
    void ebsImportStoresTheTreeUnderZero() {
        // The nodes carry no ids or parent ids, only nesting: E1 > E11 > E111, plus a second root
        // E2.
        JSONArray tree = JSONUtil.parseArray("[{name:'路基',code:'E1',children:[{name:'土方',code:'E11',children:[{name:'挖方',code:'E111'}]}]},{name:'桥涵',code:'E2'}]");
        assertThat(post("/hy/decompose/ebsImport", tree).get("state")).isEqualTo(200);

        // Roots get parentId 0 and each child gets its parent's new id, checked down the E1 chain.
        assertThat(byCode("E1").get("parentId") + "/" + byCode("E2").get("parentId")).isEqualTo("0/0");
        assertThat(byCode("E11").get("parentId")).isEqualTo(byCode("E1").get("id"));
        assertThat(byCode("E111").get("parentId")).isEqualTo(byCode("E11").get("id"));
    }
}
