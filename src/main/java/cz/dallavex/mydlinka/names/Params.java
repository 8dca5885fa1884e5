/*
 * Parameter keys as string constants, each value identical to its identifier, so a key seen in
 * data maps one-to-one to a constant here. The class cannot be instantiated.
 */
package cz.dallavex.mydlinka.names;

/**
 * String constants of params (keys for data entries).
 *
 */
public final class Params
{
	/**
	 * Entries are sorted alphabetically only up to VAHA; DATUM through OZNACENI_TK follow in no
	 * order. Search the whole list before adding a key, to avoid a duplicate value under a new
	 * name.
	 */
	public static final String ADRESA = "ADRESA" ;
	public static final String ADRESA_IP = "ADRESA_IP" ;
	public static final String ADRESA_MAC = "ADRESA_MAC" ;
	public static final String AKCE = "AKCE" ;
	public static final String AKTIVACNI_KLIC = "AKTIVACNI_KLIC" ;
	public static final String CAS = "CAS" ;
	public static final String CELE_JMENO = "CELE_JMENO" ;
	public static final String CLIENT = "CLIENT" ;
	public static final String DUVOD = "DUVOD" ;
	public static final String HESLO = "HESLO" ;
	public static final String JMENO = "JMENO" ;
	public static final String JIZDENKA = "JIZDENKA" ;
	public static final String KLAS_SKUPINA_POPIS = "KLAS_SKUPINA_POPIS" ;
	public static final String KLAS_SKUP_PREDMET_UCITEL = "KLAS_SKUP_PREDMET_UCITEL" ;
	public static final String KLAS_SKUPINA_ZKRATKA = "KLAS_SKUPINA_ZKRATKA" ;
	/**
	 * KONEC_HOD and KONEC_MIN form a pair, like ZACATEK_HOD and ZACATEK_MIN further down.
	 */
	public static final String KONEC_HOD = "KONEC_HOD" ;
	public static final String KONEC_MIN = "KONEC_MIN" ;
	public static final String LICENCE = "LICENCE" ;
	public static final String LOAD_KLAS_SKUPINY = "LOAD_KLAS_SKUPINY" ;
	public static final String LOAD_PRUB_ZNAMKY = "LOAD_PRUB_ZNAMKY" ;
	public static final String NAZEV = "NAZEV" ;
	public static final String OPERACE = "OPERACE" ;
	/**
	 * PK and each PK_ key are distinct strings; a prefix test on "PK" would match all of them.
	 */
	public static final String PK = "PK" ;
	public static final String PK_DATA = "PK_DATA" ;
	public static final String PK_DRUH = "PK_DRUH" ;
	public static final String PK_HODINA = "PK_HODINA" ;
	public static final String PK_KLASIFIKACE = "PK_KLASIFIKACE" ;
	public static final String PK_KLAS_SKUPINA = "PK_KLAS_SKUPINA" ;
	public static final String PK_PRACOVNIK = "PK_PRACOVNIK" ;
	public static final String PK_PREDMET = "PK_PREDMET" ;
	public static final String PK_SKUPINA = "PK_SKUPINA" ;
	public static final String PK_SLOUPEC = "PK_SLOUPEC" ;
	public static final String PK_TRIDA = "PK_TRIDA" ;
	public static final String PK_TRIDNI_KNIHA = "PK_TRIDNI_KNIHA" ;
	public static final String PK_UCITEL = "PK_UCITEL" ;
	public static final String PK_UZIV_INET = "PK_UZIV_INET" ;
	public static final String PK_UZIV_SAS = "PK_UZIV_SAS" ;
	public static final String PK_ZAK = "PK_ZAK" ;
	public static final String PK_ZAZNAM = "PK_ZAZNAM" ;
	public static final String PK_ZNAMKA = "PK_ZNAMKA" ;
	public static final String PK_ZKOUSENI = "PK_ZKOUSENI" ;
	public static final String POLOLETI = "POLOLETI" ;
	public static final String POPIS = "POPIS" ;
	public static final String PORADI = "PORADI" ;
	public static final String PORADI_NAVRH = "PORADI_NAVRH" ;
	public static final String POZNAMKA = "POZNAMKA" ;
	public static final String PREDMET_NAZEV = "PREDMET_NAZEV" ;
	public static final String PREDMET_ZKRATKA = "PREDMET_ZKRATKA" ;
	public static final String PRIJMENI = "PRIJMENI" ;
	public static final String SERVIS_API = "SERVIS_API" ;
	public static final String SERVIS_NAZEV = "SERVIS_NAZEV" ;
	public static final String SERVIS_VERZE = "SERVIS_VERZE" ;
	public static final String SKOLNI_ROK = "SKOLNI_ROK" ;
	public static final String TYP = "TYP" ;
	public static final String TYP_KLIENTA = "TYP_KLIENTA" ;
	public static final String TYP_PRIHLASENI = "TYP_PRIHLASENI" ;
	public static final String TYPY_UZIVATELU = "TYPY_UZIVATELU" ;
	public static final String TYP_UZIVATELE = "TYP_UZIVATELE" ;
	public static final String TEMA = "TEMA" ;
	public static final String TRIDA_ZKRATKA = "TRIDA_ZKRATKA" ;
	public static final String TRIDNI_SPRAVUJE_TK = "TRIDNI_SPRAVUJE_TK" ;
	public static final String VAHA = "VAHA" ;
	public static final String DATUM = "DATUM" ;
	/**
	 * Params and DataSets are separate sets of constants, so a key here may share a prefix with a
	 * data set name there without being related to it.
	 */
	public static final String ABSENCE_Z_OV = "ABSENCE_Z_OV" ;
	public static final String ZAPISNIK = "ZAPISNIK" ;
	public static final String KATALOGOVE_CISLO = "KATALOGOVE_CISLO" ;
	public static final String ZKRATKA = "ZKRATKA" ;
	public static final String ZACATEK_HOD = "ZACATEK_HOD" ;
	public static final String ZACATEK_MIN = "ZACATEK_MIN" ;
	public static final String ZKOUSENI = "ZKOUSENI" ;
	public static final String ZK_SLOUPCE = "ZK_SLOUPCE" ;
	public static final String ZMENENO = "ZMENENO" ;
	public static final String ZNAMKA_ZMENA = "ZNAMKA_ZMENA" ;
	public static final String ZNACKA = "ZNACKA" ;
	public static final String HODNOTA = "HODNOTA" ;
	public static final String VYUKA = "VYUKA" ;
	public static final String OZNACENI_TK = "OZNACENI_TK" ;
	
	/**
	 * Throws AssertionError, so even a reflective call yields no instance.
	 */
	private Params()
	{
		throw new AssertionError() ;
	}
}
