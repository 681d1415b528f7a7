/*
 * Exercises the application-history endpoints over HTTP: saving, querying, reading and removing
 * records, and fetching chosen records into a project. Console output is captured so that
 * publishLog, taken from ApplicationProviderTest, can report what each publish side received.
 */
package com.lc.ibps.hanyang.provider;

import static com.lc.ibps.hanyang.provider.ApplicationProviderTest.publishLog;
import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.components.cache.redis.RedisUtil;
import com.lc.ibps.hanyang.ApiTestBase;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class ApplicationHistoryProviderTest extends ApiTestBase {

    /**
     * Saves a success-status record of application a1 in project ph and returns the id found in
     * data.
     */
    private String save(String key, String type) {
        JSONObject po = JSONUtil.createObj().set("appId", "a1").set("projectId", "ph").set("key", key).set("type", type).set("status", "success");
        return post("/hy/applicationHistory/save", po).getStr("data");
    }

    @Test
    void saveUpdatesTheRowOfTheSameObjectAndGetAndRemoveWork() {
        String id = save("formA", "form");
        // A second save with the same key and type returns the same id, while a new type makes a
        // second row, so the query counts 2.
        assertThat(save("formA", "form")).isEqualTo(id);
        assertThat(save("formA", "dataset")).isNotEqualTo(id);
        assertThat(post("/hy/applicationHistory/query", JSONUtil.createObj()).getByPath("data.pageResult.totalCount")).isEqualTo(2);
        assertThat(get("/hy/applicationHistory/get?id=" + id).getByPath("data.key")).isEqualTo("formA");

        post("/hy/applicationHistory/remove?ids=" + id, null);
        assertThat(get("/hy/applicationHistory/get?id=" + id).isNull("data")).isTrue();
    }

    @Test
    void fetchHandsTheChosenObjectsToBothPublishServicesUnlessTheApplicationIsRunning(CapturedOutput output) throws InterruptedException {
        String ids = String.join(",", save("formA", "form"), save("formB", "form"), save("flow1", "bpmDefine"));

        assertThat(post("/hy/applicationHistory/fetch?cover=true&projectId=ph&historyIds=" + ids, null).get("state")).isEqualTo(200);
        for (String side : new String[] {"business", "platform"}) {
            // Each side, business and platform, must report cover true, both forms together, and
            // the flow under bpm.
            assertThat(publishLog(output, side, "ph")).contains("(cover true)", "form=[formA, formB]", "bpm=[flow1]");
        }
        // The fetch moves all three records from success to runing.
        assertThat(post("/hy/applicationHistory/query", JSONUtil.parseObj("{filters:[{field:'STATUS',value:'runing'}]}"))
                .getByPath("data.pageResult.totalCount")).isEqualTo(3);

        String flag = "ibps.business.ph.publish.application.a1";
        // This key marks application a1 in project ph as still running for 60 seconds, so the next
        // fetch is refused with a message; clearing it afterwards keeps it from reaching other
        // tests, since emptyTables does not touch Redis.
        RedisUtil.Singleton.getInstance().setObject(flag, true, 60);
        assertThat(post("/hy/applicationHistory/fetch?projectId=ph&historyIds=" + ids, null).get("message")).isEqualTo("该应用拉取任务尚未结束");
        RedisUtil.Singleton.getInstance().setObject(flag, null, 0);
    }
}
