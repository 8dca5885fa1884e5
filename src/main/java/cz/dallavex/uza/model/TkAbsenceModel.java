/*
 * Holds one absence row for a student, pairing record, student and absence-kind keys with the
 * student's name, the kind's abbreviation and name, and the reason.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class TkAbsenceModel {
    public int pkZaznam, pkZak, katalogoveCislo, pkDruh;
    public String celeJmeno, zkratka, nazev;
    public String duvod;

    public TkAbsenceModel(int pkZaznam, int pkZak, int katalogoveCislo, int pkDruh, String celeJmeno, String zkratka, String nazev, String duvod) {
        this.pkZaznam = pkZaznam;
        this.pkZak = pkZak;
        this.katalogoveCislo = katalogoveCislo;
        this.pkDruh = pkDruh;
        this.celeJmeno = celeJmeno;
        this.zkratka = zkratka;
        this.nazev = nazev;
        this.duvod = duvod;
    }

    /**
     * Reads all eight keys without hasParam checks, so a row must carry each of them; the values
     * go to the constructor in the same order.
     */
    public static TkAbsenceModel from(DataHolder data) throws MethodParamException {
        int pkZaznam = data.getParam("PK_ZAZNAM").asInt();
        int pkZak = data.getParam("PK_ZAK").asInt();
        int katalogoveCislo = data.getParam("KATALOGOVE_CISLO").asInt();
        int pkDruh = data.getParam("PK_DRUH").asInt();
        String celeJmeno = data.getParam("CELE_JMENO").asString();
        String zkratka = data.getParam("ZKRATKA").asString();
        String nazev = data.getParam("NAZEV").asString();
        String duvod = data.getParam("DUVOD").asString();

        return new TkAbsenceModel(
                pkZaznam, pkZak, katalogoveCislo, pkDruh, celeJmeno, zkratka, nazev, duvod);
    }
}
