/*
 * Tests of the small utilities: MACAddress parsing and formatting, defaults for strings and nulls,
 * the two secret holders, and loading class-path resources.
 */
package cz.dallavex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void macAddressParsesAndFormats() {
		// Parsing accepts dash or colon separators and mixed grouping, and ignores case. format
		// upper-cases the address and uses a colon unless another separator is given; toString
		// uses no separator.
		MACAddress mac = MACAddress.parse("00-11-22-33-aa-bb");
		assertEquals("00:11:22:33:AA:BB", mac.format());
		assertEquals("00-11-22-33-AA-BB", mac.format('-'));
		assertEquals("00112233AABB", mac.toString());
		assertEquals(mac, MACAddress.parse("001122:33AABB"));
		// Equal addresses also hash alike, so the set holds only one of them.
		assertEquals(1, new HashSet<>(List.of(mac, MACAddress.parse("001122:33AABB"))).size());
		assertEquals(mac, MACAddress.fromArray(mac.getBytes()));
		assertTrue(MACAddress.parse(null).isEmpty());
		// Five groups, and a group that is not hex, are each refused with an
		// IllegalArgumentException.
		for (String spatne : new String[] { "00:11:22:33:aa", "00:11:22:33:aa:gg" }) {
			try {
				MACAddress.parse(spatne);
				fail(spatne);
			}
			catch (IllegalArgumentException e) {
				assertNotNull(e.getMessage());
			}
		}
		assertNotNull(MACAddress.getFromLocalHost());
	}

	@Test
	public void textsAndNullsGetTheirDefaults() {
		// Longer text is cut to three characters and gets an ellipsis character. Text of exactly
		// that length is kept unchanged.
		assertEquals("abc…", Strings.trimToLength("abcdef", 3));
		assertEquals("abc", Strings.trimToLength("abc", 3));
		assertEquals("", Strings.trimToLength(null, 3));
		assertEquals("", Null.empty((Integer) null));
		assertEquals("5", Null.empty(5));
		assertEquals(Integer.valueOf(0), Null.zero((Integer) null));
		assertEquals("x", Null.value(null, "x"));
	}

	@Test
	public void secretsComeBack() throws Exception {
		assertEquals("secret", SmallShifter.unshift(SmallShifter.shift("secret")));
		Lair lair = new Lair("heslo".toCharArray());
		assertArrayEquals("heslo".toCharArray(), lair.getValue());
		// The value is read twice to show that getValue does not clear the held characters.
		assertArrayEquals("heslo".toCharArray(), lair.getValue());
	}

	@Test
	public void resourcesLoadFromClassPath() throws Exception {
		ResourceLoader loader = new ResourceLoader();
		assertNotNull(loader.getURL("/cz/dallavex/utils/Null.class"));
		loader.getInputStream("/cz/dallavex/utils/Null.class").close();
		try {
			// A missing resource fails with an IOException naming it, rather than returning null.
			loader.getInputStream("/cz/dallavex/utils/Chybi.txt");
			fail("missing resource opened");
		}
		catch (IOException e) {
			assertTrue(e.getMessage().contains("Chybi.txt"));
		}
	}
}
