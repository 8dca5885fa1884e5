/*
 * Holds one past lesson record for a subject and fills every field from a DataHolder row in a
 * single from call.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

import java.util.Date;

public class TkHistoriePredmetModel {
        /**
         * Keys and numbers are boxed Integer, so unlike the int fields of the other models they
         * can hold null.
         */
        public Integer pk, pkSkupina;
        public Date datum;
        public Integer pkHodina;
        public Integer pkTrida, pkKlasSkupina, pkPredmet;
        public Integer pkUcitel;
        public Integer poradi;
        public String tema;
        public Integer vyuka;
        public String poznamka;
        public String zapisnik;
        public Integer akce;

    public TkHistoriePredmetModel() {}

    public static TkHistoriePredmetModel from(DataHolder data) throws MethodParamException {
        TkHistoriePredmetModel result = new TkHistoriePredmetModel();

        // Every key is read without a hasParam check.
        result.pk = data.getParam("PK").asInteger();
        result.pkSkupina = data.getParam("PK_SKUPINA").asInteger();
        result.datum = data.getParam("DATUM").asDate();

        result.pkHodina = data.getParam("PK_HODINA").asInteger();

        result.pkTrida = data.getParam("PK_TRIDA").asInteger();
        result.pkKlasSkupina = data.getParam("PK_KLAS_SKUPINA").asInteger();
        result.pkPredmet = data.getParam("PK_PREDMET").asInteger();
        result.pkUcitel = data.getParam("PK_UCITEL").asInteger();
        result.poradi = data.getParam("PORADI").asInteger();
        result.tema = data.getParam("TEMA").asString();
        result.vyuka = data.getParam("VYUKA").asInteger();
        result.poznamka = data.getParam("POZNAMKA").asString();
        // ZAPISNIK is read with asText, while the other text fields use asString.
        result.zapisnik = data.getParam("ZAPISNIK").asText();
        result.akce = data.getParam("AKCE").asInteger();

        return result;
    }
}
