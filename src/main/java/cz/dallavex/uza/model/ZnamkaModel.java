/*
 * Holds a grade key, its abbreviation and a float value, all read from a DataHolder row.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class ZnamkaModel {
    private int pkZnamka;
    private String zkratka;
    private float hodnota;

    public int getPkZnamka() {
        return pkZnamka;
    }

    public String getZkratka() {
        return zkratka;
    }

    public float getHodnota() {
        return hodnota;
    }

    public ZnamkaModel(int pkZnamka, String zkratka, float hodnota) {
        this.pkZnamka = pkZnamka;
        this.zkratka = zkratka;
        this.hodnota = hodnota;
    }

    /**
     * The key comes from the PK_ZAZNAM column. The value is read with asFloat, so a fractional
     * value survives here, whereas XPrubeznaZnamka stores it as an Integer.
     */
    public static ZnamkaModel createFromDataHolder(DataHolder row) throws MethodParamException {
        int pkZnamka = row.getParam("PK_ZAZNAM").asInt();
        String zkratka = row.getParam("ZKRATKA").asString();
        float hodnota = row.getParam("HODNOTA").asFloat();
        return new ZnamkaModel(pkZnamka, zkratka, hodnota);
    }
}
