/*
 * Method names as string constants, each value spelled exactly like its identifier. The class
 * cannot be instantiated.
 */
package cz.dallavex.mydlinka.names;

/**
 * String constants of the methods names.
 *
 */
public final class Methods
{
	/**
	 * Every value is a single token with no whitespace. This matters because Transmitter writes
	 * the method into the first prefix line and Receiver reads it back as one whitespace-delimited
	 * token.
	 */
	public static final String AKTUALNI_SEZONA = "AKTUALNI_SEZONA" ;
	public static final String CISELNIKY = "CISELNIKY" ;
	public static final String CISELNIKY_PRUBEZNE = "CISELNIKY_PRUBEZNE" ;
	public static final String DNES_VYUCUJI = "DNES_VYUCUJI" ;
	public static final String INFORMACE_SKOLA = "INFORMACE_SKOLA" ;
	public static final String INFORMACE_SLOUPEC = "INFORMACE_SLOUPEC" ;
	public static final String INFORMACE_UZIVATEL = "INFORMACE_UZIVATEL" ;
	public static final String INFO_SYSTEM = "INFO_SYSTEM" ;
	/**
	 * The _LOAD and _SAVE pairs exist for KLAS_SLOUPEC_PRIDAT, TK_ZAZNAM_UPRAVIT and
	 * TK_ABSENCE_UPRAVIT.
	 */
	public static final String KLAS_SLOUPEC_PRIDAT_LOAD = "KLAS_SLOUPEC_PRIDAT_LOAD" ;
	public static final String KLAS_SLOUPEC_PRIDAT_SAVE = "KLAS_SLOUPEC_PRIDAT_SAVE" ;
	public static final String KLASIFIKACE_UPRAVA = "KLASIFIKACE_UPRAVA" ;
	public static final String NASTAVENI = "NASTAVENI" ;
	public static final String PRAVE_VYUCUJI = "PRAVE_VYUCUJI" ;
	public static final String PRIHLASIT_UZIVATELE = "PRIHLASIT_UZIVATELE" ;
	public static final String ROZCESTNIK = "ROZCESTNIK" ;
	public static final String SEZNAM_SLOUPCU = "SEZNAM_SLOUPCU" ;
	public static final String SEZNAM_ZAKU = "SEZNAM_ZAKU" ;
	public static final String SEZNAM_ZNAMEK = "SEZNAM_ZNAMEK" ;
	public static final String TK_ZAZNAM = "TK_ZAZNAM" ;
	public static final String TK_ZAZNAM_UPRAVIT_LOAD = "TK_ZAZNAM_UPRAVIT_LOAD" ;
	public static final String TK_ZAZNAM_UPRAVIT_SAVE = "TK_ZAZNAM_UPRAVIT_SAVE" ;
	public static final String TK_HISTORIE_PREDMET = "TK_HISTORIE_PREDMET" ;
	public static final String TK_ABSENCE_ZACI_LIST = "TK_ABSENCE_ZACI_LIST" ;
	public static final String TK_ABSENCE_UPRAVIT_LOAD = "TK_ABSENCE_UPRAVIT_LOAD" ;
	public static final String TK_ABSENCE_UPRAVIT_SAVE = "TK_ABSENCE_UPRAVIT_SAVE" ;
	public static final String TRIDNI_KNIHA_PREHLED_DEN = "TRIDNI_KNIHA_PREHLED_DEN" ;
	/**
	 * Same string as DataSets.SEZNAM_UCITELU.
	 */
	public static final String UCITELE = "UCITELE" ;
	
	/**
	 * Throws AssertionError, so the class serves only as a holder of constants.
	 */
	private Methods()
	{
		throw new AssertionError() ;
	}
}
