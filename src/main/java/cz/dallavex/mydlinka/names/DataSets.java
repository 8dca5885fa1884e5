/*
 * String names of data sets, kept in a class that cannot be instantiated. Most values match their
 * identifier, but SEZNAM_UCITELU holds "UCITELE", the same string as Methods.UCITELE, so a
 * comparison by value cannot tell those two apart.
 */
package cz.dallavex.mydlinka.names;

/**
 * String constants of received data sets.
 *
 */
public final class DataSets
{
	/** Seznam ucitelu */
	public static final String SEZNAM_UCITELU = "UCITELE" ;
	
	/** Absence */
	public static final String ABSENCE = "ABSENCE" ;

	/** Absence pridat*/
	public static final String ABSENCE_PRIDAT = "ABSENCE_PRIDAT" ;

	/** Absence upravit*/
	public static final String ABSENCE_UPRAVIT = "ABSENCE_UPRAVIT" ;

	/** Absence smazat*/
	public static final String ABSENCE_SMAZAT = "ABSENCE_SMAZAT" ;

	/** Typy absence*/
	public static final String DRUHY_ABSENCE = "DRUHY_ABSENCE" ;
	
	/** Informace o skupine. */
	public static final String KLAS_SKUPINY = "KLAS_SKUPINY" ;

	/** Informace o sloupcich klasifikace tridy. */
	public static final String KLASIFIKACE = "KLASIFIKACE" ;

	/** Informace o prubezne klasifikaci. */
	public static final String PRUBEZNE_ZNAMKY = "PRUBEZNE_ZNAMKY" ;
	
	/** Informace o sloupci. */
	public static final String SLOUPCE = "SLOUPCE" ;
	
	/** Seznam vyucovanych predmetu uzivatele. */
	public static final String PREDMETY = "PREDMETY" ;
	
	/** Seznam trid uzivatele. */
	public static final String TRIDY = "TRIDY" ;
	
	/** Seznam vyucovacich hodin. */
	public static final String VYUCOVACI_HODINY = "VYUCOVACI_HODINY" ;

	/** Seznam tridnich knih. */
	public static final String TRIDNI_KNIHY = "TRIDNI_KNIHY" ;

	/** Seznam temat osnovy tridni knihy. */
	public static final String TEMATA_OSNOVA = "TEMATA_OSNOVA" ;
	
	/** Seznam oducenych temat v tridni knize. */
	public static final String TEMATA_ODUCENA = "TEMATA_ODUCENA" ;
	
	/** Seznam zaku ve tride. */
	public static final String ZACI = "ZACI" ;

	/** Typy zkouseni. */
	public static final String TYPY_ZKOUSENI = "TYPY_ZKOUSENI" ;
	
	/** Info o zaznamu hodiny v tridni knize. */
	public static final String ZAZNAMY = "ZAZNAMY" ;

	
	/**
	 * Throws even when called through reflection, so no instance is ever completed.
	 */
	private DataSets()
	{
		throw new AssertionError() ;
	}
}
