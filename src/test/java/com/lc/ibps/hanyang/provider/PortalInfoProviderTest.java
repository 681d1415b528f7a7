/*
 * Checks portal CRUD and the two lookups that pick portals by the tenant and organization headers.
 * The portal helper seeds rows directly, named by id, with an optional org and cockpit link.
 */
package com.lc.ibps.hanyang.provider;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lc.ibps.hanyang.ApiTestBase;

import org.junit.jupiter.api.Test;

class PortalInfoProviderTest extends ApiTestBase {

    private void portal(String id, String tenantId, String orgId, String cockpitLink) {
        jdbc.update("INSERT INTO hy_portal_info (ID, NAME, TENANT_ID, ORG_ID, COCKPIT_LINK) VALUES (?, ?, ?, ?, ?)",
                id, "门户" + id, tenantId, orgId, cockpitLink);
    }

    @Test
    void savesQueriesGetsAndRemovesPortals() {
        // Saved for tenant p1 and read back through a TENANT_ID filter.
        post("/hy/portalInfo/save", JSONUtil.createObj().set("name", "工地门户").set("tenantId", "p1"));
        JSONObject page = post("/hy/portalInfo/query", JSONUtil.parseObj("{filters:[{field:'TENANT_ID',value:'p1'}]}"));
        String id = page.getByPath("data.dataResult[0].id", String.class);
        assertThat(get("/hy/portalInfo/get?id=" + id).getByPath("data.name")).isEqualTo("工地门户");

        post("/hy/portalInfo/remove?ids=" + id, null);
        // After removal the query counts none.
        assertThat(post("/hy/portalInfo/query", JSONUtil.createObj()).getByPath("data.pageResult.totalCount")).isEqualTo(0);
    }

    @Test
    void getPortalInfoSplitsTheTenantsLinkPortalFromTheOthers() {
        // Tenant p1 has a with a cockpit link, b plain and c for org o1; d belongs to tenant p2.
        portal("a", "p1", null, "http://cockpit");
        portal("b", "p1", null, null);
        portal("c", "p1", "o1", null);
        portal("d", "p2", null, null);

        JSONObject data = get("/hy/portalInfo/getPortalInfo", "X-Tenant-Id", "p1").getJSONObject("data");
        // The tenant's portal with the cockpit link is answered at the top, and the other two p1
        // portals go in poList with b first; d from p2 is not among them.
        assertThat(data.get("id")).isEqualTo("a");
        assertThat(data.get("cockpitLink")).isEqualTo("http://cockpit");
        assertThat(data.getByPath("poList[0].id")).isEqualTo("b");
        assertThat(data.getJSONArray("poList")).hasSize(2);
    }

    @Test
    void getPortalInfoByUserOrgPrefersTheOrgsPortalThenTheCommonOneThenAnyTenant() {
        portal("own", "p1", "o1", null);
        portal("common", "p1", null, null);
        portal("other", "p2", "o3", null);

        // Org o1 has its own portal in p1. Org o2 has none there and gets the org-less common one.
        // Tenant p9 has no portals, so org o3's portal from tenant p2 is answered.
        assertThat(get("/hy/portalInfo/getPortalInfoByUserOrg", "X-Tenant-Id", "p1", "X-Org-Id", "o1").getByPath("data.id")).isEqualTo("own");
        assertThat(get("/hy/portalInfo/getPortalInfoByUserOrg", "X-Tenant-Id", "p1", "X-Org-Id", "o2").getByPath("data.id")).isEqualTo("common");
        assertThat(get("/hy/portalInfo/getPortalInfoByUserOrg", "X-Tenant-Id", "p9", "X-Org-Id", "o3").getByPath("data.id")).isEqualTo("other");
    }
}
