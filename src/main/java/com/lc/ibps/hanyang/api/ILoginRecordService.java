/*
 * Declares the HTTP contract under /hy/loginRecord for login records. Besides query, lookup, save
 * and remove, it exposes checks that send an SMS captcha when a user's current IP or custom tag
 * has not logged in before. It also offers a direct request for a captcha by user name.
 */
package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.entity.LoginRecordPo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * hy_login_record 服务接口
 */
@RequestMapping("/hy/loginRecord")
public interface ILoginRecordService {

    /**
     * Filters and paging come in the request body.
     */
    @PostMapping("/query")
    APIResult<APIPageList<LoginRecordPo>> query(@RequestBody APIRequest request);

    /**
     * Looks up a single login record by its id.
     */
    @GetMapping("/get")
    APIResult<LoginRecordPo> get(@RequestParam("id") String id);

    /**
     * Saves a single login record.
     */
    @PostMapping("/save")
    APIResult<Void> save(@RequestBody LoginRecordPo loginRecordPo);

    /**
     * Removal takes a batch of ids in one request.
     */
    @PostMapping("/remove")
    APIResult<Void> remove(@RequestParam("ids") String[] ids);

    /**
     * 检测登录ip，当前ip未登录过时发送短信验证码
     */
    @GetMapping("/checkLoginIp")
    APIResult<Boolean> checkLoginIp(@RequestParam("userName") String userName);

    /**
     * 检测自定义标识，未登录过时发送短信验证码
     */
    @GetMapping("/checkCustomTag")
    APIResult<Boolean> checkCustomTag(@RequestParam("customTag") String customTag, @RequestParam("userName") String userName);

    /**
     * 发送短信验证码
     */
    @PostMapping("/getMsgCaptcha")
    APIResult<Void> getMsgCaptcha(@RequestParam("userName") String userName);
}
