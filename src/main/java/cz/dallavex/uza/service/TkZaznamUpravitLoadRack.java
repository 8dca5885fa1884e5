/*
 * Calls the remote method TK_ZAZNAM_UPRAVIT_LOAD for one record and keeps its results in public
 * fields. The caller sets inPkZaznam, which the inner loader sends as PK_ZAZNAM. When the response
 * arrives, the loader fills the out fields and appends rows to outTemataOducena. The Storage enum
 * holds one shared rack that one component can set and another can get later.
 */
package cz.dallavex.uza.service;

import android.content.Context;

import cz.dallavex.android.Zapisnik;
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
import cz.dallavex.uza.model.TkTemaModel;

import java.util.ArrayList;
import java.util.List;

public class TkZaznamUpravitLoadRack extends ContentRack
{
	// Tabulka TK_ZAZNAM
	public int inPkZaznam;
	
	public Integer outPoradi;
	public Integer outPoradiNavrh;
	public String outTema;
	public String outPoznamka;
	public Zapisnik outZapisnik;
	public List<TkTemaModel> outTemataOducena;
	
	public TkZaznamUpravitLoadRack(Context context)
	{
		super(context);
		super.registerLoader(new TkZaznamUpravitLoader(this));
		// The list is created here so onHandleResponse can append rows straight away. Rows from
		// each response are added to whatever the list already holds.
		this.outTemataOducena = new ArrayList<TkTemaModel>();
	}
	
	private class TkZaznamUpravitLoader extends ContentRackLoader<TkZaznamUpravitLoadRack>
	{
		public TkZaznamUpravitLoader(TkZaznamUpravitLoadRack rack)
		{
			super(rack);
		}

		@Override
		public Method onSelectMethod(Interface methodsApi) throws ProtocolException
		{
			return methodsApi.findMethod("TK_ZAZNAM_UPRAVIT_LOAD");
		}

		@Override
		public void onPrepareRequest(Request request) throws MethodParamException
		{
			request.getParam("PK_ZAZNAM").setInt(inPkZaznam);
		}

		@Override
		public void onHandleResponse(Response response) throws MethodParamException
		{
			outPoradi = response.getParam("PORADI").asInteger();
			outPoradiNavrh = response.getParam("PORADI_NAVRH").asInteger();
			outTema = response.getParam("TEMA").asString();
			outPoznamka = response.getParam("POZNAMKA").asString();
			outZapisnik = Zapisnik.fromNative(response.getParam("ZAPISNIK").asText());
			DataSet temataOducena = response.getDataSet("TEMATA_ODUCENA");
			// reset() is called before the loop. The loop ends when next() returns null, and it
			// adds one TkTemaModel per row.
			temataOducena.reset();
			DataHolder dh;
			while((dh = temataOducena.next()) != null)
			{
				outTemataOducena.add(TkTemaModel.from(dh));
			}
		}
	}

	public static enum Storage
	{
		SINGLETON;
		
		private TkZaznamUpravitLoadRack data;
		
		/**
		 * Overwrites the one shared instance, and get() returns null until this has been called.
		 */
		public static void set(TkZaznamUpravitLoadRack data)
		{
			Storage.SINGLETON.data = data;
		}
		
		public static TkZaznamUpravitLoadRack get()
		{
			return Storage.SINGLETON.data;
		}
	}
}
