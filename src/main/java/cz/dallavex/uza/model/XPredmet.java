/*
 * Holds a subject key, abbreviation and name for use through XModel. Both texts come back as empty
 * strings instead of null.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class XPredmet implements XModel {
    public Integer pkPredmet;
    public String zkratka;
    public String nazev;

    @Override
    public Integer getKey() {
        return pkPredmet;
    }

    @Override
    public String getShortAcro() {
        return zkratka != null ? zkratka : "";
    }

    @Override
    public String getLongAcro() {
        return nazev != null ? nazev : "";
    }

    /**
     * All three columns are read before the key check. A null PK_PREDMET throws
     * MethodParamException, so this factory never returns an entry without a key.
     */
    public static XPredmet from (DataHolder row) throws MethodParamException {
        XPredmet x = new XPredmet();

        x.pkPredmet = row.getParam("PK_PREDMET").asInteger();
        x.zkratka = row.getParam("ZKRATKA").asString();
        x.nazev = row.getParam("NAZEV").asString();

        if ( x.pkPredmet == null ) {
            throw new MethodParamException("Null primary key");
        }

        return x;
    }


}
