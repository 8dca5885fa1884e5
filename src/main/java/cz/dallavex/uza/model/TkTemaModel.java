/*
 * Pairs a topic text with its date, read from the TEMA and DATUM keys of a DataHolder row.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

import java.util.Date;

public class TkTemaModel {
    public String tema;
    public Date datum;

    public TkTemaModel(String tema, Date datum) {
        this.tema = tema;
        this.datum = datum;
    }

    public static TkTemaModel from(DataHolder data) throws MethodParamException {
        String tema = data.getParam("TEMA").asString();
        Date datum = data.getParam("DATUM").asDate();

        return new TkTemaModel(tema, datum);
    }
}
