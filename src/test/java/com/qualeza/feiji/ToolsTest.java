/*
 * Checks both forms of getCMArea, and GetNetIp against WebStandIn.
 */
package com.qualeza.feiji;

import static org.junit.Assert.assertEquals;

import web.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void cmAreaIsTheChinaMobileProvinceCode() {
		// Prefix 898600 and digits 9–10 "19" give "19".
		assertEquals("19", Tools.getCMArea("89860009191234567890", 1));
		// 898602 also counts, and parseInt turns "01" into "1".
		assertEquals("1", Tools.getCMArea("89860209011234567890", 1));
		// 898601 is not a China Mobile prefix, so the result is "0".
		assertEquals("0", Tools.getCMArea("89860109191234567890", 1));
		// 32 is beyond the 31 provinces, so the result is "0".
		assertEquals("0", Tools.getCMArea("89860009321234567890", 1));
		assertEquals("19", Tools.getCMArea("广东省深圳市"));
		assertEquals("0", Tools.getCMArea("Tokyo"));
	}

	@Test
	public void netIpIsTheAddressInBrackets() throws Exception {
		String server = "http://127.0.0.1:" + WebStandIn.start();
		WebStandIn.PAY_MODES.put("x", "2,1");
		assertEquals("127.0.0.1", Tools.GetNetIp(server + "/ip2city.asp"));
		assertEquals("", Tools.GetNetIp(server + "/paymode/x"));
		assertEquals("", Tools.GetNetIp(server + "/none"));
	}
}
