/*
 * Sends SMS captchas. It generates a six-digit code, caches it in Redis under a key built from the
 * phone number with a time limit, and posts the text to a gateway whose URL comes from the
 * environment. A failed post is logged and written into the caller's result as an error instead of
 * being thrown.
 */
package com.lc.ibps.hanyang.biz.msg.util;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.cache.redis.RedisUtil;

import java.security.SecureRandom;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 短信验证码（Mobset 短信网关）
 */
@Component
public class MobsetMessageUtil {

    /** 验证码缓存key前缀，后接手机号，登录服务据此校验 */
    public static final String CAPTCHA_KEY_PREFIX = "ibps.hanyang.msg.captcha.";
    /** 验证码有效期（秒） */
    public static final int CAPTCHA_EXPIRE_SECONDS = 300;
    /**
     * Holds the name of the property that contains the gateway URL, not the URL itself.
     */
    private static final String GATEWAY_URL = "com.lc.ibps.hanyang.msg.mobset.url";

    private static final Logger logger = LoggerFactory.getLogger(MobsetMessageUtil.class);
    /**
     * Supplies the random captcha codes.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Sends the form to the SMS gateway.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    /**
     * Resolves the gateway URL property at send time.
     */
    @Resource
    private Environment environment;

    /**
     * 生成6位验证码，缓存并发送到手机；发送失败时在result中设置错误
     */
    public void sendMsgCaptcha(String phone, APIResult<?> result) {
        // nextInt(1000000) gives 0 to 999999, and %06d pads the result to six digits, so 42
        // becomes "000042".
        String captcha = String.format("%06d", random.nextInt(1000000));
        // The code is cached before sending, so a failed send still leaves it stored for 300
        // seconds. A later request for the same phone overwrites the earlier code.
        RedisUtil.Singleton.getInstance().setObject(CAPTCHA_KEY_PREFIX + phone, captcha, CAPTCHA_EXPIRE_SECONDS);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("phone", phone);
        // 300 / 60 gives the 5 minutes shown in the message text.
        form.add("text", String.format("您的验证码为%s，%d分钟内有效。", captcha, CAPTCHA_EXPIRE_SECONDS / 60));
        try {
            // The multi-value map is posted as form data and the response body is ignored. A
            // missing property throws IllegalStateException, which this catch does not handle.
            restTemplate.postForObject(environment.getRequiredProperty(GATEWAY_URL), form, String.class);
        } catch (RestClientException e) {
            logger.error("短信验证码发送失败: {}", phone, e);
            // Only the passed result is changed, so the caller must check its state to learn that
            // sending failed.
            result.setState(StateEnum.ERROR.getCode());
            result.setMessage("短信验证码发送失败");
            result.setCause(e.getMessage());
        }
    }
}
