package com.lc.ibps.saas.domain;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the IBPS SaaS tenant schema domain: injected by the project provider, never called.
 */
@Service
public class SaasTenantSchema {
}
