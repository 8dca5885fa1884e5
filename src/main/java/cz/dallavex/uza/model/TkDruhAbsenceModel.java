/*
 * Describes one absence kind loaded from a DataHolder row, and can also build a placeholder entry
 * that has no row behind it.
 */
package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class TkDruhAbsenceModel {
    public int pkDruh;
    public String zkratka, nazev;
    public int typ, absenceZOV;

    public TkDruhAbsenceModel(int pkDruh, String zkratka, String nazev, int typ, int absenceZOV) {
        this.pkDruh = pkDruh;
        this.zkratka = zkratka;
        this.nazev = nazev;
        this.typ = typ;
        this.absenceZOV = absenceZOV;
    }

    public static TkDruhAbsenceModel from(DataHolder data) throws MethodParamException {
        int pkDruh = data.getParam("PK_DRUH").asInt();
        String zkratka = data.getParam("ZKRATKA").asString();
        String  nazev = data.getParam("NAZEV").asString();
        int typ = data.getParam("TYP").asInt();
        int absenceZOV = data.getParam("ABSENCE_Z_OV").asInt();

        return new TkDruhAbsenceModel(pkDruh, zkratka, nazev, typ, absenceZOV);
    }

    /**
     * Uses key 0, abbreviation "-" and -1 for typ and absenceZOV, with the caption shown as the
     * name.
     */
    public static TkDruhAbsenceModel createNeutralModel(String caption) {
        return new TkDruhAbsenceModel(0, "-", caption, -1, -1);
    }
}
