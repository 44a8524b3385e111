/*
 * Checks that keys() yields only an object's top-level keys, in order and without nested ones, and
 * nothing for an empty object.
 */
package com.galriria.billing.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {
	@Test
	public void keysIterateObjectKeys() {
		StringBuilder keys = new StringBuilder();
		for (String key : Json.parse("{\"a\":1,\"b\":{\"c\":2}}").keys()) {
			keys.append(key);
		}
		assertEquals("ab", keys.toString());
		assertFalse(Json.parse("{}").keys().iterator().hasNext());
	}
}
