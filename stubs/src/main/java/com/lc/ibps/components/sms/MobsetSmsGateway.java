package com.lc.ibps.components.sms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the Mobset SMS gateway: an endpoint of this service that logs the phone and the text it is
 * asked to send, instead of sending them.
 */
@RestController
public class MobsetSmsGateway {

    private static final Logger logger = LoggerFactory.getLogger(MobsetSmsGateway.class);

    @PostMapping("/mobset/sms/send")
    public String send(@RequestParam("phone") String phone, @RequestParam("text") String text) {
        logger.info("SMS to {}: {}", phone, text);
        return "ok";
    }
}
