/*
 * Carries one record: its group, class and classification-group keys with that group's
 * abbreviation and description, a date, lesson, subject and teacher keys, an order number, a
 * topic, a teaching-mode index, a note and a Zapisnik. Three factories build it from DataHolder
 * rows, and each reads a different set of columns. adapt puts the record into the text views of an
 * expandable-list holder. The Parcel constructor and writeToParcel let Android components pass
 * records between each other, and both must handle the fields in the same order.
 */
package cz.dallavex.uza.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import cz.dallavex.android.Zapisnik;
import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.uza.R;
import cz.dallavex.uza.adapter.TkExpandableAdapter;
import cz.dallavex.uza.app.DataModule;

import java.util.Date;

public class TkZaznamModel implements Parcelable {
    private int mPkSkupina;
    private int mPkTrida;
    private int mPkKlasSkupina;
    private String mKlasSkupinaZkratka;
    private String mKlasSkupinaPopis;

    private Date mDatum;
    private int mPkZaznam;
    private int mPkHodina;
    private int mPkPredmet;
    private int mPkUcitel;
    private int mPoradi;
    private String mTema;
    private int mVyuka;
    private String mPoznamka;
    private Zapisnik mZapisnik;

    public int getPkSkupina() {
        return mPkSkupina;
    }

    public int getPkTrida() {
        return mPkTrida;
    }

    public int getPkKlasSkupina() {
        return mPkKlasSkupina;
    }

    public String getKlasSkupinaZkratka() {
        return mKlasSkupinaZkratka;
    }

    public String getKlasSkupinaPopis() {
        return mKlasSkupinaPopis;
    }

    public Date getDatum() {
        return mDatum;
    }

    public int getPkZaznam() {
        return mPkZaznam;
    }

    public int getPkHodina() {
        return mPkHodina;
    }

    public int getPkPredmet() {
        return mPkPredmet;
    }

    public int getPkUcitel() {
        return mPkUcitel;
    }

    public int getPoradi() {
        return mPoradi;
    }

    public String getTema() {
        return mTema;
    }

    public int getVyuka() {
        return mVyuka;
    }

    public String getPoznamka() {
        return mPoznamka;
    }

    public Zapisnik getZapisnik() {
        return mZapisnik;
    }

    public TkZaznamModel(int pkSkupina, int pkTrida, int pkKlasSkupina, String klasSkupinaZkratka, String klasSkupinaPopis, Date datum, int pkZaznam, int pkHodina, int pkPredmet, int pkUcitel, int poradi, String tema, int vyuka, String poznamka, Zapisnik zapisnik) {
        this.mPkSkupina = pkSkupina;
        this.mPkTrida = pkTrida;
        this.mPkKlasSkupina = pkKlasSkupina;
        this.mKlasSkupinaZkratka = klasSkupinaZkratka;
        this.mKlasSkupinaPopis = klasSkupinaPopis;
        this.mDatum = datum;
        this.mPkZaznam = pkZaznam;
        this.mPkHodina = pkHodina;
        this.mPkPredmet = pkPredmet;
        this.mPkUcitel = pkUcitel;
        this.mPoradi = poradi;
        this.mTema = tema;
        this.mVyuka = vyuka;
        this.mPoznamka = poznamka;
        this.mZapisnik = zapisnik;
    }

    /**
     * The caller supplies the group, class and date. Every other field, including the
     * classification-group abbreviation and description, comes from the row. A
     * MethodParamException from any column lookup propagates to the caller.
     */
    public static TkZaznamModel from(int pkSkupina, int pkTrida, Date datum, DataHolder row) throws MethodParamException {
        int pk = row.getParam("PK_ZAZNAM").asInt();
        int pkHodina = row.getParam("PK_HODINA").asInt();
        int pkPredmet = row.getParam("PK_PREDMET").asInt();
        int pkUcitel = row.getParam("PK_UCITEL").asInt();
        int poradi = row.getParam("PORADI").asInt();
        String tema = row.getParam("TEMA").asString();
        int vyuka = row.getParam("VYUKA").asInt();
        String poznamka = row.getParam("POZNAMKA").asString();
        Zapisnik zapisnik = Zapisnik.fromNative(row.getParam("ZAPISNIK").asText());

        int pkKlasSkupina = row.getParam("PK_KLAS_SKUPINA").asInt();
        String klasSkupinaZkratka = row.getParam("KLAS_SKUPINA_ZKRATKA").asString();
        String klasSkupinaPopis = row.getParam("KLAS_SKUPINA_POPIS").asString();

        return new TkZaznamModel(pkSkupina, pkTrida, pkKlasSkupina, klasSkupinaZkratka, klasSkupinaPopis, datum, pk, pkHodina, pkPredmet, pkUcitel, poradi, tema, vyuka, poznamka, zapisnik);
    }

    /**
     * Reads the same columns as from, plus PK_SKUPINA, PK_TRIDA and DATUM, so every field comes
     * from the row itself.
     */
    public static TkZaznamModel fromRow(DataHolder row) throws MethodParamException {
        int pkSkupina = row.getParam("PK_SKUPINA").asInt();
        int pkTrida = row.getParam("PK_TRIDA").asInt();
        Date datum = row.getParam("DATUM").asDate();
        int pk = row.getParam("PK_ZAZNAM").asInt();
        int pkHodina = row.getParam("PK_HODINA").asInt();
        int pkPredmet = row.getParam("PK_PREDMET").asInt();
        int pkUcitel = row.getParam("PK_UCITEL").asInt();
        int poradi = row.getParam("PORADI").asInt();
        String tema = row.getParam("TEMA").asString();
        int vyuka = row.getParam("VYUKA").asInt();
        String poznamka = row.getParam("POZNAMKA").asString();
        Zapisnik zapisnik = Zapisnik.fromNative(row.getParam("ZAPISNIK").asText());

        int pkKlasSkupina = row.getParam("PK_KLAS_SKUPINA").asInt();
        String klasSkupinaZkratka = row.getParam("KLAS_SKUPINA_ZKRATKA").asString();
        String klasSkupinaPopis = row.getParam("KLAS_SKUPINA_POPIS").asString();

        return new TkZaznamModel(pkSkupina, pkTrida, pkKlasSkupina, klasSkupinaZkratka, klasSkupinaPopis, datum, pk, pkHodina, pkPredmet, pkUcitel, poradi, tema, vyuka, poznamka, zapisnik);
    }

    /**
     * Takes the key from column PK rather than PK_ZAZNAM. The row has no classification-group text
     * columns, so the abbreviation and description are set to empty strings. adapt therefore shows
     * an empty group label for such a record unless its PK_KLAS_SKUPINA is 0.
     */
    public static TkZaznamModel fromSingleRead(DataHolder row) throws MethodParamException {
        int pk = row.getParam("PK").asInt();
        int pkSkupina = row.getParam("PK_SKUPINA").asInt();
        Date datum = row.getParam("DATUM").asDate();
        int pkHodina = row.getParam("PK_HODINA").asInt();
        int pkTrida = row.getParam("PK_TRIDA").asInt();
        int pkKlasSkupina = row.getParam("PK_KLAS_SKUPINA").asInt();
        int pkPredmet = row.getParam("PK_PREDMET").asInt();
        int pkUcitel = row.getParam("PK_UCITEL").asInt();
        int poradi = row.getParam("PORADI").asInt();
        String tema = row.getParam("TEMA").asString();
        int vyuka = row.getParam("VYUKA").asInt();
        String poznamka = row.getParam("POZNAMKA").asString();
        Zapisnik zapisnik = Zapisnik.fromNative(row.getParam("ZAPISNIK").asText());

        return new TkZaznamModel(pkSkupina, pkTrida, pkKlasSkupina, "", "", datum, pk, pkHodina, pkPredmet, pkUcitel, poradi, tema, vyuka, poznamka, zapisnik);
    }

    /**
     * Subject, class and teacher names are looked up by key in the lists of the DataModule
     * singleton, so those lists must be filled before this runs. The view argument is not used.
     */
    public void adapt(Context context, View view, TkExpandableAdapter.ZaznamHolder holder) {
        Resources res = context.getResources();
        DataModule dm = DataModule.getInstance();

        holder.textPredmet.setText(dm.listPredmety.getNazevForKey(mPkPredmet));
        // The order number is shown only when it is positive: 3 becomes "(3.)", while 0 or a
        // negative number leaves the field blank.
        holder.textPoradi.setText(mPoradi > 0 ? String.format("(%d.)", mPoradi) : "");
        // The teaching mode indexes the tk_zpusoby_vyucovani string array. With a three-item
        // array, 2 picks the third label, while 3 or -1 fall outside the bounds check and give an
        // empty text.
        String[] vyuka = res.getStringArray(R.array.tk_zpusoby_vyucovani);
        holder.textVyuka.setText((mVyuka >= 0 && mVyuka < vyuka.length) ? vyuka[mVyuka] : "");

        holder.textTrida.setText(dm.listTridy.getZkratkaForKey(mPkTrida));
        // Key 0 selects the tk_cela_trida resource string, and any other key shows the stored
        // abbreviation.
        String s = mPkKlasSkupina == 0 ? res.getString(R.string.tk_cela_trida) : mKlasSkupinaZkratka;
        holder.textKlasSkupina.setText(s);
        holder.textUcitel.setText(dm.listUcitele.getCeleJmenoForKey(mPkUcitel));
        holder.textTema.setText(mTema);

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPkSkupina);
        dest.writeInt(mPkTrida);
        dest.writeInt(mPkKlasSkupina);
        dest.writeString(mKlasSkupinaZkratka);
        dest.writeString(mKlasSkupinaPopis);
        dest.writeLong(mDatum.getTime());
        dest.writeInt(mPkZaznam);
        dest.writeInt(mPkHodina);
        dest.writeInt(mPkPredmet);
        dest.writeInt(mPkUcitel);
        dest.writeInt(mPoradi);
        dest.writeString(mTema);
        dest.writeInt(mVyuka);
        dest.writeString(mPoznamka);
        dest.writeString(mZapisnik.getValue());
    }


    /**
     * The Parcelable contract requires this field; Android uses it to rebuild single instances and
     * typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<TkZaznamModel> CREATOR = new Parcelable.Creator<TkZaznamModel>(){

        @Override
        public TkZaznamModel createFromParcel(Parcel source) {
            return new TkZaznamModel(source);
        }

        @Override
        public TkZaznamModel[] newArray(int size) {
            return new TkZaznamModel[size];
        }
    };

    public TkZaznamModel(Parcel o) {
        mPkSkupina = o.readInt();
        mPkTrida = o.readInt();
        mPkKlasSkupina = o.readInt();
        mKlasSkupinaZkratka = o.readString();
        mKlasSkupinaPopis = o.readString();
        // The milliseconds are wrapped in java.sql.Date, a subclass of java.util.Date. After
        // unparcelling, getDatum returns that subclass holding the same instant.
        mDatum = new java.sql.Date(o.readLong());
        mPkZaznam = o.readInt();
        mPkHodina = o.readInt();
        mPkPredmet = o.readInt();
        mPkUcitel = o.readInt();
        mPoradi = o.readInt();
        mTema = o.readString();
        mVyuka = o.readInt();
        mPoznamka = o.readString();
        String z = o.readString();
        // This uses the Zapisnik constructor on the getValue string, not fromNative as the row
        // factories do.
        mZapisnik = new Zapisnik(z);
    }

}
