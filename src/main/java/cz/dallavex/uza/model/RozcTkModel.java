/*
 * Holds one class-book entry for a navigation list: it is built from a DataHolder row, copied,
 * sent through an Android Parcel and drawn into a RozcestnikModel.Holder by adapt. The three
 * ZaznamModel parts must exist before any of their fields are set, so every constructor but the
 * copy constructor calls initModel first. writeToParcel and the Parcel constructor must keep the
 * same field order, because a Parcel stores values by position, not by key. The isShortcut and
 * isDnesVyucuji flags choose the icon, title and subtitle in adapt.
 */
package cz.dallavex.uza.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.uza.R;

import java.util.Date;

public class RozcTkModel extends RozcestnikModel implements Parcelable {
    /**
     * adapt reads trida.pk greater than 0 as the class being set; otherwise it falls back to the
     * class group's abbreviation.
     */
    public ZaznamModel trida, klasSkupina, predmet;
    /**
     * Keys stay 0 when from gets no PK_HODINA or PK_ZAZNAM.
     */
    public int pkSkupina, pkHodina, pkZaznam;
    /**
     * These stay null unless DATUM or CAS is present, and writeToParcel marks null with a single 0
     * byte.
     */
    public Date datum, cas;
    public boolean isShortcut, isDnesVyucuji;

    /**
     * Used by from, which fills the fields afterwards.
     */
    public RozcTkModel() {
        trida = klasSkupina = predmet = null;
        pkSkupina = pkHodina = pkZaznam = 0;
        datum = cas = null;
        isShortcut = isDnesVyucuji = false;

        initModel();
    }

    /**
     * initModel must run before trida.pk is set, because trida is null until then.
     */
    public RozcTkModel(int pkSkupina, int pkTrida, String tridaZkratka) {
        trida = klasSkupina = predmet = null;
        this.pkSkupina = pkHodina = pkZaznam = 0;
        datum = cas = null;
        isShortcut = isDnesVyucuji = false;

        initModel();

        this.pkSkupina = pkSkupina;
        trida.pk = pkTrida;
        trida.zkratka = tridaZkratka;
    }

    /**
     * Reads in the exact order writeToParcel writes: three ZaznamModel blocks, three ints, two
     * optional dates, then two flag bytes.
     */
    public RozcTkModel(Parcel parcel) {
        trida = klasSkupina = predmet = null;
        pkSkupina = pkHodina = pkZaznam = 0;
        datum = cas = null;
        isShortcut = isDnesVyucuji = false;

        initModel();

        trida.readFromParcel(parcel);
        klasSkupina.readFromParcel(parcel);
        predmet.readFromParcel(parcel);

        pkSkupina = parcel.readInt();
        pkHodina = parcel.readInt();
        pkZaznam = parcel.readInt();

        // A byte of 1 is followed by epoch milliseconds; any other byte means no long was written,
        // so none is read.
        if (parcel.readByte() == 1)
            datum = new Date(parcel.readLong());
        if (parcel.readByte() == 1)
            cas = new Date(parcel.readLong());

        isShortcut = parcel.readByte() == 1;
        isDnesVyucuji = parcel.readByte() == 1;
    }

    /**
     * The three parts get new ZaznamModel copies, but datum and cas point to the same Date objects
     * as the source, so changing one of them shows in both models.
     */
    public RozcTkModel(RozcTkModel model) {
        trida = klasSkupina = predmet = null;
        pkSkupina = pkHodina = pkZaznam = 0;
        datum = cas = null;
        isShortcut = isDnesVyucuji = false;
        trida = new ZaznamModel(model.trida);
        klasSkupina = new ZaznamModel(model.klasSkupina);
        predmet = new ZaznamModel(model.predmet);
        pkSkupina = model.pkSkupina;
        pkHodina = model.pkHodina;
        pkZaznam = model.pkZaznam;
        datum = model.datum;
        cas = model.cas;
        isShortcut = model.isShortcut;
        isDnesVyucuji = model.isDnesVyucuji;
    }

    /**
     * Leaves all keys at 0 and the parts empty, and sets only the shortcut flag.
     */
    public RozcTkModel(boolean isShortcut) {
        trida = klasSkupina = predmet = null;
        pkSkupina = pkHodina = pkZaznam = 0;
        datum = cas = null;
        this.isShortcut = isDnesVyucuji = false;

        initModel();
        this.isShortcut = isShortcut;
    }

    private void initModel() {
        trida = new ZaznamModel();
        klasSkupina = new ZaznamModel();
        predmet = new ZaznamModel();
    }

    /**
     * Delegates with isShortcut false.
     */
    public static RozcTkModel from(DataHolder data) throws MethodParamException {
        return from(data, false);
    }

    public static RozcTkModel from(DataHolder data, boolean isShortcut) throws MethodParamException {
        RozcTkModel result = new RozcTkModel();
        result.isShortcut = isShortcut;

        // These three keys are read without a hasParam check, unlike all later keys, which keep
        // their defaults when absent.
        result.pkSkupina = data.getParam("PK_SKUPINA").asInt();
        result.trida.pk = data.getParam("PK_TRIDA").asInt();
        result.trida.zkratka = data.getParam("TRIDA_ZKRATKA").asString();

        // Without PK_KLAS_SKUPINA, klasSkupina stays the empty ZaznamModel from initModel.
        if (data.hasParam("PK_KLAS_SKUPINA")) {
            result.klasSkupina.pk = data.getParam("PK_KLAS_SKUPINA").asInt();
            result.klasSkupina.zkratka = data.getParam("KLAS_SKUPINA_ZKRATKA").asString();
            result.klasSkupina.nazev = data.getParam("KLAS_SKUPINA_POPIS").asString();
        }

        if (data.hasParam("PK_PREDMET")) {
            result.predmet.pk = data.getParam("PK_PREDMET").asInt();
            result.predmet.zkratka = data.getParam("PREDMET_ZKRATKA").asString();
            result.predmet.nazev = data.getParam("PREDMET_NAZEV").asString();
        }

        if (data.hasParam("PK_HODINA"))
            result.pkHodina = data.getParam("PK_HODINA").asInt();

        if (data.hasParam("PK_ZAZNAM"))
            result.pkZaznam = data.getParam("PK_ZAZNAM").asInt();

        if (data.hasParam("DATUM"))
            result.datum = data.getParam("DATUM").asDate();

        // CAS is read with asTime, while DATUM uses asDate.
        if (data.hasParam("CAS"))
            result.cas = data.getParam("CAS").asTime();

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RozcTkModel> CREATOR = new Parcelable.Creator<RozcTkModel>() {
        public RozcTkModel createFromParcel(Parcel in) {
            return new RozcTkModel(in);
        }

        public RozcTkModel[] newArray(int size) {
            return new RozcTkModel[size];
        }
    };


    public void adapt(Context ctx, View cnt, Holder h) {
        Resources res = ctx.getResources();

        // Falls back to the class group when no class key is set, e.g. trida.pk 0 picks
        // klasSkupina.zkratka; only the shortcut title uses this value.
        String zkratka = trida.pk > 0 ? trida.zkratka : klasSkupina.zkratka;


        int iconRes = isShortcut ? R.drawable.ic_tridni_kniha_hot: R.drawable.ic_tridni_kniha;
        String title;
        // isDnesVyucuji takes precedence over isShortcut, so a model with both set gets the
        // rozc_dnes_vyucuji title.
        if (isDnesVyucuji)
            title = res.getString(R.string.rozc_dnes_vyucuji);
        else if (isShortcut)
            title = res.getString(R.string.rozc_prave_vyucuji, zkratka);
        else
            title = res.getString(R.string.rozc_tridni_kniha, trida.zkratka);

        // Same precedence as the title; the shortcut branch shows predmet.nazev, which keeps its
        // ZaznamModel default when the row had no PK_PREDMET.
        String subtitle =  isDnesVyucuji ? res.getString(R.string.rozc_tridni_kniha_ucitele): (
                isShortcut ? predmet.nazev: res.getString(R.string.rozc_tridni_ucitel)
        );

        h.icon.setImageResource(iconRes);
        h.title.setText(title);
        h.subtitle.setText(subtitle);
        h.description.setText(res.getString(R.string.rozc_tridni_kniha_a_absence));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        trida.writeToParcel(out, flags);
        klasSkupina.writeToParcel(out, flags);
        predmet.writeToParcel(out, flags);

        out.writeInt(pkSkupina);
        out.writeInt(pkHodina);
        out.writeInt(pkZaznam);

        // A lone 0 byte marks null, and the reader then expects no long after it.
        if (datum == null)
            out.writeByte((byte)0);
        else {
            out.writeByte((byte)1);
            out.writeLong(datum.getTime());
        }

        if (cas == null)
            out.writeByte((byte)0);
        else {
            out.writeByte((byte)1);
            out.writeLong(cas.getTime());
        }

        // Flags go last as single bytes, 1 for true and 0 for false, read back by comparing with
        // 1.
        out.writeByte((byte)(isShortcut ? 1: 0));
        out.writeByte((byte)(isDnesVyucuji ? 1: 0));
    }
}
