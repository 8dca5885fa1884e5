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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.DataSet;
import cz.dallavex.mydlinka.frame.MethodParam;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.names.LoginCodes;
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

	LocalDate dnes() {
		return LocalDate.now(mHodiny);
	}

	synchronized HealthCode obsluz(String metoda, Request rq, Response rsp) throws Exception {
		switch (metoda) {
			case "NASTAVENI":
			case "INFORMACE_SKOLA":
				vypln(rsp, tabulka("SKOLA").get(0));
				break;
			case "AKTUALNI_SEZONA":
				// the school year begins in September, the second half-year in February
				LocalDate d = dnes();
				int rok = d.getMonthValue() >= 9 ? d.getYear() : d.getYear() - 1;
				rsp.getParam("SKOLNI_ROK").setString(rok + "/" + (rok + 1));
				rsp.getParam("POLOLETI").setInt(d.getMonthValue() >= 9 || d.getMonthValue() == 1 ? 1 : 2);
				break;
			case "CISELNIKY":
				for (String t : new String[] { "PREDMETY", "TRIDY", "PRUBEZNE_ZNAMKY", "VYUCOVACI_HODINY" }) {
					pridej(rsp.getDataSet(t), tabulka(t));
				}
				break;
			case "PRIHLASIT_UZIVATELE":
				prihlasit(rq, rsp);
				break;
			case "INFORMACE_UZIVATEL":
				vypln(rsp, prvni("UCITELE", "PK_ZAZNAM", rq.getParam("PK_PRACOVNIK").asInt()));
				break;
			case "UCITELE":
				pridej(rsp.getDataSet("UCITELE"), tabulka("UCITELE"));
				break;
			case "PRAVE_VYUCUJI":
				praveVyucuji(rq.getParam("PK_UCITEL").asInt(), rsp.getDataSet("TRIDNI_KNIHY"));
				break;
			case "ROZCESTNIK":
				rozcestnik(rq.getParam("PK_UCITEL").asInt(), rsp);
				break;
			case "CISELNIKY_PRUBEZNE":
				if (rq.getParam("LOAD_KLAS_SKUPINY").asBool()) pridej(rsp.getDataSet("KLAS_SKUPINY"), tabulka("KLAS_SKUPINY"));
				break;
			default:
				return HealthCode.METHOD_NOT_IMPLEMENTED;
		}
		return HealthCode.OK_SUCCESS;
	}

	private void prihlasit(Request rq, Response rsp) throws MethodParamException {
		Map<String, String> ucitel = prvni("UCITELE", "ZNACKA", rq.getParam("ZNACKA").asString(), "HESLO", rq.getParam("HESLO").asString());
		String typy = rq.getParam("TYPY_UZIVATELU").asString();
		if (ucitel == null) {
			rsp.getParam("OPERACE").setInt(LoginCodes.INVALID_USERNAME_OR_PWD);
		}
		else if (typy == null || !typy.contains(ucitel.get("TYP_UZIVATELE"))) {
			rsp.getParam("OPERACE").setInt(LoginCodes.DISALLOWED_USER_TYPE);
		}
		else {
			int pkUzivInet = Integer.parseInt(ucitel.get("PK_UZIV_INET"));
			rsp.getParam("OPERACE").setInt(LoginCodes.LOGGED_IN);
			rsp.getParam("PK_UZIV_INET").setInt(pkUzivInet);
			rsp.getParam("PK_DATA").parseValue(ucitel.get("PK_ZAZNAM"));
			rsp.getParam("TYP_UZIVATELE").setString(ucitel.get("TYP_UZIVATELE"));
			rsp.getParam("JIZDENKA").setInt(mServer.otevriRelaci(pkUzivInet));
		}
	}

	/** A class-book row of a timetable lesson: class, group and subject with their names. */
	private Map<String, String> tridniKniha(Map<String, String> hodina) {
		Map<String, String> r = new LinkedHashMap<>(hodina);
		Map<String, String> trida = prvni("TRIDY", "PK_ZAZNAM", hodina.get("PK_TRIDA"));
		r.put("PK_SKUPINA", trida.get("PK_SKUPINA"));
		r.put("TRIDA_ZKRATKA", trida.get("ZKRATKA"));
		Map<String, String> skupina = prvni("KLAS_SKUPINY", "PK_KLAS_SKUPINA", hodina.get("PK_KLAS_SKUPINA"));
		r.put("PK_KLAS_SKUPINA", skupina == null ? "0" : skupina.get("PK_KLAS_SKUPINA"));
		r.put("KLAS_SKUPINA_ZKRATKA", skupina == null ? null : skupina.get("ZKRATKA"));
		r.put("KLAS_SKUPINA_POPIS", skupina == null ? null : skupina.get("POPIS"));
		Map<String, String> predmet = prvni("PREDMETY", "PK_ZAZNAM", hodina.get("PK_PREDMET"));
		r.put("PREDMET_ZKRATKA", predmet.get("ZKRATKA"));
		r.put("PREDMET_NAZEV", predmet.get("NAZEV"));
		return r;
	}

	/** The lesson the teacher teaches at the server's current time, with its class-book record. */
	private void praveVyucuji(int pkUcitel, DataSet ds) throws MethodParamException {
		LocalDateTime ted = LocalDateTime.now(mHodiny);
		for (Map<String, String> hodina : vyber("ROZVRH", "DEN", ted.getDayOfWeek().getValue(), "PK_UCITEL", pkUcitel)) {
			Map<String, String> cas = prvni("VYUCOVACI_HODINY", "PK_HODINA", hodina.get("PK_HODINA"));
			LocalTime od = LocalTime.of(Integer.parseInt(cas.get("ZACATEK_HOD")), Integer.parseInt(cas.get("ZACATEK_MIN")));
			LocalTime az = LocalTime.of(Integer.parseInt(cas.get("KONEC_HOD")), Integer.parseInt(cas.get("KONEC_MIN")));
			if (ted.toLocalTime().isBefore(od) || ted.toLocalTime().isAfter(az)) continue;
			Map<String, String> r = tridniKniha(hodina);
			r.put("PK_ZAZNAM", zaznam(ted.toLocalDate(), hodina).get("PK_ZAZNAM"));
			r.put("DATUM", ted.toLocalDate().toString());
			r.put("CAS", od + ":00");
			vypln(ds.addRow(), r);
		}
	}

	/** Tiles of the home screen: the teacher's class books, the classes and groups the teacher grades. */
	private void rozcestnik(int pkUcitel, Response rsp) throws MethodParamException {
		for (Map<String, String> trida : vyber("TRIDY", "PK_TRIDNI", pkUcitel)) {
			Map<String, String> r = new LinkedHashMap<>(trida);
			r.put("PK_TRIDA", trida.get("PK_ZAZNAM"));
			r.put("TRIDA_ZKRATKA", trida.get("ZKRATKA"));
			vypln(rsp.getDataSet("TRIDNI_KNIHY").addRow(), r);
		}
		Set<String> videno = new HashSet<>();
		for (Map<String, String> hodina : vyber("ROZVRH", "PK_UCITEL", pkUcitel)) {
			if (!videno.add(hodina.get("PK_TRIDA") + "/" + hodina.get("PK_KLAS_SKUPINA") + "/" + hodina.get("PK_PREDMET"))) continue;
			vypln(rsp.getDataSet(hodina.get("PK_KLAS_SKUPINA") == null ? "KLASIFIKACE" : "KLAS_SKUPINY").addRow(), tridniKniha(hodina));
		}
	}

	/** The class-book record of a timetable lesson on a day, made when first asked for. */
	Map<String, String> zaznam(LocalDate datum, Map<String, String> hodina) {
		for (Map<String, String> z : vyber("ZAZNAMY", "DATUM", datum, "PK_HODINA", hodina.get("PK_HODINA"), "PK_TRIDA", hodina.get("PK_TRIDA"))) {
			if (String.valueOf(z.get("PK_KLAS_SKUPINA")).equals(String.valueOf(hodina.get("PK_KLAS_SKUPINA")))) return z;
		}
		Map<String, String> z = tridniKniha(hodina);
		z.put("PK_ZAZNAM", String.valueOf(tabulka("ZAZNAMY").size() + 1));
		z.put("PK_KLAS_SKUPINA", hodina.get("PK_KLAS_SKUPINA"));
		z.put("DATUM", datum.toString());
		z.put("VYUKA", "0");
		tabulka("ZAZNAMY").add(z);
		return z;
	}
}
