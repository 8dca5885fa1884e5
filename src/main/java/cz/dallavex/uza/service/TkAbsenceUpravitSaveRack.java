/*
 * Sends a batch of absence changes through TK_ABSENCE_UPRAVIT_SAVE and stores the reply's ZMENENO
 * value in outZmeneno. The caller fills inZaznamyAbsence and the three scalar in-fields. When the
 * request is prepared, each item is sorted into one of three request data sets, ABSENCE_PRIDAT,
 * ABSENCE_UPRAVIT or ABSENCE_SMAZAT, by its pkZaznam and pkDruh.
 */
package cz.dallavex.uza.service;

import android.content.Context;

import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.DataSet;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Method;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.uza.logic.ContentRack;
import cz.dallavex.uza.logic.ContentRackLoader;
import cz.dallavex.uza.model.TkAbsenceModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TkAbsenceUpravitSaveRack extends ContentRack {

    public static enum Storage {
        SINGLETON;

        private TkAbsenceUpravitSaveRack data;

        public static void set(TkAbsenceUpravitSaveRack data) {
            SINGLETON.data = data;
        }

        public static TkAbsenceUpravitSaveRack get() {
            return SINGLETON.data;
        }
    }

    /**
     * Items with pkZaznam > 0 are existing entries. The rest are new and take PK_SKUPINA, DATUM
     * and PK_HODINA from the fields below.
     */
    public List<TkAbsenceModel> inZaznamyAbsence = new ArrayList<>();

    public int inPkSkupina;

    public Date inDatum;

    public int inPkHodina;

    public int outZmeneno;

    public TkAbsenceUpravitSaveRack(Context context) {
        super(context);
        registerLoader(new Loader(this));
    }

    private class Loader extends ContentRackLoader<TkAbsenceUpravitSaveRack> {

        public Loader(TkAbsenceUpravitSaveRack outer) {
            super(outer);
        }

        @Override
        public Method onSelectMethod(Interface iface) throws ProtocolException {
            return iface.findMethod("TK_ABSENCE_UPRAVIT_SAVE");
        }

        @Override
        public void onPrepareRequest(Request req) throws MethodParamException {
            // All three data sets are fetched up front, so a set with no matching items is sent
            // with no rows.
            DataSet dsInsert = req.getDataSet("ABSENCE_PRIDAT");
            DataSet dsUpdate = req.getDataSet("ABSENCE_UPRAVIT");
            DataSet dsDelete = req.getDataSet("ABSENCE_SMAZAT");
            for (TkAbsenceModel item : inZaznamyAbsence) {
                // For example, pkZaznam 5 with pkDruh 2 gives an ABSENCE_UPRAVIT row. pkZaznam 5
                // with pkDruh 0 gives an ABSENCE_SMAZAT row carrying only PK_ZAZNAM. pkZaznam 0
                // gives an ABSENCE_PRIDAT row whatever pkDruh is.
                if (item.pkZaznam > 0) {
                    // Editace exist. záznamu
                    if (item.pkDruh > 0) {
                        // Stav záznamu byl změněn
                        DataHolder dh = dsUpdate.addRow();
                        dh.getParam("PK_ZAZNAM").setInt(item.pkZaznam);
                        dh.getParam("PK_DRUH").setInt(item.pkDruh);
                        dh.getParam("DUVOD").setString(item.duvod);
                    } else {
                        // Absence byla smazána
                        DataHolder dh = dsDelete.addRow();
                        dh.getParam("PK_ZAZNAM").setInt(item.pkZaznam);
                    }
                } else {
                    // Přídán nový záznam
                    DataHolder dh = dsInsert.addRow();
                    dh.getParam("PK_SKUPINA").setInt(inPkSkupina);
                    // inDatum is read only on this insert path. It must be non-null whenever at
                    // least one item has pkZaznam of zero or less; it is copied as milliseconds
                    // into a java.sql.Date.
                    dh.getParam("DATUM").setDate(new java.sql.Date(inDatum.getTime()));
                    dh.getParam("PK_HODINA").setInt(inPkHodina);
                    dh.getParam("PK_ZAK").setInt(item.pkZak);
                    dh.getParam("PK_DRUH").setInt(item.pkDruh);
                    dh.getParam("DUVOD").setString(item.duvod);
                }
            }
        }

        @Override
        public void onHandleResponse(Response rsp) throws MethodParamException {
            // Only this scalar is read from the reply; its meaning comes from the server method.
            outZmeneno = rsp.getParam("ZMENENO").asInt();
        }
    }
}
