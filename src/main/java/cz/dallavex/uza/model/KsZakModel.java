/*
 * Maps a DataHolder row to a KsZakModel with its PK_ZAZNAM, KATALOGOVE_CISLO and CELE_JMENO
 * values. pkZnamka, datum and poznamka are set to 0 or null and are not read from the row.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

import java.util.Date;

public class KsZakModel {
    public int pkZak;
    public int katalogCislo;
    public String celeJmeno;
    public int pkZnamka;
    public Date datum;
    public String poznamka;

    public static KsZakModel from(DataHolder row) throws MethodParamException {
        KsZakModel zak = new KsZakModel();
        zak.pkZak = row.getParam("PK_ZAZNAM").asInt();
        zak.katalogCislo = row.getParam("KATALOGOVE_CISLO").asInt();
        zak.celeJmeno = row.getParam("CELE_JMENO").asString();
        zak.pkZnamka = 0;
        zak.datum = null;
        zak.poznamka = null;
        return zak;
    }
}
