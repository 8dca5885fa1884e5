/*
 * Loads one TkZaznamModel into outZaznamTk. When inSingleMode is set, it calls TK_ZAZNAM with only
 * the entry key. Otherwise it calls TRIDNI_KNIHA_PREHLED_DEN with PK_SKUPINA, DATUM, PK_TRIDA,
 * PK_KLAS_SKUPINA and PK_ZAZNAM. In both modes only the first row of the reply's ZAZNAMY data set
 * is parsed. All callbacks branch on inSingleMode, so it must stay the same from method selection
 * through response handling.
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
import cz.dallavex.uza.model.TkZaznamModel;

import java.util.Date;

public class TkZaznamRack extends ContentRack {

    public int inPkZaznam;

    /**
     * False by default, so a rack with this field unset uses TRIDNI_KNIHA_PREHLED_DEN and needs a
     * non-null inDatum.
     */
    public boolean inSingleMode = false;

    public int inPkSkupina;

    public Date inDatum;

    public int inPkTrida;

    public int inPkKlasSkupina;

    /**
     * Left unchanged when the reply has no rows, which means null on a fresh rack.
     */
    public TkZaznamModel outZaznamTk;


    public static enum Storage {
        SINGLETON;

        private TkZaznamRack data;

        public static void set(TkZaznamRack data) {
            SINGLETON.data = data;
        }

        public static TkZaznamRack get() {
            return SINGLETON.data;
        }
    }

    public TkZaznamRack(Context context) {
        super(context);
        registerLoader(new TridniKnihaLoader(this));
    }

    private class TridniKnihaLoader extends ContentRackLoader<TkZaznamRack> {

        public TridniKnihaLoader(TkZaznamRack rack) {
            super(rack);
        }

        @Override
        public Method onSelectMethod(Interface iface) throws ProtocolException {
            if (inSingleMode) {
                return iface.findMethod("TK_ZAZNAM");
            } else {
                return iface.findMethod("TRIDNI_KNIHA_PREHLED_DEN");
            }
        }

        @Override
        public void onPrepareRequest(Request req) throws MethodParamException {
            if (inSingleMode) {
                // Single mode sends inPkZaznam under the parameter name PK, not PK_ZAZNAM.
                req.getParam("PK").setInt(inPkZaznam);
            } else {
                req.getParam("PK_SKUPINA").setInt(inPkSkupina);
                req.getParam("DATUM").setDate(new java.sql.Date(inDatum.getTime()));
                // Keys of zero or less become nulls: inPkTrida = 0 sends a null PK_TRIDA.
                // inPkZaznam, however, is sent as given, even when it is 0.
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
                req.getParam("PK_ZAZNAM").setInt(inPkZaznam);
            }
        }

        @Override
        public void onHandleResponse(Response rsp) throws MethodParamException {
            if (inSingleMode) {
                DataSet ds = rsp.getDataSet("ZAZNAMY");
                // Both branches of the loop body break, so the loop runs at most once. The first
                // row is parsed and any further rows are ignored.
                for (ds.reset(); ; ) {
                    DataHolder dh = ds.next();
                    if (dh != null) {
                        outZaznamTk = TkZaznamModel.fromSingleRead(dh);
                        break;
                    } else {
                        break;
                    }
                }
            } else {
                DataSet ds = rsp.getDataSet("ZAZNAMY");
                for (ds.reset(); ; ) {
                    DataHolder dh = ds.next();
                    if (dh != null) {
                        // This reply row is combined with the rack's own inPkSkupina, inPkTrida
                        // and inDatum, while the single read above uses the row alone.
                        outZaznamTk = TkZaznamModel.from(inPkSkupina, inPkTrida, inDatum, dh);
                        break;
                    } else {
                        break;
                    }
                }
            }
        }
    }
}
