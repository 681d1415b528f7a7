/*
 * Checks the login checks with the IP check setting on. A known address or custom tag passes; a
 * new one answers false and stores a six-digit captcha in Redis under the user's mobile. Accounts
 * that are unknown or lack a mobile get their own error states. Each test starts from the users
 * and login record seeded before it, and captchas are reset wherever a later read must not see an
 * old one.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.components.cache.redis.RedisUtil;
import com.lc.ibps.hanyang.ApiTestBase;
import com.lc.ibps.hanyang.biz.msg.util.MobsetMessageUtil;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * The checks below depend on this setting being on for this class.
 */
@TestPropertySource(properties = "com.lc.ibps.user.msg.ip-check.enable=true")
class LoginIpCheckTest extends ApiTestBase {

    /**
     * Answers the captcha stored for a phone, or null when none has been sent.
     */
    static Object captcha(String phone) {
        return RedisUtil.Singleton.getInstance().getObject(MobsetMessageUtil.CAPTCHA_KEY_PREFIX + phone, 0);
    }

    @BeforeEach
    void users() {
        jdbc.update("INSERT INTO ibps_party_user (id_, account_, mobile_) VALUES ('u1', 'zhangsan', '13800000001'), ('u2', 'lisi', '13800000002'), ('u3', 'nomobile', NULL)");
        post("/hy/loginRecord/save", JSONUtil.createObj().set("userName", "zhangsan").set("ip", "127.0.0.1").set("customTag", "pc-1"));
    }

    @Test
    void aKnownAddressPassesAndANewOneSendsACaptcha() {
        assertThat(get("/hy/loginRecord/checkLoginIp?userName=zhangsan").get("data")).isEqualTo(true);
        assertThat(captcha("13800000001")).isNull();

        JSONObject result = get("/hy/loginRecord/checkLoginIp?userName=lisi");
        // A new address is not an error: data is false while state stays 200, and a captcha is
        // stored for lisi's mobile.
        assertThat(result.get("data")).isEqualTo(false);
        assertThat(result.get("state")).isEqualTo(200);
        assertThat(captcha("13800000002")).asString().matches("\\d{6}");
    }

    @Test
    void aKnownCustomTagPassesAndANewOneSendsACaptcha() {
        assertThat(get("/hy/loginRecord/checkCustomTag?customTag=pc-1&userName=zhangsan").get("data")).isEqualTo(true);
        assertThat(captcha("13800000001")).isNull();

        assertThat(get("/hy/loginRecord/checkCustomTag?customTag=pc-2&userName=zhangsan").get("data")).isEqualTo(false);
        assertThat(captcha("13800000001")).asString().matches("\\d{6}");
        // Cleared so the next read for this phone starts empty.
        RedisUtil.Singleton.getInstance().setObject(MobsetMessageUtil.CAPTCHA_KEY_PREFIX + "13800000001", null, 0);
    }

    @Test
    void getMsgCaptchaSendsOneAndRefusesUnknownAccountsAndAccountsWithoutMobile() {
        assertThat(post("/hy/loginRecord/getMsgCaptcha?userName=nomobile", null).get("state"))
                .isEqualTo(StateEnum.ILLEGAL_ACCOUNT_NO_MOBILE.getCode());
        assertThat(get("/hy/loginRecord/checkLoginIp?userName=nobody").get("state"))
                .isEqualTo(StateEnum.ILLEGAL_ACCOUNT_NOT_EXIST.getCode());

        // Cleared first so the captcha checked below is the one this call sent, not one left over
        // from another test.
        RedisUtil.Singleton.getInstance().setObject(MobsetMessageUtil.CAPTCHA_KEY_PREFIX + "13800000002", null, 0);
        assertThat(post("/hy/loginRecord/getMsgCaptcha?userName=lisi", null).get("state")).isEqualTo(200);
        assertThat(captcha("13800000002")).asString().matches("\\d{6}");
    }
}
