/*
 * Drives the project-structure endpoints over HTTP through the ApiTestBase helpers: structures are
 * saved as JSON and found again by code through the query endpoint. They are then fetched, checked
 * for duplicate codes or removed along with their descendants. Assertions read each answer by JSON
 * path.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.hanyang.ApiTestBase;

import org.junit.jupiter.api.Test;

class ProjectStructureProviderTest extends ApiTestBase {

    private JSONObject save(String json) {
        return post("/hy/projectStructure/save", JSONUtil.parseObj(json));
    }

    private String id(String code) {
        // Filters the query on the CODE column and takes the first row's id. The code is pasted
        // straight into the JSON text, so it must contain no quote.
        return post("/hy/projectStructure/query", JSONUtil.parseObj("{filters:[{field:'CODE',value:'" + code + "'}]}"))
                .getByPath("data.dataResult[0].id", String.class);
    }

    @Test
    void savesQueriesAndGetsStructures() {
        save("{projectId:'p1',name:'一标',code:'S1',abbr:'YB',structType:'section',participationOrgList:[{orgId:'o1'}]}");
        String id = id("S1");
        // Inserts a party attribute of type projectSection owned by the new structure's id, so the
        // get answer has one to list under variables.partyAttrs.
        jdbc.update("INSERT INTO ibps_party_attr (id_, party_type_, user_id_, name_, value_) VALUES ('a1', 'projectSection', ?, '负责人', '李四')", id);

        JSONObject structure = get("/hy/projectStructure/get?id=" + id);
        assertThat(structure.getByPath("data.participationOrgList[0].orgId")).isEqualTo("o1");
        assertThat(structure.getByPath("variables.partyAttrs[0].value")).isEqualTo("李四");
        assertThat(structure.getByPath("variables.abbr") + "/" + structure.getByPath("variables.code")).isEqualTo("YB/S1");
    }

    @Test
    void refusesACodeAnotherStructureHas() {
        save("{projectId:'p1',name:'一标',code:'S1',structType:'section'}");
        // Same project, no parent and code S1 again, so the save is refused with state 500 and the
        // duplicate-code message as its cause.
        JSONObject refused = save("{projectId:'p1',name:'二标',code:'S1',structType:'section'}");
        assertThat(refused.get("state")).isEqualTo(500);
        assertThat(refused.get("cause")).isEqualTo("同一层级下的编码重复");
        // Saving with the existing row's own id and an unchanged code is an update and passes, so
        // the duplicate check leaves out the row itself.
        assertThat(save("{id:'" + id("S1") + "',projectId:'p1',name:'一标段',code:'S1',structType:'section'}").get("state")).isEqualTo(200);
    }

    @Test
    void removeTakesEveryStructureBelowAlong() {
        // S1, S2 and S3 form one chain through parentId, and S4 stands apart at the top.
        save("{projectId:'p1',name:'一标',code:'S1'}");
        save("{projectId:'p1',name:'一工区',code:'S2',parentId:'" + id("S1") + "'}");
        save("{projectId:'p1',name:'一分区',code:'S3',parentId:'" + id("S2") + "'}");
        save("{projectId:'p1',name:'二标',code:'S4'}");

        // Removing only S1 must also delete S2 and S3, so the unfiltered query then lists S4
        // alone.
        post("/hy/projectStructure/remove?ids=" + id("S1"), null);
        assertThat(post("/hy/projectStructure/query", JSONUtil.createObj()).getByPath("data.dataResult.code")).asList().containsExactly("S4");
    }
}
