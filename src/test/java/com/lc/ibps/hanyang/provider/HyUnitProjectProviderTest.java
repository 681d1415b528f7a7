/*
 * Checks the unit project endpoints, including the rule against reusing a code and a query that
 * leaves out unit projects related to given members. id finds a row's id by its CODE.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.hanyang.ApiTestBase;

import org.junit.jupiter.api.Test;

class HyUnitProjectProviderTest extends ApiTestBase {

    private String id(String code) {
        return post("/hy/unitProject/query", JSONUtil.parseObj("{filters:[{field:'CODE',value:'" + code + "'}]}"))
                .getByPath("data.dataResult[0].id", String.class);
    }

    @Test
    void savesQueriesGetsAndRemovesUnitProjectsButRefusesATakenCode() {
        post("/hy/unitProject/save", JSONUtil.parseObj("{name:'桥梁',code:'U1'}"));
        String id = id("U1");
        assertThat(get("/hy/unitProject/get?id=" + id).getByPath("data.name")).isEqualTo("桥梁");

        // A different name with the taken code U1 is refused with the duplicate-code cause.
        JSONObject refused = post("/hy/unitProject/save", JSONUtil.parseObj("{name:'隧道',code:'U1'}"));
        assertThat(refused.get("cause")).isEqualTo("单位工程编码重复");

        post("/hy/unitProject/remove?ids=" + id, null);
        // Removal here leaves nothing for get, so data is null.
        assertThat(get("/hy/unitProject/get?id=" + id).isNull("data")).isTrue();
    }

    @Test
    void queryExcludeSomeMemberALeavesOutTheUnitProjectsTiedToThem() {
        for (String code : new String[] {"U1", "U2", "U3"}) {
            post("/hy/unitProject/save", JSONUtil.parseObj("{name:'" + code + "',code:'" + code + "'}"));
        }
        // U1 is related to w1 as a workPoint and U2 to s1 as a structure.
        jdbc.update("INSERT INTO hy_rel (ID, TYPE, MEMBER_A, MEMBER_A_TYPE, MEMBER_B) VALUES ('r1', 'unitProject', 'w1', 'workPoint', ?), "
                + "('r2', 'unitProject', 's1', 'structure', ?)", id("U1"), id("U2"));

        // Both ids are passed, but memberAType workPoint matches only the r1 row, so U1 alone is
        // left out and U2 and U3 remain.
        JSONObject page = post("/hy/unitProject/queryExcludeSomeMemberA?memberAIds=w1,s1&memberAType=workPoint", JSONUtil.createObj());
        assertThat(page.getByPath("data.dataResult.code")).asList().containsExactly("U2", "U3");
    }
}
