/*
 * Builds two absence lists from two loaders registered on the same rack. The caller fills the
 * in-fields first. Because the loaders are inner classes, they read those fields directly when
 * building their requests and append the parsed rows to the two out-lists. One loader calls
 * TK_ABSENCE_ZACI_LIST with the in-field filters. The other calls TK_ABSENCE_UPRAVIT_LOAD with a
 * zero PK_ZAZNAM and keeps only its DRUHY_ABSENCE rows. Storage keeps one shared rack reference.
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
import cz.dallavex.uza.model.TkDruhAbsenceModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TkAbsenceRack extends ContentRack {

    /**
     * Holds a single rack reference in the one enum constant. set replaces it, and get returns the
     * last value set, or null before any call to set.
     */
    public enum Storage {
        SINGLETON;

        private TkAbsenceRack data;

        public static void set(TkAbsenceRack data) {
            SINGLETON.data = data;
        }

        public static TkAbsenceRack get() {
            return SINGLETON.data;
        }
    }

    public int inPkSkupina;

    public Date inDatum;

    public int inPkHodina;

    public int inPkTrida;

    public int inPkKlasSkupina;

    /**
     * Filled by the second loader. Nothing in this class clears it, so entries only accumulate.
     */
    public List<TkDruhAbsenceModel> outDruhyAbsenceList = new ArrayList<>();

    public List<TkAbsenceModel> outAbsenceList = new ArrayList<>();

    public TkAbsenceRack(Context context) {
        super(context);
        registerLoader(new TkAbsenceLoader(this));
        registerLoader(new TkDruhAbsenceLoader(this));
    }

    private class TkAbsenceLoader extends ContentRackLoader<TkAbsenceRack> {

        public TkAbsenceLoader(TkAbsenceRack rack) {
            super(rack);
        }

        @Override
        public Method onSelectMethod(Interface iface) throws ProtocolException {
            return iface.findMethod("TK_ABSENCE_ZACI_LIST");
        }

        @Override
        public void onPrepareRequest(Request req) throws MethodParamException {
            req.getParam("PK_SKUPINA").setInt(inPkSkupina);
            // inDatum must be non-null here. Its millisecond value is copied into a java.sql.Date
            // for the DATUM parameter.
            req.getParam("DATUM").setDate(new java.sql.Date(inDatum.getTime()));
            req.getParam("PK_HODINA").setInt(inPkHodina);

            // A key of zero or less means no filter. For example, inPkTrida = 0 sends PK_TRIDA as
            // null, while 12 sends 12. The same rule applies to PK_KLAS_SKUPINA below.
            if (inPkTrida > 0) {
                req.getParam("PK_TRIDA").setInt(inPkTrida);
            } else {
                req.getParam("PK_TRIDA").setNull();
            }

            if (inPkKlasSkupina > 0) {
                req.getParam("PK_KLAS_SKUPINA").setInt(inPkKlasSkupina);
            } else {
                req.getParam("PK_KLAS_SKUPINA").setNull();
            }
        }

        @Override
        public void onHandleResponse(Response rsp) throws MethodParamException {
            DataSet ds = rsp.getDataSet("ABSENCE");
            // reset rewinds the data set, then rows are read one by one until next returns null.
            // An empty data set therefore leaves the list unchanged.
            for (ds.reset(); ; ) {
                DataHolder row = ds.next();
                if (row == null) {
                    break;
                }
                TkAbsenceModel item = TkAbsenceModel.from(row);
                outAbsenceList.add(item);
            }
        }
    }

    private class TkDruhAbsenceLoader extends ContentRackLoader<TkAbsenceRack> {

        public TkDruhAbsenceLoader(TkAbsenceRack rack) {
            super(rack);
        }

        @Override
        public Method onSelectMethod(Interface iface) throws ProtocolException {
            return iface.findMethod("TK_ABSENCE_UPRAVIT_LOAD");
        }

        @Override
        public void onPrepareRequest(Request req) throws MethodParamException {
            // Always sends 0 as PK_ZAZNAM. Only the DRUHY_ABSENCE data set of the reply is read;
            // its other parts are ignored.
            req.getParam("PK_ZAZNAM").setInt(0);
        }

        @Override
        public void onHandleResponse(Response rsp) throws MethodParamException {
            DataSet ds = rsp.getDataSet("DRUHY_ABSENCE");
            for (ds.reset(); ; ) {
                DataHolder row = ds.next();
                if (row == null) {
                    break;
                }
                TkDruhAbsenceModel item = TkDruhAbsenceModel.from(row);
                outDruhyAbsenceList.add(item);
            }
        }
    }
}
