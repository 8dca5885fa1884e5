/*
 * Part of the stand-in school server (see SkolniServer): the sample school of stubs/skola.txt, kept
 * in memory, and the methods the app calls, answered from it.
 */
package cz.dallavex.skola;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.DataSet;
import cz.dallavex.mydlinka.frame.MethodParam;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.protocol.HealthCode;

public class Skola {
	private final Map<String, List<Map<String, String>>> mTabulky = new LinkedHashMap<>();
	private final SkolniServer mServer;
	private Clock mHodiny = Clock.systemDefaultZone();

	Skola(File soubor, SkolniServer server) throws IOException {
		mServer = server;
		List<Map<String, String>> tabulka = null;
		String[] sloupce = null;
		for (String radek : Files.readAllLines(soubor.toPath(), StandardCharsets.UTF_8)) {
			if (radek.startsWith("#") || radek.isBlank()) continue;
			if (radek.startsWith("[")) {
				tabulka = new ArrayList<>();
				mTabulky.put(radek.substring(1, radek.indexOf(']')), tabulka);
				sloupce = null;
			}
			else if (sloupce == null) {
				sloupce = radek.split(";");
			}
			else {
				String[] hodnoty = radek.split(";", -1);
				Map<String, String> r = new LinkedHashMap<>();
				for (int i = 0; i < sloupce.length; i++) {
					r.put(sloupce[i], i < hodnoty.length && !hodnoty[i].isEmpty() ? hodnoty[i] : null);
				}
				tabulka.add(r);
			}
		}
	}

	/** The server's clock: "today" and "now" of the timetable and the season. */
	public void setHodiny(Clock hodiny) {
		mHodiny = hodiny;
	}

	String ucty() {
		StringBuilder s = new StringBuilder();
		for (Map<String, String> u : tabulka("UCITELE")) {
			s.append(u.get("ZNACKA")).append(" / ").append(u.get("HESLO")).append("  ");
		}
		return s.toString().trim();
	}

	List<Map<String, String>> tabulka(String jmeno) {
		return mTabulky.computeIfAbsent(jmeno, k -> new ArrayList<>());
	}

	/** Rows of the table whose columns equal the given values (column, value, column, value ...). */
	List<Map<String, String>> vyber(String tabulka, Object... podminky) {
		List<Map<String, String>> vysledek = new ArrayList<>();
		for (Map<String, String> r : tabulka(tabulka)) {
			boolean plati = true;
			for (int i = 0; i < podminky.length; i += 2) {
				Object hodnota = podminky[i + 1];
				plati &= String.valueOf(r.get(podminky[i])).equals(String.valueOf(hodnota));
			}
			if (plati) vysledek.add(r);
		}
		return vysledek;
	}

	Map<String, String> prvni(String tabulka, Object... podminky) {
		List<Map<String, String>> r = vyber(tabulka, podminky);
		return r.isEmpty() ? null : r.get(0);
	}

	/** Fills each declared param of the target from the row's value of the same name. */
	static void vypln(DataHolder cil, Map<String, String> radek) throws MethodParamException {
		for (MethodParam p : cil.getParamList()) {
			String hodnota = radek.get(p.getName());
			if (hodnota == null) p.setNull();
			else p.parseValue(hodnota);
		}
	}

	static void pridej(DataSet dataSet, List<Map<String, String>> radky) throws MethodParamException {
		for (Map<String, String> r : radky) {
			vypln(dataSet.addRow(), r);
		}
	}

	/** The param's value in the wire form of the data file, null for null. */
	static String text(MethodParam p) {
		Object v = p.asNative();
		if (v instanceof Boolean) return ((Boolean) v) ? MethodParam.BOOLEAN_TRUE : MethodParam.BOOLEAN_FALSE;
		return v == null ? null : v.toString();
	}

	synchronized HealthCode obsluz(String metoda, Request rq, Response rsp) throws Exception {
		switch (metoda) {
			default:
				return HealthCode.METHOD_NOT_IMPLEMENTED;
		}
	}
}
