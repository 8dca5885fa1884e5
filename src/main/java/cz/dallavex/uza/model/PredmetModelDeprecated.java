package cz.dallavex.uza.model;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

/**
 * Fields are set only by the constructor and have getters only, so instances do not change after
 * creation.
 */
public class PredmetModelDeprecated {
    private int pkPredmet;
    private String zkratka;
    private String nazev;

    public int getPkPredmet() {
        return pkPredmet;
    }

    public String getZkratka() {
        return zkratka;
    }

    public String getNazev() {
        return nazev;
    }

    public PredmetModelDeprecated(int pkPredmet, String zkratka, String nazev) {
        this.pkPredmet = pkPredmet;
        this.zkratka = zkratka;
        this.nazev = nazev;
    }

    /**
     * Metoda vraci objekt zpracovany z predaneho objektu
     *
     * @param row objekt, ze ktereho chceme ziskat definiční objekt
     *            zaznamu
     * @return   definiční objekt zaznamu
     * @throws MethodParamException
     */
    public static PredmetModelDeprecated createFromDataHolder(DataHolder row) throws MethodParamException {
        // The first getParam that throws aborts the method, and no instance is created.
        int pkPredmet = row.getParam("PK_ZAZNAM").asInt();
        String zkratka = row.getParam("ZKRATKA").asString();
        String nazev = row.getParam("NAZEV").asString();

        return new PredmetModelDeprecated(pkPredmet, zkratka, nazev);
    }
}
