/*
 * Checks how SemanticVersion parses, formats, orders and compares versions, how it judges
 * compatibility and refuses malformed text, and that Mydlinka.VERSION equals 3.1.0.
 */
package cz.dallavex.versioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import cz.dallavex.mydlinka.ver.Mydlinka;

public class SemanticVersionTest {

	private static SemanticVersion v(String text) throws SemanticVersionException {
		return SemanticVersion.from(text);
	}

	@Test
	public void parsesFormatsAndCompares() throws Exception {
		assertEquals("1.2.3-rc.1+b5", v("1.2.3-rc.1+b5").toString());
		assertEquals("3.1.0", new SemanticVersion(3, 1, 0, null, null).toString());
		assertTrue(v("1.0.0-rc.1").compareTo(v("1.0.0")) < 0);
		assertTrue(v("1.0.0-alpha").compareTo(v("1.0.0-alpha.1")) < 0);
		// Numeric pre-release fields compare as numbers, so 2 is below 10, though "10" sorts
		// before "2" as text.
		assertTrue(v("1.0.0-alpha.2").compareTo(v("1.0.0-alpha.10")) < 0);
		// Text fields compare alphabetically, so beta outranks alpha.1 even with fewer fields.
		assertTrue(v("1.0.0-beta").compareTo(v("1.0.0-alpha.1")) > 0);
		assertTrue(v("1.10.0").compareTo(v("1.9.9")) > 0);
		// Build metadata after + is ignored by equals, and by hashCode too, as the HashSet lookup
		// of 3.1.0+b7 below shows.
		assertEquals(v("2.0.0+a"), v("2.0.0+b"));
		assertEquals(0, Mydlinka.VERSION.compareTo(v("3.1.0")));
		assertEquals(Mydlinka.VERSION, v("3.1.0"));
		assertTrue(new HashSet<>(List.of(Mydlinka.VERSION)).contains(v("3.1.0+b7")));
		assertTrue(v("2.0.0-rc.1").isPreRelease());
		assertFalse(v("0.9.0").isStableRelease());
		assertTrue(v("1.2.9").atLeast(v("1.2.3-rc.1")));
		assertFalse(v("1.2.2").atLeast(v("1.2.3")));
	}

	@Test
	public void compatibilityIsSameMajorAndNoOlderMinor() throws Exception {
		// Compatible means the same major and a minor in the argument no lower than the
		// receiver's; the patch does not matter.
		assertTrue(v("3.1.0").isCompatibleWith(v("3.1.5")));
		assertTrue(v("3.1.0").isCompatibleWith(v("3.2.0")));
		assertFalse(v("3.2.0").isCompatibleWith(v("3.1.0")));
		assertFalse(v("3.1.0").isCompatibleWith(v("4.1.0")));
	}

	@Test
	public void malformedVersionsAreRefused() {
		// Each string must throw SemanticVersionException with a message; if a value is returned
		// instead, the test fails with that string as its message.
		for (String spatne : new String[] { "1.0", "a.b.c", "1.0.0-", "" }) {
			try {
				v(spatne);
				fail(spatne);
			}
			catch (SemanticVersionException e) {
				assertTrue(e.getMessage() != null);
			}
		}
	}
}
