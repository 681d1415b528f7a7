/*
 * Checks the project endpoints: CRUD with participating organizations and party attributes, the
 * structure trees built from projects, structures, work points and unit projects, and the
 * replacement of a role's project and application grants. save posts a body to any module's save
 * endpoint as user u1 and finds the new id by code. projects builds the shared fixture whose ids
 * the tree tests read by position.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.hanyang.ApiTestBase;

import org.junit.jupiter.api.Test;

class ProjectProviderTest extends ApiTestBase {

    /** saves through the endpoint, answers the id of the row with the body's code */
    private String save(String base, String json) {
        // Parsed once so the code looked up is the one just saved; the code must be unique in its
        // module for the first row to be this one.
        JSONObject body = JSONUtil.parseObj(json);
        post(base + "/save", body, "X-User-Id", "u1");
        return post(base + "/query", JSONUtil.parseObj("{filters:[{field:'CODE',value:'" + body.getStr("code") + "'}]}"))
                .getByPath("data.dataResult[0].id", String.class);
    }

    @Test
    void savesQueriesGetsAndRemovesProjects() {
        String id = save("/hy/project", "{name:'一号线',code:'P1',participationOrgList:[{orgId:'o1',orgType:'施工单位'}]}");
        // A party attribute of type project keyed to the project id shows up under
        // variables.partyAttrs.
        jdbc.update("INSERT INTO ibps_party_attr (id_, party_type_, user_id_, name_, value_) VALUES ('a1', 'project', ?, '负责人', '张三')", id);
        JSONObject project = get("/hy/project/get?id=" + id);
        assertThat(project.getByPath("data.createdBy")).isEqualTo("u1");
        // A new project starts with status 1 and deleted 0.
        assertThat(project.getByPath("data.status") + "/" + project.getByPath("data.deleted")).isEqualTo("1/0");
        assertThat(project.getByPath("data.participationOrgList[0].orgId")).isEqualTo("o1");
        assertThat(project.getByPath("variables.partyAttrs[0].value")).isEqualTo("张三");

        // Saving again with the id replaces the organization list, so o1 is gone and only o2
        // remains.
        post("/hy/project/save", JSONUtil.parseObj("{id:'" + id + "',name:'一号线',code:'P1',participationOrgList:[{orgId:'o2'}]}"));
        assertThat(get("/hy/project/get?id=" + id).getByPath("data.participationOrgList.orgId")).asList().containsExactly("o2");
        assertThat(get("/hy/project/queryAll").getJSONArray("data")).hasSize(1);

        // Removal is soft: get still returns the row with deleted 1, but query and queryAll leave
        // it out.
        post("/hy/project/remove?ids=" + id, null);
        assertThat(get("/hy/project/get?id=" + id).getByPath("data.deleted")).isEqualTo("1");
        assertThat(post("/hy/project/query", JSONUtil.createObj()).getByPath("data.pageResult.totalCount")).isEqualTo(0);
        assertThat(get("/hy/project/queryAll").getJSONArray("data")).isEmpty();
    }

    /** projects a, b; under a structure s1 > s2, work point w1 under a, w2 under s2, unit project u1 tied to w2 */
    private String[] projects() {
        String a = save("/hy/project", "{name:'A',code:'A'}");
        String b = save("/hy/project", "{name:'B',code:'B'}");
        // s1 hangs directly under project a and s2 under s1, both saved with the same projectId.
        String s1 = save("/hy/projectStructure", "{projectId:'" + a + "',name:'一标',code:'S1',structType:'section'}");
        String s2 = save("/hy/projectStructure", "{projectId:'" + a + "',parentId:'" + s1 + "',name:'一工区',code:'S2',structType:'workArea'}");
        // w1's parent is the project itself, and w2's parent is structure s2.
        jdbc.update("INSERT INTO hy_project_work_point (ID, PARENT_ID, NAME) VALUES ('w1', ?, '工点1'), ('w2', ?, '工点2')", a, s2);
        String u1 = save("/hy/unitProject", "{name:'桥梁',code:'U1'}");
        // u1 is related to w2 as its workPoint member.
        jdbc.update("INSERT INTO hy_rel (ID, TYPE, MEMBER_A, MEMBER_A_TYPE, MEMBER_B) VALUES ('r1', 'unitProject', 'w2', 'workPoint', ?)", u1);
        // The tests index into this order: a, b, s1, s2, u1.
        return new String[] {a, b, s1, s2, u1};
    }

    @Test
    void queryAllWithStructureGivesAllProjectsOrTheTenantsOne() {
        String[] ids = projects();
        // needWorkPoint puts w1 among project a's direct children, and puts w2, typed workPoint,
        // under s2 inside projectStructures.
        JSONObject all = get("/hy/project/queryAllWithStructure?needWorkPoint=true");
        assertThat(all.getByPath("data.id")).asList().containsExactly(ids[0], ids[1]);
        assertThat(all.getByPath("data[0].children.id")).asList().containsExactly("w1");
        assertThat(all.getByPath("data[0].projectStructures[0].children[0].id")).isEqualTo(ids[3]);
        assertThat(all.getByPath("data[0].projectStructures[0].children[0].children[0].structType")).isEqualTo("workPoint");

        // With project a's id as the tenant, only that project is answered, and without
        // needWorkPoint neither w1 nor w2 appears.
        JSONObject tenant = get("/hy/project/queryAllWithStructure", "X-Tenant-Id", ids[0]);
        assertThat(tenant.getByPath("data.id")).asList().containsExactly(ids[0]);
        assertThat(tenant.getByPath("data[0].children")).asList().isEmpty();
        assertThat(tenant.getByPath("data[0].projectStructures[0].children[0].children")).asList().isEmpty();
    }

    @Test
    void treeDataNestsStructuresWorkPointsAndUnitProjects() {
        String[] ids = projects();
        // Both flags are on and project a is asked for by id, so its children are s1 then w1.
        JSONObject tree = get("/hy/project/treeData?needWorkPoint=true&needUnitWork=true&projectIds=" + ids[0]);
        assertThat(tree.getByPath("data.id")).asList().containsExactly(ids[0]);
        assertThat(tree.getByPath("data[0].children.id")).asList().containsExactly(ids[2], "w1");
        // The path runs s1, s2, then w2, whose type is workPoint and whose child is unit project
        // u1.
        JSONObject w2 = JSONUtil.parseObj(tree.getByPath("data[0].children[0].children[0].children[0]"));
        assertThat(w2.get("type")).isEqualTo("workPoint");
        assertThat(w2.getByPath("children[0].id")).isEqualTo(ids[4]);

        // With no parameters all projects come back, and a's children hold only s1.
        JSONObject plain = get("/hy/project/treeData");
        assertThat(plain.getByPath("data.id")).asList().containsExactly(ids[0], ids[1]);
        assertThat(plain.getByPath("data[0].children.id")).asList().containsExactly(ids[2]);
    }

    @Test
    void saveProjectAuthSetsTheRolesProjectsAndReplacesItsApplicationRows() {
        jdbc.update("INSERT INTO ibps_party_role (id_, name_) VALUES ('r1', '管理员')");
        post("/hy/project/saveProjectAuth", JSONUtil.parseObj("{roleId:'r1',projectIds:['p1','p2'],"
                + "projectApplicationAuthRelVos:[{projectId:'p1',applications:['app1','app2']}]}"));
        // The second call names only p2, and it replaces the first call's grants rather than
        // adding to them.
        post("/hy/project/saveProjectAuth", JSONUtil.parseObj("{roleId:'r1',projectIds:['p2'],"
                + "projectApplicationAuthRelVos:[{projectId:'p2',applications:['app3']}]}"));

        // Afterward project_authorization_ holds only p2, and r1's projectApplication rows are
        // reduced to the single p2:app3 pair, dropping p1's app1 and app2.
        assertThat(jdbc.queryForObject("SELECT project_authorization_ FROM ibps_party_role WHERE id_ = 'r1'", String.class)).isEqualTo("p2");
        assertThat(jdbc.queryForList("SELECT CONCAT(MEMBER_A, ':', MEMBER_B) FROM hy_rel WHERE OWNER_ID = 'r1' AND TYPE = 'projectApplication'",
                String.class)).containsExactly("p2:app3");
    }
}
