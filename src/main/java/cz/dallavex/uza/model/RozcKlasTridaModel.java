/*
 * Holds one TRIDA entry together with its PREDMET data, built from a DataHolder row or rebuilt
 * from a Parcel, and fills a Holder's icon and three text views in adapt. It mirrors
 * RozcKlasSkupinaModel but stores a single trida key and abbreviation in place of the KLAS_SKUPINA
 * key, abbreviation and description. Parcel writes and reads must keep the same field order,
 * ending with the shortcut flag as 1 or 0.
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

public class RozcKlasTridaModel extends RozcestnikModel implements Parcelable {

    private boolean mIsShortcut = false;

    private int mPkSkupina;
    private int mPkTrida;
    private String mTridaZkratka;

    private int mPkPredmet;
    private String mPredmetZkratka;
    private String mPredmetNazev;

    public RozcKlasTridaModel(int pkSkupina, int pkTrida, String tridaZkratka,
                              int pkPredmet, String predmetZkratka, String predmetNazev, boolean isShortcut)
    {
        mPkSkupina = pkSkupina;
        mPkTrida = pkTrida;
        mTridaZkratka = tridaZkratka;
        mPkPredmet = pkPredmet;
        mPredmetZkratka = predmetZkratka;
        mPredmetNazev = predmetNazev;
        mIsShortcut = isShortcut;
    }

    /**
     * Reads int, int, string, int, string, string, int in the same order writeToParcel writes
     * them; changing one side without the other corrupts every later field.
     */
    public RozcKlasTridaModel(Parcel parcel) {
        mPkSkupina = parcel.readInt();
        mPkTrida = parcel.readInt();
        mTridaZkratka = parcel.readString();
        mPkPredmet = parcel.readInt();
        mPredmetZkratka = parcel.readString();
        mPredmetNazev = parcel.readString();
        mIsShortcut = parcel.readInt() == 1;
    }

    public boolean isShortcut() {
        return mIsShortcut;
    }

    public int getPkSkupina() {
        return mPkSkupina;
    }

    public int getPkTrida() {
        return mPkTrida;
    }

    public String getTridaZkratka() {
        return mTridaZkratka;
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
     * The shortcut flag comes from the caller, not from the row, and any unreadable column aborts
     * with MethodParamException.
     */
    public static RozcKlasTridaModel createFromDataHolder(DataHolder row, boolean isShortcut)
            throws MethodParamException
    {
        int pkSkupina = row.getParam("PK_SKUPINA").asInt();
        int pkTrida = row.getParam("PK_TRIDA").asInt();
        String tridaZkratka = row.getParam("TRIDA_ZKRATKA").asString();
        int pkPredmet = row.getParam("PK_PREDMET").asInt();
        String predmetZkratka = row.getParam("PREDMET_ZKRATKA").asString();
        String predmetNazev = row.getParam("PREDMET_NAZEV").asString();

        return new RozcKlasTridaModel(pkSkupina, pkTrida, tridaZkratka,
                pkPredmet, predmetZkratka, predmetNazev, isShortcut);
    }

    @Override
    public void adapt(Context context, View view, Holder holder) {
        Resources r = context.getResources();

        int imageResource;
        if (mIsShortcut) imageResource = R.drawable.ic_klasifikace_trida_hot;
        else imageResource = R.drawable.ic_klasifikace_trida;

        // Shortcut entries get a fixed title resource with no abbreviation, while regular ones
        // have mTridaZkratka formatted into the shared template.
        String title = mIsShortcut
                ? r.getString(R.string.title_rozcestnik_prave_klasifikuji)
                : String.format(r.getString(R.string.title_rozcestnik_klas_tmpl), mTridaZkratka) ;

        String subtitle = mPredmetNazev;
        // Fixed per type, so it tells these entries apart from RozcKlasSkupinaModel entries filled
        // into the same kind of holder.
        String description = r.getString(R.string.title_rozcestnik_klas_trida);

        holder.icon.setImageResource(imageResource);
        holder.title.setText(title);
        holder.subtitle.setText(subtitle);
        holder.description.setText(description);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mPkSkupina);
        parcel.writeInt(mPkTrida);
        parcel.writeString(mTridaZkratka);
        parcel.writeInt(mPkPredmet);
        parcel.writeString(mPredmetZkratka);
        parcel.writeString(mPredmetNazev);
        // The boolean is sent as an int because the Parcel constructor decodes it with == 1.
        parcel.writeInt(mIsShortcut ? 1 : 0);
    }

    /**
     * Required by Parcelable so Android can recreate instances, for example from Intent extras.
     */
    public static final Parcelable.Creator<RozcKlasTridaModel> CREATOR = new Parcelable.Creator<RozcKlasTridaModel>() {
        @Override
        public RozcKlasTridaModel createFromParcel(Parcel source) {
            return new RozcKlasTridaModel(source);
        }

        @Override
        public RozcKlasTridaModel[] newArray(int size) {
            return new RozcKlasTridaModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }
}
