/*
 * Starts the Spring Boot application, scanning components and Feign client interfaces under
 * com.lc.ibps so that both this module's beans and the shared platform beans are loaded.
 */
package com.lc.ibps.hanyang;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * 汉阳服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
@EnableFeignClients(basePackages = "com.lc.ibps")
public class HanyangApplication {

    public static void main(String[] args) {
        SpringApplication.run(HanyangApplication.class, args);
    }
}
