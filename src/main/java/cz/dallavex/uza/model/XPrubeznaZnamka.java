/*
 * Holds a grade key, abbreviation and integer value for use through XModel. The short and long
 * texts are the same string.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class XPrubeznaZnamka implements XModel {
    public Integer pkZnamka;
    public String zkratka;
    public Integer hodnota;

    @Override
    public Integer getKey() {
        return pkZnamka;
    }

    @Override
    public String getShortAcro() {
        return zkratka != null ? zkratka : "";
    }

    /**
     * This has no separate long text and reuses the null-safe abbreviation.
     */
    @Override
    public String getLongAcro() {
        return getShortAcro();
    }

    /**
     * A null PK_ZNAMKA throws MethodParamException after all columns have been read. A null
     * HODNOTA is still accepted.
     */
    public static XPrubeznaZnamka from(DataHolder row) throws MethodParamException {
        XPrubeznaZnamka x = new XPrubeznaZnamka();

        x.pkZnamka = row.getParam("PK_ZNAMKA").asInteger();
        x.zkratka = row.getParam("ZKRATKA").asString();
        x.hodnota = row.getParam("HODNOTA").asInteger();

        if ( x.pkZnamka == null ) {
            throw new MethodParamException("Null primary key");
        }

        return x;
    }

}
