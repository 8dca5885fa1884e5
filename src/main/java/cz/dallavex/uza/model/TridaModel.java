/*
 * Pairs an integer class key with its abbreviation, both filled from a DataHolder row.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class TridaModel {
    private int pkTrida;
    private String zkratka;

    public int getPkTrida() {
        return pkTrida;
    }

    public String getZkratka() {
        return zkratka;
    }

    public TridaModel(int pkTrida, String zkratka) {
        this.pkTrida = pkTrida;
        this.zkratka = zkratka;
    }

    /**
     * The key comes from the PK_ZAZNAM column and the abbreviation from ZKRATKA. A
     * MethodParamException from either lookup propagates to the caller.
     */
    public static TridaModel createFromDataHolder(DataHolder row) throws MethodParamException {
        int pkTrida = row.getParam("PK_ZAZNAM").asInt();
        String zkratka = row.getParam("ZKRATKA").asString();
        return new TridaModel(pkTrida, zkratka);
    }

}
