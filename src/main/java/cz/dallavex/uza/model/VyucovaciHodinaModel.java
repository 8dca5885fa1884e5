/*
 * Describes a lesson slot by key, abbreviation, and start and end times, each stored as separate
 * hour and minute integers. createFromDataHolder builds it from a row, and adapt writes it into an
 * expandable-list holder.
 */
package cz.dallavex.uza.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.uza.R;
import cz.dallavex.uza.adapter.TkExpandableAdapter;

public class VyucovaciHodinaModel {
    private int pkHodina;
    private String zkratka;
    private int zacatekHod;
    private int zacatekMin;
    private int konecHod;
    private int konecMin;

    public int getPkHodina() {
        return pkHodina;
    }

    public String getZkratka() {
        return zkratka;
    }

    public int getZacatekHod() {
        return zacatekHod;
    }

    public int getZacatekMin() {
        return zacatekMin;
    }

    public int getKonecHod() {
        return konecHod;
    }

    public int getKonecMin() {
        return konecMin;
    }

    public VyucovaciHodinaModel(int pkHodina, String zkratka, int zacatekHod, int zacatekMin, int konecHod, int konecMin) {
        this.pkHodina = pkHodina;
        this.zkratka = zkratka;
        this.zacatekHod = zacatekHod;
        this.zacatekMin = zacatekMin;
        this.konecHod = konecHod;
        this.konecMin = konecMin;
    }

    /**
     * Each hour and minute part has its own column, so the times are never parsed from text. A
     * MethodParamException from any column stops construction.
     */
    public static VyucovaciHodinaModel createFromDataHolder(DataHolder row) throws MethodParamException {
        int pkHodina = row.getParam("PK_HODINA").asInt();
        String zkratka = row.getParam("ZKRATKA").asString();
        int zacatekHod = row.getParam("ZACATEK_HOD").asInt();
        int zacatekMin = row.getParam("ZACATEK_MIN").asInt();
        int konecHod = row.getParam("KONEC_HOD").asInt();
        int konecMin = row.getParam("KONEC_MIN").asInt();
        return new VyucovaciHodinaModel(pkHodina, zkratka, zacatekHod, zacatekMin, konecHod, konecMin);
    }

    /**
     * The four integers fill the tk_hodina_cas format string in the order start hour, start
     * minute, end hour, end minute. The result is parsed as HTML, so markup inside the resource is
     * rendered rather than shown literally. The view argument is not used.
     */
    public void adapt(Context context, View view, TkExpandableAdapter.HodinaHolder holder) {
        Resources r = context.getResources();
        holder.textZkratka.setText(zkratka);
        holder.textCas.setText(Html.fromHtml(r.getString(R.string.tk_hodina_cas, zacatekHod, zacatekMin, konecHod, konecMin)));
    }

}
