package com.lc.ibps.hanyang.platform.client;

import com.lc.ibps.platform.api.IPlatformApplicationPublishService;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * <pre>
 *
 * Description: 底层应用发布接口 - 客户端类
 * </pre>
 */
@FeignClient(name = "ibps-platform-provider")
public interface PlatformApplicationPublishClient extends IPlatformApplicationPublishService {

}
