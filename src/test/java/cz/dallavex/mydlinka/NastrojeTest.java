/*
 * Each test builds its parser or reader fresh. The file-based tests work inside a TemporaryFolder
 * that JUnit creates and deletes around every test method. Answer.review is covered as well,
 * including the health code a refusal carries.
 */
package cz.dallavex.mydlinka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.InvalidPropertiesFormatException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cz.dallavex.mydlinka.args.ArgumentList;
import cz.dallavex.mydlinka.args.Relation;
import cz.dallavex.mydlinka.clo.Option;
import cz.dallavex.mydlinka.clo.Options;
import cz.dallavex.mydlinka.clo.OptionsException;
import cz.dallavex.mydlinka.clo.OptionsFormatter;
import cz.dallavex.mydlinka.mydlibabka.Answer;
import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.mydlinka.utils.TrafficLogger;

/** The server's tools: command lines (clo, args), its configuration file and its traffic log. */
public class NastrojeTest {
	@Rule
	public TemporaryFolder slozka = new TemporaryFolder();

	@Test
	public void cloReadsOptionsValuesAndFormatsUsage() throws Exception {
		Options options = new Options();
		// Options are addressed by numeric id, and the human-readable long name selects the option
		// just as the short name does.
		options.addOption(new Option.Builder(1, "-v").setHumanReadableName("--verbose").setDescription("Verbose").create());
		options.addOption(new Option.Builder(2, "-o").withValue().setHumanReadableName("--out").setDescription("Output").setDefaultValue("a.txt").create());
		// --out=b.txt gives the value inline and overrides the default a.txt. file1 is not an
		// option, so it becomes plain value 0.
		options.read(new String[] { "--verbose", "--out=b.txt", "file1" });
		assertTrue(options.isOptionOn(1));
		assertEquals("b.txt", options.getOptionValue(2));
		assertEquals("file1", options.getValue(0));
		String usage = new OptionsFormatter(options).format("usage: server");
		// An option that takes a value shows both names with =<value>, followed by its
		// description.
		assertTrue(usage, usage.startsWith("usage: server") && usage.contains("-o=<value>, --out=<value>") && usage.contains("Output"));

		try {
			options.read(new String[] { "-x" });
			fail("unknown option read");
		}
		catch (OptionsException e) {
			assertTrue(e.getMessage().contains("-x"));
		}
		try {
			// Id 1 already belongs to -v, so this builder's id clashes and addOption refuses the
			// option.
			options.addOption(new Option.Builder(1, "-q").create());
			fail("duplicate id added");
		}
		catch (OptionsException e) {
			assertNull(options.getOption(3));
		}
	}

	@Test
	public void argsReadsFlagsRelationsAndHelp() {
		ArgumentList al = new ArgumentList();
		al.registerOption(new cz.dallavex.mydlinka.args.Option(1, "-v", "--verbose", "Verbose"));
		al.registerRelation(new Relation(2, "-c", "--config", "Configuration file"));
		// -v sets flag 1, --config takes the next argument as relation 2's value, and extra is
		// left over as plain argument 0.
		al.from(new String[] { "-v", "--config", "my.properties", "extra" });
		assertTrue(al.isOption(1));
		assertTrue(al.isRelation(2));
		assertEquals("my.properties", al.getRelation(2));
		assertEquals("extra", al.getPlain(0));
		String help = al.help("usage: server");
		assertTrue(help, help.startsWith("usage: server") && help.contains("--config") && help.contains("Configuration file"));
		try {
			// Id 2 already belongs to the relation, and the refusal shows that options and
			// relations share one id space.
			al.registerOption(new cz.dallavex.mydlinka.args.Option(2, "-x", "again"));
			fail("repeated id registered");
		}
		catch (IllegalArgumentException e) {
			assertFalse(al.isOption(2));
		}
	}

	@Test
	public void configReadsVersionOneAndTwoAndRefusesOthers() throws Exception {
		Config v1 = new Config();
		File soubor = slozka.newFile("server.properties");
		// A file without a version key, using the flat database, username and password keys, is
		// read as version 1.
		Files.writeString(soubor.toPath(), "database=localhost:/var/lib/firebird/3.0/data/uza.fdb\nusername=SYSDBA\npassword=tajne\n");
		v1.loadFromFile(soubor.getPath());
		assertEquals(Config.Version.fromNumber(1), v1.getVersion());
		assertEquals("localhost:/var/lib/firebird/3.0/data/uza.fdb", v1.getDbLocation());
		assertEquals("tajne", v1.getDbPassword());
		assertFalse(v1.isSecured());

		Config v2 = new Config();
		// Version 2 uses dotted keys per module. enabled is true for ON and false for off, and a
		// port that is not a number reads as 0.
		v2.loadFromString("version=2\nsecured=1\ndatabase.hostname=localhost\ndatabase.location=/data/uza.fdb\ndatabase.username=SYSDBA\n"
				+ "mydlinka.enabled=ON\nmydlinka.port=7077\naula.enabled=off\naula.port=5002\nbrumla.port=x\n");
		assertTrue(v2.isSecured());
		assertEquals("localhost", v2.getDbHostname());
		assertTrue(v2.isModuleMydlinkaEnabled());
		assertEquals(7077, v2.getModuleMydlinkaPortNumber());
		assertFalse(v2.isModuleAulaEnabled());
		assertEquals(0, v2.getModuleBrumlaPortNumber());

		try {
			// Version 3 fails with an InvalidPropertiesFormatException whose message names the
			// version.
			new Config().loadFromString("version=3\n");
			fail("version 3 read");
		}
		catch (InvalidPropertiesFormatException e) {
			assertTrue(e.getMessage().contains("version"));
		}
	}

	@Test
	public void answerWithoutSuccessIsRefused() throws Exception {
		// An OK_SUCCESS answer passes without an exception. A failed answer and a
		// default-constructed one both throw ProtocolException carrying the answer's own health
		// code.
		Answer.review(new Answer(HealthCode.OK_SUCCESS, ""));
		for (Answer answer : new Answer[] { new Answer(HealthCode.METHOD_FAILED, "chyba"), new Answer() }) {
			try {
				Answer.review(answer);
				fail("answer passed");
			}
			catch (ProtocolException e) {
				assertEquals(answer.getHealthCode(), e.getHealthCode());
			}
		}
	}

	@Test
	public void trafficLoggerWritesSessionToItsFile() throws Exception {
		File soubor = new File(slozka.getRoot(), "traffic.log");
		TrafficLogger logger = new TrafficLogger(soubor.getPath());
		// The calls go in the order reset, open, log, close, and the file is read back only after
		// closeLog.
		logger.resetLog();
		logger.openLog();
		logger.log(">>", "MYDLIBABKA/1 HELLO");
		logger.log("<<", "MYDLIBABKA/1 100 OK_SUCCESS");
		logger.closeLog();
		// Each entry is written as a direction prefix and a space on one line, then the message on
		// the next line. The limit -1 keeps the trailing empty string, which proves the file ends
		// with a newline.
		String[] radky = Files.readString(soubor.toPath()).split("\n", -1);
		assertTrue(radky[0], radky[0].startsWith(">> "));
		assertEquals("MYDLIBABKA/1 HELLO", radky[1]);
		assertTrue(radky[2].startsWith("<< "));
		assertEquals("MYDLIBABKA/1 100 OK_SUCCESS", radky[3]);
		assertEquals("", radky[4]);
	}
}
