/*
 * Holds a record in mutable public fields, boxed so that they can hold null. It covers the same
 * columns as TkZaznamModel.fromSingleRead, plus AKCE. Both XModel texts are empty, so through the
 * interface only the key carries information.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

import java.util.Date;

public class XTkZaznam implements XModel {
    public Integer pk;
    public Integer pkSkupina;
    public Date datum;
    public Integer pkHodina;
    public Integer pkTrida;
    public Integer pkKlasSkupina;
    public Integer pkPredmet;
    public Integer pkUcitel;
    public Integer poradi;
    public String tema;
    public Integer vyuka;
    public String poznamka;
    public String zapisnik;
    public Integer akce;

    @Override
    public Integer getKey() {
        return pk;
    }

    @Override
    public String getShortAcro() {
        return "";
    }

    @Override
    public String getLongAcro() {
        return "";
    }

    /**
     * The key is read from column PK. ZAPISNIK is kept as raw text rather than converted to a
     * Zapisnik, as TkZaznamModel does. There is no null check on any field, and a
     * MethodParamException from any lookup propagates.
     */
    public static XTkZaznam from(DataHolder row) throws MethodParamException {
        XTkZaznam model = new XTkZaznam();

        model.pk = row.getParam("PK").asInteger();
        model.pkSkupina  = row.getParam("PK_SKUPINA").asInteger();
        model.datum = row.getParam("DATUM").asDate();
        model.pkHodina = row.getParam("PK_HODINA").asInteger();
        model.pkTrida = row.getParam("PK_TRIDA").asInteger();
        model.pkKlasSkupina = row.getParam("PK_KLAS_SKUPINA").asInteger();
        model.pkPredmet = row.getParam("PK_PREDMET").asInteger();
        model.pkUcitel = row.getParam("PK_UCITEL").asInteger();
        model.poradi = row.getParam("PORADI").asInteger();
        model.tema = row.getParam("TEMA").asString();
        model.vyuka = row.getParam("VYUKA").asInteger();
        model.poznamka = row.getParam("POZNAMKA").asString();
        model.zapisnik = row.getParam("ZAPISNIK").asText();
        model.akce = row.getParam("AKCE").asInteger();

        return model;
    }

}
