package com.lc.ibps.hanyang.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.hanyang.persistence.vo.MenuLinkConfigVo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 菜单关联配置化对象 服务接口
 */
@RequestMapping("/hy/menuLinkConfig")
public interface IMenuLinkConfigService {

    /**
     * 菜单路由关联的所有配置化对象
     */
    @PostMapping("/query")
    APIResult<MenuLinkConfigVo> query(@RequestBody MenuLinkConfigVo menuLinkConfigVo);
}
