/*
 * Checks the login record CRUD endpoints. It also checks that, with the IP check setting off, both
 * checks pass and getMsgCaptcha succeeds without storing a captcha.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.hanyang.ApiTestBase;

import org.junit.jupiter.api.Test;

class LoginRecordProviderTest extends ApiTestBase {

    @Test
    void savesQueriesGetsAndRemovesRecords() {
        post("/hy/loginRecord/save", JSONUtil.createObj().set("userName", "zhangsan").set("ip", "10.1.1.1"));
        post("/hy/loginRecord/save", JSONUtil.createObj().set("userName", "lisi").set("customTag", "pc-1"));

        // An EQUAL filter on USER_NAME, with page 1 of 10, finds only zhangsan's record.
        JSONObject page = post("/hy/loginRecord/query", JSONUtil.parseObj(
                "{filters:[{field:'USER_NAME',op:'EQUAL',value:'zhangsan'}],pageNo:1,limit:10}")).getJSONObject("data");
        assertThat(page.getByPath("pageResult.totalCount")).isEqualTo(1);
        String id = page.getByPath("dataResult[0].id", String.class);
        assertThat(get("/hy/loginRecord/get?id=" + id).getByPath("data.ip")).isEqualTo("10.1.1.1");

        post("/hy/loginRecord/remove?ids=" + id, null);
        // After removal, get answers null data.
        assertThat(get("/hy/loginRecord/get?id=" + id).isNull("data")).isTrue();
    }

    @Test
    void checksPassAndNoCaptchaIsSentWhileTheSettingIsOff() {
        jdbc.update("INSERT INTO ibps_party_user (id_, account_, mobile_) VALUES ('u1', 'wangwu', '13900000009')");

        assertThat(get("/hy/loginRecord/checkLoginIp?userName=wangwu").get("data")).isEqualTo(true);
        assertThat(get("/hy/loginRecord/checkCustomTag?customTag=new&userName=wangwu").get("data")).isEqualTo(true);
        assertThat(post("/hy/loginRecord/getMsgCaptcha?userName=wangwu", null).get("state")).isEqualTo(200);
        // Reuses LoginIpCheckTest.captcha to show nothing was stored for wangwu's mobile.
        assertThat(LoginIpCheckTest.captcha("13900000009")).isNull();
    }
}
