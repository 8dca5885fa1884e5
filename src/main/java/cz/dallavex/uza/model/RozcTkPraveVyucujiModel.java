/*
 * Carries a subject and a class group, each as a key, an abbreviation and a name or description,
 * and exposes them only through getters. Instances come from from, which reads a DataHolder row,
 * or from CREATOR, which rebuilds them from a Parcel. writeToParcel and the Parcel constructor
 * must keep the same order of six values, since the Parcel holds them by position.
 */
package cz.dallavex.uza.model;

import android.os.Parcel;
import android.os.Parcelable;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;

public class RozcTkPraveVyucujiModel implements Parcelable {
    private int mPkPredmet;
    private String mPredmetZkratka, mPredmetNazev;
    private int mPkKlasSkupina;
    private String mKlasSkupinaZkratka, mKlasSkupinaPopis;

    public int getPkPredmet() {
        return mPkPredmet;
    }

    public String getPredmetZkratka() {
        return mPredmetZkratka;
    }

    public String getPredmetNazev() {
        return mPredmetNazev;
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


    /**
     * Stores only the subject and class-group values among its arguments.
     */
    public RozcTkPraveVyucujiModel(
            int pkSkupina, int pkTrida, String tridaZkratka,
            int pkPredmet, String predmetZkratka, String predmetNazev,
            int pkKlasSkupina, String klasSkupinaZkratka, String klasSkupinaPopis) {
        mPkPredmet = pkPredmet;
        mPredmetZkratka = predmetZkratka;
        mPredmetNazev = predmetNazev;
        mPkKlasSkupina = pkKlasSkupina;
        mKlasSkupinaZkratka = klasSkupinaZkratka;
        mKlasSkupinaPopis = klasSkupinaPopis;
    }


    /**
     * All nine keys are read without hasParam checks, unlike the optional keys in
     * RozcTkModel.from.
     */
    public static RozcTkPraveVyucujiModel from(DataHolder data, boolean isShortcut) throws MethodParamException {
        int pkSkupina = data.getParam("PK_SKUPINA").asInt();
        int pkTrida = data.getParam("PK_TRIDA").asInt();
        String tridaZkratka = data.getParam("TRIDA_ZKRATKA").asString();

        int pkPredmet = data.getParam("PK_PREDMET").asInt();
        String predmetZkratka = data.getParam("PREDMET_ZKRATKA").asString();
        String predmetNazev = data.getParam("PREDMET_NAZEV").asString();

        int pkKlasSkupina = data.getParam("PK_KLAS_SKUPINA").asInt();
        String klasSkupinaZkratka = data.getParam("KLAS_SKUPINA_ZKRATKA").asString();
        String klasSkupinaPopis = data.getParam("KLAS_SKUPINA_POPIS").asString();

        return new RozcTkPraveVyucujiModel(
                pkSkupina, pkTrida, tridaZkratka,
                pkPredmet, predmetZkratka, predmetNazev,
                pkKlasSkupina, klasSkupinaZkratka, klasSkupinaPopis);

    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor: int, two strings for the subject, then the same
        // for the class group.
        out.writeInt(mPkPredmet);
        out.writeString(mPredmetZkratka);
        out.writeString(mPredmetNazev);

        out.writeInt(mPkKlasSkupina);
        out.writeString(mKlasSkupinaZkratka);
        out.writeString(mKlasSkupinaPopis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RozcTkPraveVyucujiModel> CREATOR
            = new Creator<RozcTkPraveVyucujiModel>() {

        @Override
        public RozcTkPraveVyucujiModel createFromParcel(Parcel parcel) {
            return new RozcTkPraveVyucujiModel(parcel);
        }

        @Override
        public RozcTkPraveVyucujiModel[] newArray(int size) {
            return new RozcTkPraveVyucujiModel[size];
        }
    };


    /**
     * Reads the six values back in writeToParcel order; a string written as null comes back as
     * null.
     */
    public RozcTkPraveVyucujiModel(Parcel parcel) {
        mPkPredmet = parcel.readInt();
        mPredmetZkratka = parcel.readString();
        mPredmetNazev = parcel.readString();

        mPkKlasSkupina = parcel.readInt();
        mKlasSkupinaZkratka = parcel.readString();
        mKlasSkupinaPopis = parcel.readString();
    }
}
