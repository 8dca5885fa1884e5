/*
 * Holds a mutable key, abbreviation and name triple that Android can pass between components
 * through a Parcel. The no-argument constructor starts at key 0 with both texts null.
 */
package cz.dallavex.uza.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZaznamModel implements Parcelable {
    public int pk;
    public String zkratka;
    public String nazev;

    public ZaznamModel() {
        pk = 0;
        zkratka = null;
        nazev = null;
    }

    /**
     * Copies from a non-null source. Each non-null string becomes a new String instance, and null
     * fields stay null.
     */
    public ZaznamModel(ZaznamModel model) {
        this.pk = model.pk;
        this.zkratka = model.zkratka == null ? null : new String(model.zkratka);
        this.nazev = model.nazev != null ? new String(model.nazev) : null;
    }

    /**
     * The name is left null for entries that have only an abbreviation.
     */
    public ZaznamModel(int pk, String zkratka) {
        this.pk = pk;
        this.zkratka = zkratka;
        this.nazev = null;
    }

    public ZaznamModel(int pk, String zkratka, String nazev) {
        this.pk = pk;
        this.zkratka = zkratka;
        this.nazev = nazev;
    }

    public ZaznamModel(Parcel p) {
        readFromParcel(p);
    }

    /**
     * Reads the key first, then the abbreviation, then the name, matching the order writeToParcel
     * uses. Calling this on an existing instance overwrites all three fields.
     */
    public void readFromParcel(Parcel p) {
        pk = p.readInt();
        zkratka = p.readString();
        nazev = p.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pk);
        dest.writeString(zkratka);
        dest.writeString(nazev);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays. createFromParcel goes through the
     * Parcel constructor and therefore through readFromParcel.
     */
    public static final Parcelable.Creator<ZaznamModel> CREATOR = new Parcelable.Creator<ZaznamModel>() {
        @Override
        public ZaznamModel createFromParcel(Parcel p) {
            return new ZaznamModel(p);
        }

        @Override
        public ZaznamModel[] newArray(int size) {
            return new ZaznamModel[size];
        }
    };
}
