/*
 * Holds an examination type: its key, abbreviation, integer weight and description. The static
 * from factory builds it from a DataHolder row.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class TypZkouseniModel {
    private int pkZkouseni;
    private String zkratka;
    private int vaha;
    private String popis;

    public int getPkZkouseni() {
        return pkZkouseni;
    }

    public String getZkratka() {
        return zkratka;
    }

    public int getVaha() {
        return vaha;
    }

    public String getPopis() {
        return popis;
    }

    public TypZkouseniModel(int pkZkouseni, String zkratka, int vaha, String popis) {
        this.pkZkouseni = pkZkouseni;
        this.zkratka = zkratka;
        this.vaha = vaha;
        this.popis = popis;
    }

    /**
     * Columns are read in the constructor's argument order. The description is read with asText,
     * while the abbreviation uses asString. A MethodParamException from any lookup reaches the
     * caller.
     */
    public static TypZkouseniModel from(DataHolder row) throws MethodParamException {
        return new TypZkouseniModel(
                row.getParam("PK_ZKOUSENI").asInt(),
                row.getParam("ZKRATKA").asString(),
                row.getParam("VAHA").asInt(),
                row.getParam("POPIS").asText()
        );
    }
}
