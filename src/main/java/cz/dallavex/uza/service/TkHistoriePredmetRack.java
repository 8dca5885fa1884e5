/*
 * Calls TK_HISTORIE_PREDMET with three boxed keys and turns the rows of the reply's ZAZNAMY data
 * set into TkHistoriePredmetModel items. The caller sets inPkPredmet, inPkTrida and
 * inPkKlasSkupina. The single loader copies them into request parameters and then fills
 * outHistoriePredmet from the reply.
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
import cz.dallavex.uza.model.TkHistoriePredmetModel;

import java.util.ArrayList;
import java.util.List;

public class TkHistoriePredmetRack extends ContentRack {

    /**
     * Keeps one shared rack reference. get returns null until set is called.
     */
    public static enum Storage {
        SINGLETON;

        private TkHistoriePredmetRack rack = null;

        public static TkHistoriePredmetRack get() {
            return SINGLETON.rack;
        }

        public static void set(TkHistoriePredmetRack rack) {
            SINGLETON.rack = rack;
        }
    }

    public Integer inPkPredmet;

    public Integer inPkTrida;

    public Integer inPkKlasSkupina;

    /**
     * Null until a reply is handled. Each reply replaces it with a fresh list, so earlier results
     * are dropped rather than merged.
     */
    public List<TkHistoriePredmetModel> outHistoriePredmet;

    public TkHistoriePredmetRack(Context context) {
        super(context);
        registerLoader(new HistoriePredmetLoader(this));
    }

    private class HistoriePredmetLoader extends ContentRackLoader<TkHistoriePredmetRack> {

        public HistoriePredmetLoader(TkHistoriePredmetRack rack) {
            super(rack);
        }

        @Override
        public Method onSelectMethod(Interface iface) throws ProtocolException {
            return iface.findMethod("TK_HISTORIE_PREDMET");
        }

        @Override
        public void onPrepareRequest(Request req) throws MethodParamException {
            req.getParam("PK_PREDMET").setInt(inPkPredmet);
            req.getParam("PK_TRIDA").setInt(inPkTrida);
            req.getParam("PK_KLAS_SKUPINA").setInt(inPkKlasSkupina);
        }

        @Override
        public void onHandleResponse(Response rsp) throws MethodParamException {
            outHistoriePredmet = new ArrayList<TkHistoriePredmetModel>();
            DataSet ds = rsp.getDataSet("ZAZNAMY");
            // Walks the data set with a for-each loop rather than reset and next. An empty ZAZNAMY
            // set leaves an empty, non-null list.
            for (DataHolder dh : ds) {
                TkHistoriePredmetModel model = TkHistoriePredmetModel.from(dh);
                outHistoriePredmet.add(model);
            }
        }
    }
}
