/*
 * Holds a key, an abbreviation and a full name for one staff member, read from a DataHolder row.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class UcitelModel {
    private int pkPracovnik;
    private String zkratka;
    private String celeJmeno;

    public int getPkPracovnik() {
        return pkPracovnik;
    }

    public String getZkratka() {
        return zkratka;
    }

    public String getCeleJmeno() {
        return celeJmeno;
    }

    public UcitelModel(int pkPracovnik, String zkratka, String celeJmeno) {
        this.pkPracovnik = pkPracovnik;
        this.zkratka = zkratka;
        this.celeJmeno = celeJmeno;
    }

    /**
     * The key is read from the PK_ZAZNAM column, not from one named after pkPracovnik.
     */
    public static UcitelModel from(DataHolder row) throws MethodParamException {
        return new UcitelModel(
                row.getParam("PK_ZAZNAM").asInt(),
                row.getParam("ZKRATKA").asString(),
                row.getParam("CELE_JMENO").asString()
        );
    }

}
