/*
 * Serves login-record CRUD and a login check that sends an SMS captcha when a user signs in from
 * an unrecognised IP address or custom tag. The check methods read the ipCheckEnable switch first.
 * When it is off they report success without touching the repository or sending anything. When it
 * is on, a false repository answer triggers sendMsg, which looks up the account's mobile number
 * and hands it to the SMS utility. All outcomes, including missing account or phone, are reported
 * through the APIResult passed along rather than by exceptions.
 */
package com.lc.ibps.hanyang.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.hanyang.api.ILoginRecordService;
import com.lc.ibps.hanyang.biz.domain.LoginRecord;
import com.lc.ibps.hanyang.biz.msg.util.MobsetMessageUtil;
import com.lc.ibps.hanyang.biz.repository.LoginRecordRepository;
import com.lc.ibps.hanyang.persistence.entity.LoginRecordPo;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = {"hy_login_record管理"}, value = "hy_login_record数据")
@Service
public class LoginRecordProvider  extends GenericProvider implements ILoginRecordService {


	@Resource
	private LoginRecordRepository loginRecordRepository;

	@Resource
	private DefaultPartyUserRepository defaultPartyUserRepository;

	@Resource
	private LoginRecord domain;
	@Resource
	private MobsetMessageUtil mobsetMessageUtil;
	// Feature switch read from configuration; when the property is absent it defaults to false,
	// which disables IP checks and captcha sending.
	@Value("${com.lc.ibps.user.msg.ip-check.enable:false}")
	private Boolean ipCheckEnable;


	
	// Paged list of login records built from the request's query filter; errors become a generic
	// ERROR result.
	@ApiOperation(value = "hy_login_record列表(分页条件查询)数据", notes = "hy_login_record列表(分页条件查询)数据")
	public APIResult<APIPageList<LoginRecordPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<LoginRecordPo>> result = new APIResult<APIPageList<LoginRecordPo>>();
		try {
			QueryFilter queryFilter = this.getQueryFilter(request);
			List<LoginRecordPo> data = loginRecordRepository.query(queryFilter);
			APIPageList<LoginRecordPo> apiPageData = this.getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据id查询hy_login_record", notes = "根据id查询hy_login_record")
	public APIResult<LoginRecordPo> get(@ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
		APIResult<LoginRecordPo> result = new APIResult<LoginRecordPo>();
		try {
			LoginRecordPo loginRecordPo = loginRecordRepository.get(id);
			result.setData(loginRecordPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存", notes = "保存hy_login_record信息", extensions = @io.swagger.annotations.Extension(properties = { @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> save(@ApiParam(name = "loginRecordPo", value = "hy_login_record对象", required = true) @RequestBody(required = true) LoginRecordPo loginRecordPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Logs the full record before saving; a null body throws here and is reported by the
			// catch.
			logger.info(" com.lc.ibps.hanyang.provider.LoginRecordProvider.save()--->loginRecordPo: {}",loginRecordPo.toString());
			domain.save(loginRecordPo);
			result.setMessage("保存hy_login_record成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除", notes = "删除hy_login_record", extensions = @io.swagger.annotations.Extension(properties = { @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "hy_login_recordID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			domain.deleteByIds(ids);
			result.setMessage("删除hy_login_record成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}


    // Takes a raw APIResult so both the Boolean and Void results of the callers can be filled.
    // Errors are written into that result and the method returns early, leaving any data already
    // set in place.
    private void sendMsg(String userName, APIResult result){
		DefaultPartyUserPo user = defaultPartyUserRepository.getByAccount(userName);
		// Unknown account: the result gets the account-not-exist code with no exception attached,
		// and no message is sent.
		if(BeanUtils.isEmpty(user)){
			// 账号不存在
			this.setExceptionResult(result, StateEnum.ILLEGAL_ACCOUNT_NOT_EXIST.getCode(), StateEnum.ILLEGAL_ACCOUNT_NOT_EXIST.getText(), null);
			return;
		}
		// The mobile number is read in decrypted form; an empty one gets the no-mobile code, again
		// without sending.
		String phone = user.getDecryptMobile();
		if (StringUtil.isEmpty(phone)) {
			// 账号没有绑定手机号
			this.setExceptionResult(result, StateEnum.ILLEGAL_ACCOUNT_NO_MOBILE.getCode(), StateEnum.ILLEGAL_ACCOUNT_NO_MOBILE.getText(), null);
			return;
		}
		// Only reached when the account exists and has a phone; the same result object is passed
		// on to the SMS utility.
		mobsetMessageUtil.sendMsgCaptcha(phone, result);
	}

    /**
	 * 检测登录ip，当前ip未登录过时发送短信验证码
	 * @param userName
	 * @return true:当前ip登录过或未开启校验 false:当前ip未登录过
	 */
	@Override
	public APIResult<Boolean> checkLoginIp(String userName) {
		// Example: with the switch on and no earlier login from this IP, data becomes false and
		// sendMsg runs. If the account has no phone, the result then carries the no-mobile error
		// alongside data false.
		APIResult<Boolean> result = new APIResult<>();
		try {
			// Switch off: always true, so callers treat the IP as known and no captcha is sent.
			if(!ipCheckEnable){
				result.setData(true);
			}else{
				Boolean logined = loginRecordRepository.loginedByCurrentIp(userName);
				result.setData(logined);
				// The false answer is stored before sendMsg runs, so the caller sees false even
				// when sending fails.
				if(!logined){
					sendMsg(userName, result);
				}
			}
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}
	// Mirrors checkLoginIp but asks whether the user has logged in with the given custom tag; it
	// uses the same IP-check switch.
	@Override
	public APIResult<Boolean> checkCustomTag(String customTag, String userName) {
		APIResult<Boolean> result = new APIResult<>();
		try {
			if(!ipCheckEnable){
				result.setData(true);
			}else{
				Boolean logined = loginRecordRepository.loginedByCustomTag(customTag, userName);
				result.setData(logined);
				if(!logined){
					sendMsg(userName, result);
				}
			}
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}

	// Sends a captcha on demand; with the switch off it returns an empty result with no error, and
	// nothing is sent.
	@Override
	public APIResult<Void> getMsgCaptcha(String userName) {
		APIResult<Void> result = new APIResult<>();
		try {
			if(ipCheckEnable){
				sendMsg(userName, result);
			}
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}


}
