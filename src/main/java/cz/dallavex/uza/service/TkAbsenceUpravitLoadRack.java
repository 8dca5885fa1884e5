/*
 * Reads one absence entry for editing. Given inPkZaznam, the single loader calls
 * TK_ABSENCE_UPRAVIT_LOAD and stores the scalar PK_DRUH and DUVOD values of the reply in outPkDruh
 * and outDuvod. It also appends the DRUHY_ABSENCE rows to outDruhyAbsence. The caller sets
 * inPkZaznam before the request is prepared. As an inner class, the loader reads and writes these
 * rack fields directly.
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
import cz.dallavex.uza.model.TkDruhAbsenceModel;

import java.util.ArrayList;
import java.util.List;

public class TkAbsenceUpravitLoadRack extends ContentRack {

    /**
     * Shares one rack instance through the single enum constant. get returns null until set is
     * called.
     */
    public static enum Storage {
        SINGLETON;

        private TkAbsenceUpravitLoadRack data;

        public static void set(TkAbsenceUpravitLoadRack data) {
            SINGLETON.data = data;
        }

        public static TkAbsenceUpravitLoadRack get() {
            return SINGLETON.data;
        }
    }

    public int inPkZaznam;

    public int outPkDruh;

    public String outDuvod;

    /**
     * Created with the rack and only appended to by the loader, so a reused rack keeps earlier
     * rows.
     */
    public List<TkDruhAbsenceModel> outDruhyAbsence = new ArrayList<>();

    public TkAbsenceUpravitLoadRack(Context context) {
        super(context);
        registerLoader(new Loader(this));
    }

    private class Loader extends ContentRackLoader<TkAbsenceUpravitLoadRack> {

        public Loader(TkAbsenceUpravitLoadRack outer) {
            super(outer);
        }

        @Override
        public Method onSelectMethod(Interface iface) throws ProtocolException {
            return iface.findMethod("TK_ABSENCE_UPRAVIT_LOAD");
        }

        @Override
        public void onPrepareRequest(Request req) throws MethodParamException {
            req.getParam("PK_ZAZNAM").setInt(inPkZaznam);
        }

        @Override
        public void onHandleResponse(Response rsp) throws MethodParamException {
            // The scalar reply values are read first. The data set rows are then appended one by
            // one until next returns null.
            outPkDruh = rsp.getParam("PK_DRUH").asInt();
            outDuvod = rsp.getParam("DUVOD").asString();
            DataSet ds = rsp.getDataSet("DRUHY_ABSENCE");
            for (ds.reset(); ; ) {
                DataHolder row = ds.next();
                if (row == null) {
                    break;
                }
                TkDruhAbsenceModel item = TkDruhAbsenceModel.from(row);
                outDruhyAbsence.add(item);
            }
        }
    }
}
