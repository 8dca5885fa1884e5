/*
 * Loads a list of TkZaznamModel entries from one of two server methods, chosen by
 * inRozcTkModel.isDnesVyucuji. With the flag set, it calls DNES_VYUCUJI with inPkUcitel. Otherwise
 * it calls TRIDNI_KNIHA_PREHLED_DEN with PK_SKUPINA and PK_TRIDA from the input model. Method
 * selection, request preparation and response parsing all branch on the same flag. It must
 * therefore not change between those calls, or a reply would reach the wrong parser. Parsed rows
 * are appended to outZaznamyTK.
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
import cz.dallavex.uza.model.RozcTkModel;
import cz.dallavex.uza.model.TkZaznamModel;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class TkPrehledDenRack extends ContentRack {

    public static enum Storage {
        SINGLETON;

        private TkPrehledDenRack data;

        public static void set(TkPrehledDenRack data) {
            SINGLETON.data = data;
        }

        public static TkPrehledDenRack get() {
            return SINGLETON.data;
        }
    }

    /**
     * Must be set before the method is selected, since every callback reads it. Its datum may be
     * null, which is sent as a null DATUM.
     */
    public RozcTkModel inRozcTkModel;

    public int inPkUcitel;

    /**
     * Only appended to in this class, never cleared.
     */
    public List<TkZaznamModel> outZaznamyTK = new ArrayList<TkZaznamModel>();

    public TkPrehledDenRack(Context context) {
        super(context);
        registerLoader(new TridniKnihaLoader(this));
    }

    private class TridniKnihaLoader extends ContentRackLoader<TkPrehledDenRack> {

        public TridniKnihaLoader(TkPrehledDenRack rack) {
            super(rack);
        }

        @Override
        public Method onSelectMethod(Interface iface) throws ProtocolException {
            if (inRozcTkModel.isDnesVyucuji) {
                return iface.findMethod("DNES_VYUCUJI");
            } else {
                return iface.findMethod("TRIDNI_KNIHA_PREHLED_DEN");
            }
        }

        @Override
        public void onPrepareRequest(Request req) throws MethodParamException {
            if (inRozcTkModel.isDnesVyucuji) {
                prepareDnesVyucuji(req);
            } else {
                preparePrehledDen(req);
            }
        }

        private void prepareDnesVyucuji(Request req) throws MethodParamException {
            req.getParam("PK_UCITEL").setInt(inPkUcitel);
            if (inRozcTkModel.datum == null) {
                req.getParam("DATUM").setNull();
            } else {
                // Date here is java.sql.Date from the imports. The millisecond value of the
                // model's java.util.Date is copied into it.
                req.getParam("DATUM").setDate(new Date(inRozcTkModel.datum.getTime()));
            }
        }

        private void preparePrehledDen(Request req) throws MethodParamException {
            req.getParam("PK_SKUPINA").setInt(inRozcTkModel.pkSkupina);
            if (inRozcTkModel.datum == null) {
                req.getParam("DATUM").setNull();
            } else {
                req.getParam("DATUM").setDate(new Date(inRozcTkModel.datum.getTime()));
            }
            // trida must be non-null on this path. PK_KLAS_SKUPINA and PK_ZAZNAM are always sent
            // as null.
            req.getParam("PK_TRIDA").setInt(inRozcTkModel.trida.pk);
            req.getParam("PK_KLAS_SKUPINA").setNull();
            req.getParam("PK_ZAZNAM").setNull();
        }

        @Override
        public void onHandleResponse(Response rsp) throws MethodParamException {
            if (inRozcTkModel.isDnesVyucuji) {
                handleDnesVyucuji(rsp);
            } else {
                handlePrehledDen(rsp);
            }
        }

        private void handleDnesVyucuji(Response rsp) throws MethodParamException {
            DataSet ds = rsp.getDataSet("ZAZNAMY");
            for (ds.reset(); ; ) {
                DataHolder dh = ds.next();
                if (dh != null) {
                    // fromRow receives only the row. The other path below also passes pkSkupina,
                    // the trida key and datum from the input model.
                    TkZaznamModel model = TkZaznamModel.fromRow(dh);
                    outZaznamyTK.add(model);
                } else {
                    break;
                }
            }
        }

        private void handlePrehledDen(Response rsp) throws MethodParamException {
            // These three values are read once before the loop and handed to every parsed entry
            // along with its row.
            int pkSkupina = inRozcTkModel.pkSkupina;
            int pkTrida = inRozcTkModel.trida.pk;
            java.util.Date datum = inRozcTkModel.datum;
            DataSet ds = rsp.getDataSet("ZAZNAMY");
            for (ds.reset(); ; ) {
                DataHolder dh = ds.next();
                if (dh != null) {
                    TkZaznamModel model = TkZaznamModel.from(pkSkupina, pkTrida, datum, dh);
                    outZaznamyTK.add(model);
                } else {
                    break;
                }
            }
        }
    }
}
