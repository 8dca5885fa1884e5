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
	private int mPosledniAbsence = 0;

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

	/** A row of the request's (or its dataset row's) params, in wire form. */
	static Map<String, String> radek(DataHolder zdroj) {
		Map<String, String> r = new LinkedHashMap<>();
		for (MethodParam p : zdroj.getParamList()) r.put(p.getName(), text(p));
		return r;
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
			case "DNES_VYUCUJI":
			case "TRIDNI_KNIHA_PREHLED_DEN":
				pridej(rsp.getDataSet("ZAZNAMY"), prehledDne(metoda, rq));
				break;
			case "TK_ZAZNAM":
				pridej(rsp.getDataSet("ZAZNAMY"), vyber("ZAZNAMY", "PK_ZAZNAM", rq.getParam("PK").asInt()));
				break;
			case "TK_HISTORIE_PREDMET":
				// asked by group, the group's records; by class, all the class's records, group lessons included
				int pkKlasSkupina = cislo(rq, "PK_KLAS_SKUPINA");
				List<Map<String, String>> historie = vyber("ZAZNAMY", "PK_PREDMET", rq.getParam("PK_PREDMET").asInt(),
						pkKlasSkupina > 0 ? "PK_KLAS_SKUPINA" : "PK_TRIDA", pkKlasSkupina > 0 ? pkKlasSkupina : cislo(rq, "PK_TRIDA"));
				historie.sort((a, b) -> (b.get("DATUM") + b.get("PK_HODINA")).compareTo(a.get("DATUM") + a.get("PK_HODINA")));
				pridej(rsp.getDataSet("ZAZNAMY"), historie);
				break;
			case "TK_ZAZNAM_UPRAVIT_LOAD":
				upravitZaznam(prvni("ZAZNAMY", "PK_ZAZNAM", rq.getParam("PK_ZAZNAM").asInt()), rsp);
				break;
			case "TK_ZAZNAM_UPRAVIT_SAVE":
				Map<String, String> z = prvni("ZAZNAMY", "PK_ZAZNAM", rq.getParam("PK_ZAZNAM").asInt());
				if (z != null) {
					for (String sloupec : new String[] { "PORADI", "TEMA", "POZNAMKA", "ZAPISNIK" }) {
						z.put(sloupec, text(rq.getParam(sloupec)));
					}
				}
				rsp.getParam("ZMENENO").setInt(z == null ? 0 : 1);
				break;
			case "TK_ABSENCE_ZACI_LIST":
				absenceZaku(rq, rsp.getDataSet("ABSENCE"));
				break;
			case "TK_ABSENCE_UPRAVIT_LOAD":
				Map<String, String> absence = prvni("ABSENCE", "PK_ZAZNAM", rq.getParam("PK_ZAZNAM").asInt());
				vypln(rsp, absence == null ? Map.of() : absence);
				pridej(rsp.getDataSet("DRUHY_ABSENCE"), tabulka("DRUHY_ABSENCE"));
				break;
			case "TK_ABSENCE_UPRAVIT_SAVE":
				rsp.getParam("ZMENENO").setInt(ulozAbsence(rq));
				break;
			case "SEZNAM_SLOUPCU":
				int pkTrida = cislo(rq, "PK_TRIDA");
				List<Map<String, String>> sloupce = vyber("SLOUPCE", "PK_PREDMET", cislo(rq, "PK_PREDMET"), pkTrida > 0 ? "PK_TRIDA" : "PK_KLAS_SKUPINA", Math.abs(pkTrida));
				sloupce.sort((a, b) -> Integer.parseInt(a.get("PORADI")) - Integer.parseInt(b.get("PORADI")));
				for (Map<String, String> sloupec : sloupce) vypln(rsp.getDataSet("SLOUPCE").addRow(), sloupec(sloupec));
				break;
			case "INFORMACE_SLOUPEC":
				vypln(rsp, sloupec(prvni("SLOUPCE", "PK_ZAZNAM", cislo(rq, "PK_ZAZNAM"))));
				break;
			case "SEZNAM_ZAKU":
				pkTrida = cislo(rq, "PK_TRIDA");
				pridej(rsp.getDataSet("ZACI"), vyber("ZACI", pkTrida > 0 ? "PK_TRIDA" : "PK_KLAS_SKUPINA", Math.abs(pkTrida)));
				break;
			case "SEZNAM_ZNAMEK":
				for (DataHolder zak : rq.getDataSet("ZACI")) {
					Map<String, String> znamka = prvni("ZNAMKY", "PK_SLOUPEC", cislo(rq, "PK_SLOUPEC"), "PK_ZAK", zak.getParam("PK_ZAK").asInt());
					if (znamka != null) vypln(rsp.getDataSet("ZACI").addRow(), znamka);
				}
				break;
			case "KLASIFIKACE_UPRAVA":
				rsp.getParam("ZMENENO").setInt(upravitZnamku(rq));
				break;
			case "KLAS_SLOUPEC_PRIDAT_LOAD":
				int poradi = 0;
				for (Map<String, String> sloupec : sloupceTridy(rq)) poradi = Math.max(poradi, Integer.parseInt(sloupec.get("PORADI")));
				rsp.getParam("PORADI").setInt(poradi + 1);
				pridej(rsp.getDataSet("TYPY_ZKOUSENI"), tabulka("TYPY_ZKOUSENI"));
				break;
			case "KLAS_SLOUPEC_PRIDAT_SAVE":
				Map<String, String> sloupec = radek(rq);
				sloupec.put("PK_ZAZNAM", String.valueOf(tabulka("SLOUPCE").size() + 1));
				tabulka("SLOUPCE").add(sloupec);
				rsp.getParam("ZMENENO").setInt(1);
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

	/** The class of a class-book group (PK_SKUPINA). */
	private int trida(int pkSkupina) {
		return Integer.parseInt(prvni("TRIDY", "PK_SKUPINA", pkSkupina).get("PK_ZAZNAM"));
	}

	/** A record or lesson of the group if one is given (> 0), else of the class and no group. */
	private static boolean stejnaTrida(Map<String, String> z, int pkTrida, int pkKlasSkupina) {
		if (pkKlasSkupina > 0) return String.valueOf(pkKlasSkupina).equals(z.get("PK_KLAS_SKUPINA"));
		return String.valueOf(pkTrida).equals(z.get("PK_TRIDA")) && z.get("PK_KLAS_SKUPINA") == null;
	}

	/** Records of a day: the teacher's lessons, or the lessons of a class (of a group, or one record). */
	private List<Map<String, String>> prehledDne(String metoda, Request rq) throws MethodParamException {
		java.util.Date datum = rq.getParam("DATUM").asDate();
		LocalDate den = datum == null ? dnes() : LocalDate.parse(datum.toString());
		List<Map<String, String>> hodiny = vyber("ROZVRH", "DEN", den.getDayOfWeek().getValue());
		if ("DNES_VYUCUJI".equals(metoda)) {
			hodiny.removeIf(h -> !String.valueOf(cislo(rq, "PK_UCITEL")).equals(h.get("PK_UCITEL")));
		}
		else {
			int pkTrida = cislo(rq, "PK_TRIDA") > 0 ? cislo(rq, "PK_TRIDA") : trida(cislo(rq, "PK_SKUPINA"));
			int pkKlasSkupina = cislo(rq, "PK_KLAS_SKUPINA");
			hodiny.removeIf(h -> !String.valueOf(pkTrida).equals(h.get("PK_TRIDA"))
					|| (pkKlasSkupina > 0 && !String.valueOf(pkKlasSkupina).equals(h.get("PK_KLAS_SKUPINA"))));
		}
		List<Map<String, String>> zaznamy = new ArrayList<>();
		for (Map<String, String> hodina : hodiny) {
			Map<String, String> z = zaznam(den, hodina);
			if (cislo(rq, "PK_ZAZNAM") <= 0 || z.get("PK_ZAZNAM").equals(String.valueOf(cislo(rq, "PK_ZAZNAM")))) zaznamy.add(z);
		}
		zaznamy.sort((a, b) -> Integer.parseInt(a.get("PK_HODINA")) - Integer.parseInt(b.get("PK_HODINA")));
		return zaznamy;
	}

	/** The record to edit, its next number and the topics already taught in its subject. */
	private void upravitZaznam(Map<String, String> z, Response rsp) throws MethodParamException {
		vypln(rsp, z);
		int poradi = 0;
		for (Map<String, String> jiny : vyber("ZAZNAMY", "PK_PREDMET", z.get("PK_PREDMET"))) {
			if (!stejnaTrida(jiny, Integer.parseInt(z.get("PK_TRIDA")), z.get("PK_KLAS_SKUPINA") == null ? 0 : Integer.parseInt(z.get("PK_KLAS_SKUPINA")))) continue;
			if (jiny.get("PORADI") != null) poradi = Math.max(poradi, Integer.parseInt(jiny.get("PORADI")));
			if (jiny != z && jiny.get("TEMA") != null) vypln(rsp.getDataSet("TEMATA_ODUCENA").addRow(), jiny);
		}
		rsp.getParam("PORADI_NAVRH").setInt(poradi + 1);
	}

	/** Pupils of the lesson's class or group, each with the absence in that lesson. */
	private void absenceZaku(Request rq, DataSet ds) throws MethodParamException {
		int pkKlasSkupina = cislo(rq, "PK_KLAS_SKUPINA");
		List<Map<String, String>> zaci = pkKlasSkupina > 0 ? vyber("ZACI", "PK_KLAS_SKUPINA", pkKlasSkupina)
				: vyber("ZACI", "PK_TRIDA", cislo(rq, "PK_TRIDA") > 0 ? cislo(rq, "PK_TRIDA") : trida(cislo(rq, "PK_SKUPINA")));
		for (Map<String, String> zak : zaci) {
			Map<String, String> r = new LinkedHashMap<>(zak);
			r.put("PK_ZAK", zak.get("PK_ZAZNAM"));
			r.put("PK_ZAZNAM", null);
			r.put("PK_DRUH", "0");
			Map<String, String> absence = prvni("ABSENCE", "DATUM", text(rq.getParam("DATUM")), "PK_HODINA", cislo(rq, "PK_HODINA"), "PK_ZAK", zak.get("PK_ZAZNAM"));
			if (absence != null) {
				r.putAll(absence);
				Map<String, String> druh = prvni("DRUHY_ABSENCE", "PK_DRUH", absence.get("PK_DRUH"));
				r.put("ZKRATKA", druh.get("ZKRATKA"));
				r.put("NAZEV", druh.get("NAZEV"));
			}
			vypln(ds.addRow(), r);
		}
	}

	/** Inserts, updates and deletes absences; the count of changed rows. */
	private int ulozAbsence(Request rq) throws MethodParamException {
		int zmeneno = 0;
		for (DataHolder r : rq.getDataSet("ABSENCE_PRIDAT")) {
			if (r.getParam("PK_DRUH").asInt() <= 0) continue;
			Map<String, String> absence = radek(r);
			absence.put("PK_ZAZNAM", String.valueOf(++mPosledniAbsence));
			tabulka("ABSENCE").add(absence);
			zmeneno++;
		}
		for (DataHolder r : rq.getDataSet("ABSENCE_UPRAVIT")) {
			Map<String, String> absence = prvni("ABSENCE", "PK_ZAZNAM", r.getParam("PK_ZAZNAM").asInt());
			if (absence == null) continue;
			absence.put("PK_DRUH", text(r.getParam("PK_DRUH")));
			absence.put("DUVOD", text(r.getParam("DUVOD")));
			zmeneno++;
		}
		for (DataHolder r : rq.getDataSet("ABSENCE_SMAZAT")) {
			if (tabulka("ABSENCE").removeAll(vyber("ABSENCE", "PK_ZAZNAM", r.getParam("PK_ZAZNAM").asInt()))) zmeneno++;
		}
		return zmeneno;
	}

	/** A grading column with its exam type's name and weight. */
	private Map<String, String> sloupec(Map<String, String> sloupec) {
		Map<String, String> r = new LinkedHashMap<>(sloupec);
		Map<String, String> typ = prvni("TYPY_ZKOUSENI", "PK_ZKOUSENI", sloupec.get("PK_ZKOUSENI"));
		r.put("ZKOUSENI", typ.get("POPIS"));
		r.put("VAHA", typ.get("VAHA"));
		return r;
	}

	/** Columns of the class (PK_TRIDA) or of the group (PK_KLAS_SKUPINA) in the subject. */
	private List<Map<String, String>> sloupceTridy(Request rq) {
		return cislo(rq, "PK_KLAS_SKUPINA") > 0 ? vyber("SLOUPCE", "PK_PREDMET", cislo(rq, "PK_PREDMET"), "PK_KLAS_SKUPINA", cislo(rq, "PK_KLAS_SKUPINA"))
				: vyber("SLOUPCE", "PK_PREDMET", cislo(rq, "PK_PREDMET"), "PK_TRIDA", cislo(rq, "PK_TRIDA"));
	}

	/** Sets or changes one pupil's grade in a column; with all its fields null, deletes it. */
	private int upravitZnamku(Request rq) throws MethodParamException {
		List<Map<String, String>> stara = vyber("ZNAMKY", "PK_SLOUPEC", cislo(rq, "PK_SLOUPEC"), "PK_ZAK", cislo(rq, "PK_ZAK"));
		boolean smazat = true;
		for (String pole : new String[] { "PK_UCITEL", "PK_TRIDA", "PK_ZNAMKA", "PK_ZKOUSENI", "DATUM", "POZNAMKA" }) {
			smazat &= rq.getParam(pole).isNull();
		}
		if (smazat) return tabulka("ZNAMKY").removeAll(stara) ? 1 : 0;
		// a grade is given in its column's class, or in its group as the group's negated key
		Map<String, String> sloupec = prvni("SLOUPCE", "PK_ZAZNAM", cislo(rq, "PK_SLOUPEC"));
		if (sloupec == null || !String.valueOf(cislo(rq, "PK_TRIDA")).equals(sloupec.get("PK_KLAS_SKUPINA") == null
				? sloupec.get("PK_TRIDA") : "-" + sloupec.get("PK_KLAS_SKUPINA"))) return 0;
		Map<String, String> znamka = stara.isEmpty() ? new LinkedHashMap<>() : stara.get(0);
		znamka.putAll(radek(rq));
		if (stara.isEmpty()) tabulka("ZNAMKY").add(znamka);
		return 1;
	}

	private static int cislo(Request rq, String param) {
		try {
			return rq.getParam(param).asInt();
		}
		catch (MethodParamException e) {
			return 0;
		}
	}

	/** The class-book record of a timetable lesson on a day, made when first asked for. */
	Map<String, String> zaznam(LocalDate datum, Map<String, String> hodina) {
		for (Map<String, String> z : vyber("ZAZNAMY", "DATUM", datum, "PK_HODINA", hodina.get("PK_HODINA"), "PK_TRIDA", hodina.get("PK_TRIDA"))) {
			if (String.valueOf(z.get("PK_KLAS_SKUPINA")).equals(String.valueOf(hodina.get("PK_KLAS_SKUPINA")))) return z;
		}
		Map<String, String> z = tridniKniha(hodina);
		z.put("PK_ZAZNAM", String.valueOf(tabulka("ZAZNAMY").size() + 1));
		z.put("PK", z.get("PK_ZAZNAM"));
		z.put("PK_KLAS_SKUPINA", hodina.get("PK_KLAS_SKUPINA"));
		z.put("DATUM", datum.toString());
		z.put("VYUKA", "0");
		tabulka("ZAZNAMY").add(z);
		return z;
	}
}
