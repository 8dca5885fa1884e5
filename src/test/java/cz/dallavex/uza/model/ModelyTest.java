/*
 * Builds response rows by hand and checks that each catalogue model reads its key from its own key
 * column.
 */
package cz.dallavex.uza.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParam;

/** The catalogue models built from the rows of a response. */
public class ModelyTest {

	/** A row of NAME:TYPE:value columns; a column without a value is null. */
	private static DataHolder radek(String... sloupce) throws Exception {
		DataHolder row = new DataHolder();
		for (String sloupec : sloupce) {
			// The string is split on every colon, so "DATUM:DATE:2026-09-21" gives name, type and
			// value; the type must name a MethodParam.Type constant, or valueOf throws.
			String[] s = sloupec.split(":");
			MethodParam param = new MethodParam(s[0], MethodParam.Type.valueOf(s[1]));
			if (s.length > 2) param.parseValue(s[2]);
			else param.setNull();
			row.addParam(param);
		}
		return row;
	}

	@Test
	public void modelsTakeTheirOwnKeys() throws Exception {
		XPrubeznaZnamka znamka = XPrubeznaZnamka.from(radek("PK_ZNAMKA:INT:6", "ZKRATKA:STRING:1-", "HODNOTA:INT:1"));
		assertEquals(Integer.valueOf(6), znamka.getKey());
		assertEquals("1-", znamka.getShortAcro());

		// Columns like PK_KLAS_SKUPINA:INT carry no value and become null params, so the record is
		// built from a row with empty optional columns.
		XTkZaznam zaznam = XTkZaznam.from(radek("PK:INT:5", "PK_SKUPINA:INT:1", "DATUM:DATE:2026-09-21", "PK_HODINA:INT:2", "PK_TRIDA:INT:1",
				"PK_KLAS_SKUPINA:INT", "PK_PREDMET:INT:1", "PK_UCITEL:INT:1", "PORADI:INT:3", "TEMA:STRING:Zlomky", "VYUKA:INT:1",
				"POZNAMKA:STRING", "ZAPISNIK:TEXT", "AKCE:INT:0"));
		assertEquals(Integer.valueOf(5), zaznam.getKey());
		assertEquals("Zlomky", zaznam.tema);
	}
}
