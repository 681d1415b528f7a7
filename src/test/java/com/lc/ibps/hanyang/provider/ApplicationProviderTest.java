/*
 * Exercises the application endpoints over HTTP and checks their JSON answers, often after seeding
 * roles, routes and forms straight into the database through jdbc. saveApp creates an application
 * as user u1 and reads its id back by code. routes seeds route rows plus two main forms.
 * publishLog polls the captured console output for the line a publish service writes for a
 * project, because that line may appear only after the request has returned. Redis flags set by a
 * test are reset before it ends so later tests see no publish or fetch in progress.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.components.cache.redis.RedisUtil;
import com.lc.ibps.hanyang.ApiTestBase;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Lets test methods take a CapturedOutput parameter holding what was written to standard out,
 * which publishLog searches.
 */
@ExtendWith(OutputCaptureExtension.class)
class ApplicationProviderTest extends ApiTestBase {

    /** the line a publish service (business or platform) logged for the project, waiting for it a while */
    static String publishLog(CapturedOutput output, String side, String projectId) throws InterruptedException {
        // At most 100 passes 100 ms apart, so roughly ten seconds before the AssertionError;
        // getOut() is read afresh on each pass because the output keeps growing.
        for (int i = 0; i < 100; i++) {
            // The space after the project id keeps an id like p1 from matching a line for p10; the
            // first matching line is the one returned.
            String line = output.getOut().lines().filter(l -> l.contains(side + " publish to project " + projectId + " ")).findFirst().orElse(null);
            if (line != null) {
                return line;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + side + " publish to project " + projectId);
    }

    private String saveApp(String code, int sort, String type) {
        // The X-User-Id header is what later shows up as createdBy.
        post("/hy/application/save", JSONUtil.createObj().set("name", "应用" + code).set("appCode", code).set("appSort", sort).set("appType", type), "X-User-Id", "u1");
        // The id comes from the first row whose APP_CODE equals the code, so each test uses a
        // fresh code per application.
        return post("/hy/application/query", JSONUtil.parseObj("{filters:[{field:'APP_CODE',value:'" + code + "'}]}")).getByPath("data.dataResult[0].id", String.class);
    }

    /**
     * Reads its arguments in pairs, application id then default URL, so the count must be even;
     * routes("a1", "/f/formA", "a1", "/f/formB") writes rows rr0 and rr2, both in folder1.
     */
    private void routes(String... appIdAndRoute) {
        for (int i = 0; i < appIdAndRoute.length; i += 2) {
            jdbc.update("INSERT INTO hy_res_rel (ID, APPLICATION_ID, FOLDER_ID, DEFAULT_URL, TYPE) VALUES (?, ?, 'folder1', ?, 'web')",
                    "rr" + i, appIdAndRoute[i], appIdAndRoute[i + 1]);
        }
        // Both forms are written once per call whatever the pairs; their keys formA and formB are
        // what the /f/ routes name and what the publish log lines list.
        jdbc.update("INSERT INTO ibps_form_def (id_, name_, key_, is_main_) VALUES ('f1', '表单A', 'formA', 'Y'), ('f2', '表单B', 'formB', 'Y')");
    }

    @Test
    void savesQueriesGetsAndRemovesApplications() {
        String id = saveApp("a", 1, "business");
        JSONObject app = get("/hy/application/get?id=" + id).getJSONObject("data");
        // A new application takes the caller as creator and starts with status 1.
        assertThat(app.getStr("createdBy")).isEqualTo("u1");
        assertThat(app.getStr("status")).isEqualTo("1");

        // Removal is soft: get still returns the row with deleted 1, while query leaves it out and
        // counts 0.
        post("/hy/application/remove?ids=" + id, null);
        assertThat(get("/hy/application/get?id=" + id).getByPath("data.deleted")).isEqualTo("1");
        assertThat(post("/hy/application/query", JSONUtil.createObj()).getByPath("data.pageResult.totalCount")).isEqualTo(0);
    }

    @Test
    void saveRefusesASortOrCodeThatAnotherLiveApplicationHas() {
        String id = saveApp("a", 1, "business");
        // The same body object is changed by each set below, so every later post carries all the
        // values set so far.
        JSONObject app = JSONUtil.createObj().set("appCode", "b").set("appSort", 1);
        // Code b is free but sort 1 is a's, so only the sort rule fires.
        assertThat(post("/hy/application/save", app).get("cause")).isEqualTo("排序码不能重复");
        // Now code a clashes while sort 2 is free, so the code rule fires instead.
        assertThat(post("/hy/application/save", app.set("appCode", "a").set("appSort", 2)).get("cause")).isEqualTo("应用编码不能重复");
        // With a's own id, code a no longer counts as taken, and a is updated to sort 2.
        assertThat(post("/hy/application/save", app.set("id", id)).get("state")).isEqualTo(200);

        // Sort 2 now belongs to a removed row, yet the next save with sort 2 succeeds, so removed
        // rows take no part in either check.
        post("/hy/application/remove?ids=" + id, null);
        assertThat(saveApp("c", 2, "tool")).isNotNull();
    }

    @Test
    void updatesStatusAndSortsAndListsTreesAndTypes() {
        String a = saveApp("a", 1, "business");
        String b = saveApp("b", 2, "tool");
        post("/hy/application/updateStatus?status=0&ids=" + a, null);
        assertThat(get("/hy/application/get?id=" + a).getByPath("data.status")).isEqualTo("0");
        // Moving a to sort 3 puts b, with sort 2, first in queryAll.
        post("/hy/application/updateAppSorts", JSONUtil.parseArray("[{id:'" + a + "',appSort:3}]"));
        assertThat(get("/hy/application/queryAll").getByPath("data[0].id")).isEqualTo(b);

        // The tree has three top-level groups, with the business application under the first and
        // the tool application under the third.
        JSONArray tree = get("/hy/application/queryTreeAll").getJSONArray("data");
        assertThat(tree).hasSize(3);
        assertThat(tree.getByPath("[0].children[0].id")).isEqualTo(a);
        assertThat(tree.getByPath("[2].children[0].id")).isEqualTo(b);
        // r1 is granted b only, so the authorization tree keeps the groups but drops a from the
        // first.
        jdbc.update("INSERT INTO ibps_party_role (id_, app_authorization_) VALUES ('r1', ?)", b);
        tree = get("/hy/application/queryTreeByAppAuthorization?roleId=r1").getJSONArray("data");
        assertThat(tree.getByPath("[0].children", JSONArray.class)).isEmpty();
        assertThat(tree.getByPath("[2].children[0].id")).isEqualTo(b);

        // business is the first type key answered.
        assertThat(get("/hy/application/findAppType").getByPath("data[0].key")).isEqualTo("business");
    }

    @Test
    void findMyApplicationListGivesTheLiveApplicationsOfTheUsersRolesInTheFolders() {
        String a = saveApp("a", 1, "business");
        String b = saveApp("b", 2, "business");
        String c = saveApp("c", 3, "business");
        // c is disabled while still granted through r1, which shows that disabled applications are
        // left out.
        post("/hy/application/updateStatus?status=0&ids=" + c, null);
        // u1 reaches a and c through r1 and b through r2; app_authorization_ holds ids joined by
        // commas.
        jdbc.update("INSERT INTO ibps_party_role (id_, app_authorization_) VALUES ('r1', ?), ('r2', ?)", a + "," + c, b);
        jdbc.update("INSERT INTO ibps_party_user_role (user_id_, role_id_) VALUES ('u1', 'r1'), ('u1', 'r2')");
        // Only b is tied to folder f1, so the folder filter below narrows the answer to b.
        jdbc.update("INSERT INTO hy_res_rel (ID, APPLICATION_ID, FOLDER_ID, TYPE) VALUES ('x', ?, 'f1', 'web')", b);

        assertThat(get("/hy/application/findMyApplicationList", "X-User-Id", "u1").getByPath("data.id", JSONArray.class)).containsExactly(a, b);
        assertThat(get("/hy/application/findMyApplicationList?folderIds=f1", "X-User-Id", "u1").getByPath("data.id", JSONArray.class)).containsExactly(b);
        // u2 has no roles, so the list is empty.
        assertThat(get("/hy/application/findMyApplicationList", "X-User-Id", "u2").getJSONArray("data")).isEmpty();
    }

    @Test
    void findByRoleGivesTheRolesApplicationsAndItsProjectAuthorizations() {
        String a = saveApp("a", 1, "business");
        String b = saveApp("b", 2, "business");
        jdbc.update("INSERT INTO ibps_party_role (id_, app_authorization_) VALUES ('r1', ?)", a + "," + b);
        // Project p1 gets both applications and p2 gets only a.
        post("/hy/project/saveProjectAuth", JSONUtil.parseObj("{roleId:'r1',projectIds:['p1','p2'],projectApplicationAuthRelVos:["
                + "{projectId:'p1',applications:['" + a + "','" + b + "']},{projectId:'p2',applications:['" + a + "']}]}"));

        JSONObject result = get("/hy/application/findByRole?withRel=true&roleId=r1");
        assertThat(result.getByPath("data.id", JSONArray.class)).containsExactly(a, b);
        // withRel=true adds variables.relVos, one entry per project in the order p1 then p2;
        // without it, variables stays empty.
        assertThat(result.getByPath("variables.relVos[0].applications", JSONArray.class)).containsExactly(a, b);
        assertThat(result.getByPath("variables.relVos[1].applications", JSONArray.class)).containsExactly(a);
        assertThat(get("/hy/application/findByRole?roleId=r1").getJSONObject("variables").isEmpty()).isTrue();
    }

    @Test
    void publishHandsTheRolesRouteConfigsToBothPublishServicesForEachLiveProject(CapturedOutput output) throws InterruptedException {
        post("/hy/project/save", JSONUtil.createObj().set("name", "项目").set("code", "pub"));
        // The project is created through the endpoint and its id is read back as the first entry
        // of queryAll.
        String projectId = get("/hy/project/queryAll").getByPath("data[0].id", String.class);
        // r1 is authorized for the new project and for application a1, and a1 gets one route to
        // formA.
        jdbc.update("INSERT INTO ibps_party_role (id_, project_authorization_, app_authorization_) VALUES ('r1', ?, 'a1')", projectId);
        routes("a1", "/f/formA");

        assertThat(post("/hy/application/publish?roleId=r1", null).get("state")).isEqualTo(200);
        // Only formA appears although routes also seeds formB, since only formA has a route; the
        // business and the platform service both log it for the project.
        assertThat(publishLog(output, "business", projectId)).contains("form=[formA]");
        assertThat(publishLog(output, "platform", projectId)).contains("form=[formA]");
    }

    @Test
    void fetchMergesEachApplicationsRoutesAndRecordsApplicationsWithNothingToFetch(CapturedOutput output) throws InterruptedException {
        // a1 gets two routes while a2 gets none.
        routes("a1", "/f/formA", "a1", "/f/formB");
        // A history row for a1 exists before the fetch.
        post("/hy/applicationHistory/save", JSONUtil.createObj().set("appId", "a1").set("projectId", "pf").set("key", "old").set("type", "form"));

        assertThat(post("/hy/application/fetch?appIds=a1,a2&projectId=pf", null).get("state")).isEqualTo(200);
        // a1's two routes are merged into one line listing formA and formB, with an empty bo list.
        assertThat(publishLog(output, "business", "pf")).contains("[application a1 bo=[] form=[formA, formB]");
        assertThat(publishLog(output, "platform", "pf")).contains("[application a1 bo=[] form=[formA, formB]");
        // After the fetch only one history row is left, for a2, carrying the nothing-to-fetch
        // message; the earlier a1 row is gone.
        JSONArray history = post("/hy/applicationHistory/query", JSONUtil.createObj()).getByPath("data.dataResult", JSONArray.class);
        assertThat(history).hasSize(1);
        assertThat(history.getByPath("[0].appId")).isEqualTo("a2");
        assertThat(history.getByPath("[0].logs")).isEqualTo("该应用没有下发内容，无需拉取");
    }

    @Test
    void fetchSkipsWithoutAProjectAndIsRefusedWhileAPublishRuns() {
        // Without an X-Tenant-Id header the project is null and the fetch is skipped; tenant -999
        // is skipped the same way.
        assertThat(post("/hy/application/fetch?appIds=a1", null).get("message")).isEqualTo("skip project[null]");
        assertThat(post("/hy/application/fetch?appIds=a1", null, "X-Tenant-Id", "-999").get("message")).isEqualTo("skip project[-999]");

        String flag = "ibps.platform.pr.publish.application.a1";
        // A platform publish flag for tenant pr and application a1 makes the fetch refuse with the
        // still-running message.
        RedisUtil.Singleton.getInstance().setObject(flag, true, 60);
        assertThat(post("/hy/application/fetch?appIds=a1", null, "X-Tenant-Id", "pr").get("message")).isEqualTo("该项目空间拉取任务尚未结束");
        // Setting the flag back to null keeps it from blocking later tests.
        RedisUtil.Singleton.getInstance().setObject(flag, null, 0);
    }

    @Test
    void queryByProjectAndIsFetchedTellEachApplicationsFetchStatus() {
        String none = saveApp("a", 1, "business");
        String done = saveApp("b", 2, "business");
        String running = saveApp("c", 3, "business");
        String flagged = saveApp("d", 4, "business");
        // All four applications are granted to project pq, so queryByProject lists them in save
        // order.
        post("/hy/project/saveProjectAuth", JSONUtil.parseObj("{roleId:'r1',projectIds:['pq'],projectApplicationAuthRelVos:[{projectId:'pq',applications:['"
                + String.join("','", none, done, running, flagged) + "']}]}"));
        // done gets a success history row and running gets a row with status runing; flagged has
        // only a business publish flag in Redis, and none has neither.
        post("/hy/applicationHistory/save", JSONUtil.createObj().set("appId", done).set("projectId", "pq").set("status", "success"));
        post("/hy/applicationHistory/save", JSONUtil.createObj().set("appId", running).set("projectId", "pq").set("status", "runing"));
        String flag = "ibps.business.pq.publish.application." + flagged;
        RedisUtil.Singleton.getInstance().setObject(flag, true, 60);

        JSONArray apps = post("/hy/application/queryByProject", JSONUtil.createObj(), "X-Tenant-Id", "pq").getByPath("data.dataResult", JSONArray.class);
        // No history gives none and a history row gives its status; a live publish flag counts as
        // runing even without any history.
        assertThat(apps.getByPath("fetchStatus", JSONArray.class)).containsExactly("none", "success", "runing", "runing");
        // Project other has no granted applications, so its page is empty.
        assertThat(post("/hy/application/queryByProject", JSONUtil.parseObj("{parameters:{projectId:'other'}}")).getByPath("data.dataResult", JSONArray.class)).isEmpty();
        // isFetched answers true with its message for the successfully fetched application and
        // false for the one whose publish flag is still set.
        JSONObject fetched = get("/hy/application/isFetched?appId=" + done + "&projectId=pq");
        assertThat(fetched.get("data")).isEqualTo(true);
        assertThat(fetched.get("message")).isEqualTo("已拉取");
        assertThat(get("/hy/application/isFetched?appId=" + flagged + "&projectId=pq").get("data")).isEqualTo(false);
        // The flag is reset so it does not leak into later tests.
        RedisUtil.Singleton.getInstance().setObject(flag, null, 0);
    }
}
