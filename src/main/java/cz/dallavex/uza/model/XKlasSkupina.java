/*
 * Holds a classification group and exposes it through XModel. Its key is pkKlasSkupina, and its
 * short and long texts fall back so that neither is null. pkSkupina and oznaceniTk are read from
 * the row, but the interface methods never use them.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class XKlasSkupina implements XModel {
    public Integer pkKlasSkupina;
    public Integer pkSkupina;
    public String zkratka;
    public String popis;
    public String oznaceniTk;

    @Override
    public Integer getKey() {
        return pkKlasSkupina;
    }

    @Override
    public String getShortAcro() {
        // A null abbreviation is reported as an empty string.
        return zkratka != null ? zkratka : "";
    }

    @Override
    public String getLongAcro() {
        // An empty or null description falls back to the short text: popis "" with zkratka "A"
        // gives "A".
        return popis != null && !popis.isEmpty() ? popis : getShortAcro();
    }

    /**
     * Unlike XPredmet, this factory does not check for a null key.
     */
    public static XKlasSkupina from(DataHolder row) throws MethodParamException {
        XKlasSkupina x = new XKlasSkupina();

        x.pkKlasSkupina = row.getParam("PK_KLAS_SKUPINA").asInteger();
        x.pkSkupina = row.getParam("PK_SKUPINA").asInteger();
        x.zkratka = row.getParam("ZKRATKA").asString();
        x.popis = row.getParam("POPIS").asString();
        x.oznaceniTk = row.getParam("OZNACENI_TK").asString();

        return x;
    }
}
