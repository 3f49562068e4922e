/*
 * Checks that a default PowerCapModel prints as pipe-separated key:value pairs in a fixed order,
 * with moreLink last.
 */
package com.pelrolor.powercap.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PowerCapModelTest {

	@Test
	public void toStringIsPipeSeparatedRecordWithMoreLinkLast() {
		PowerCapModel model = new PowerCapModel();
		// The pipe is escaped because split takes a regular expression; keys end at the first
		// colon, so the proxy value, which has colons of its own, stays whole.
		String[] pairs = model.toString().split("\\|");
		List<String> keys = new ArrayList<String>();
		for (String pair : pairs) {
			keys.add(pair.substring(0, pair.indexOf(':')));
		}
		assertEquals(Arrays.asList("gameId", "title", "serviceProvider", "sessionId", "channelId", "proxy",
				"moreLinkName", "moreLink"), keys);
		assertEquals("gameId:4491", pairs[0]);
		assertEquals("sessionId:160906113421100003", pairs[3]);
		assertEquals("proxy:http://www.gameproxy.example", pairs[5]);
		assertEquals("moreLink:" + model.getMoreLink(), pairs[7]);
	}
}
