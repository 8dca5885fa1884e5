/*
 * Tests of CLIParser filling @Option and @Argument fields of a plain object from an argument
 * array, and printing usage from the same annotations.
 */
package cz.dallavex.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;

public class CLIParserTest {

	static class Prikaz {
		@Option(name = "-dir", usage = "Homedir for configuration files.", withValue = true, required = true)
		File homedir;

		@Option(name = "-v", usage = "Verbose output.")
		boolean verbose;

		@Option(name = "-debug", usage = "Lowlevel information.", hidden = true)
		boolean debug;

		@Argument(name = "FILE", usage = "Output file.")
		String file;
	}

	@Test
	public void parseFillsFieldsAndUsageListsVisibleOptions() throws Exception {
		Prikaz prikaz = new Prikaz();
		// The options come before the positional argument here, and -dir's value is converted to
		// File for its field.
		CLIParser parser = new CLIParser(prikaz, new String[] { "-v", "-dir", "/tmp/uza", "out.txt" });
		parser.parse();
		assertEquals(new File("/tmp/uza"), prikaz.homedir);
		assertTrue(prikaz.verbose);
		assertFalse(prikaz.debug);
		assertEquals("out.txt", prikaz.file);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parser.setHelpText("usage: uza [options] FILE");
		parser.printUsage(out);
		String usage = out.toString();
		// The help text comes first, then the argument, then the options. Names are padded to
		// eight columns: FILE gets four spaces, -v gets six.
		assertTrue(usage, usage.startsWith("usage: uza [options] FILE\nFILE    Output file.\n"));
		assertTrue(usage, usage.contains("-dir    Homedir for configuration files.\n") && usage.contains("-v      Verbose output.\n"));
		assertFalse(usage, usage.contains("-debug"));
	}

	/** The example of Argument's javadoc: no withValue, yet the File option takes its value. */
	static class Priklad {
		@Option(name = "-dir", usage = "Homedir for configuration files.")
		public File homedir;

		@Argument(name = "FILE", usage = "Output file.")
		public File file;
	}

	@Test
	public void javadocExampleTakesTheOptionValue() throws Exception {
		Priklad priklad = new Priklad();
		new CLIParser(priklad, new String[] { "-dir", "/tmp/conf", "out.txt" }).parse();
		assertEquals(new File("/tmp/conf"), priklad.homedir);
		assertEquals(new File("out.txt"), priklad.file);
	}

	@Test
	public void whatTheParserCannotAcceptIsRefused() {
		// In order: an unknown option, -dir with no value, -v without the required -dir, and a
		// second positional argument when there is only one Argument field.
		String[][] spatne = { { "-x", "-dir", "d" }, { "-dir" }, { "-v", "f" }, { "-dir", "d", "a", "b" } };
		for (String[] args : spatne) {
			try {
				new CLIParser(new Prikaz(), args).parse();
				fail(String.join(" ", args));
			}
			catch (CLIException e) {
				// Only a non-empty message is required, not any particular wording.
				assertTrue(e.getMessage(), e.getMessage().length() > 0);
			}
		}
	}
}
