/*
 * Holds one KLAS_SKUPINA entry together with its PREDMET data, built from a DataHolder row or
 * rebuilt from a Parcel, and fills a Holder's icon and three text views in adapt.
 * createFromDataHolder takes the shortcut flag from the caller because the row carries none.
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR lets Android
 * rebuild instances passed between components, for example in Intent extras.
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

public class RozcKlasSkupinaModel extends RozcestnikModel implements Parcelable {

    /**
     * Selects the hot icon in adapt. Both constructors assign it, so the false default is never
     * what callers see.
     */
    private boolean mIsShortcut = false;

    private int mPkSkupina;
    private int mPkKlasSkupina;
    private String mKlasSkupinaZkratka;
    private String mKlasSkupinaPopis;

    private int mPkPredmet;
    private String mPredmetZkratka;
    private String mPredmetNazev;

    public RozcKlasSkupinaModel(int pkSkupina, int pkKlasSkupina, String klasSkupinaZkratka, String klasSkupinaPopis,
                                int pkPredmet, String predmetZkratka, String predmetNazev, boolean isShortcut)
    {
        mPkSkupina = pkSkupina;
        mPkKlasSkupina = pkKlasSkupina;
        mKlasSkupinaZkratka = klasSkupinaZkratka;
        mKlasSkupinaPopis = klasSkupinaPopis;
        mPkPredmet = pkPredmet;
        mPredmetZkratka = predmetZkratka;
        mPredmetNazev = predmetNazev;
        mIsShortcut = isShortcut;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every later value into the wrong field.
     */
    public RozcKlasSkupinaModel(Parcel parcel) {
        mPkSkupina = parcel.readInt();
        mPkKlasSkupina = parcel.readInt();
        mKlasSkupinaZkratka = parcel.readString();
        mKlasSkupinaPopis = parcel.readString();
        mPkPredmet = parcel.readInt();
        mPredmetZkratka = parcel.readString();
        mPredmetNazev = parcel.readString();
        // The flag travels as an int, 1 for true and 0 for false, matching writeToParcel.
        mIsShortcut = parcel.readInt() == 1;
    }

    public boolean isShortcut() {
        return mIsShortcut;
    }

    public int getPkSkupina() {
        return mPkSkupina;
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

    public int getPkPredmet() {
        return mPkPredmet;
    }

    public String getPredmetZkratka() {
        return mPredmetZkratka;
    }

    public String getPredmetNazev() {
        return mPredmetNazev;
    }

    /**
     * getParam throws MethodParamException if a column cannot be read, so no partial model is
     * returned.
     */
    public static RozcKlasSkupinaModel createFromDataHolder(DataHolder row, boolean isShortcut)
            throws MethodParamException
    {
        int pkSkupina = row.getParam("PK_SKUPINA").asInt();
        int pkKlasSkupina = row.getParam("PK_KLAS_SKUPINA").asInt();
        String klasSkupinaZkratka = row.getParam("KLAS_SKUPINA_ZKRATKA").asString();
        String klasSkupinaPopis = row.getParam("KLAS_SKUPINA_POPIS").asString();
        int pkPredmet = row.getParam("PK_PREDMET").asInt();
        String predmetZkratka = row.getParam("PREDMET_ZKRATKA").asString();
        String predmetNazev = row.getParam("PREDMET_NAZEV").asString();

        return new RozcKlasSkupinaModel(pkSkupina, pkKlasSkupina, klasSkupinaZkratka, klasSkupinaPopis,
                pkPredmet, predmetZkratka, predmetNazev, isShortcut);
    }

    @Override
    public void adapt(Context context, View view, Holder holder) {
        Resources r = context.getResources();

        int imageResource;
        if (mIsShortcut) imageResource = R.drawable.ic_klasifikacni_skupina_hot;
        else imageResource = R.drawable.ic_klasifikacni_skupina;

        // String.format inserts mKlasSkupinaZkratka into the resource template. Unlike
        // RozcKlasTridaModel, the title does not change for shortcuts.
        String title = String.format(r.getString(R.string.title_rozcestnik_klas_tmpl), mKlasSkupinaZkratka);
        String subtitle = mPredmetNazev;
        // The description is a fixed resource string, the same for every entry of this type.
        String description = r.getString(R.string.title_rozcestnik_klas_skupina);

        holder.icon.setImageResource(imageResource);
        holder.title.setText(title);
        holder.subtitle.setText(subtitle);
        holder.description.setText(description);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mPkSkupina);
        parcel.writeInt(mPkKlasSkupina);
        parcel.writeString(mKlasSkupinaZkratka);
        parcel.writeString(mKlasSkupinaPopis);
        parcel.writeInt(mPkPredmet);
        parcel.writeString(mPredmetZkratka);
        parcel.writeString(mPredmetNazev);
        // Written last, so the Parcel constructor must also read it last.
        parcel.writeInt(mIsShortcut ? 1 : 0);
    }


    public static final Parcelable.Creator<RozcKlasSkupinaModel> CREATOR = new Parcelable.Creator<RozcKlasSkupinaModel>() {
        @Override
        public RozcKlasSkupinaModel createFromParcel(Parcel source) {
            return new RozcKlasSkupinaModel(source);
        }

        @Override
        public RozcKlasSkupinaModel[] newArray(int size) {
            return new RozcKlasSkupinaModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }
}
