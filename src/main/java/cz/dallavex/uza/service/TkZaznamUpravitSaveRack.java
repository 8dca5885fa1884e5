/*
 * Calls the remote method TK_ZAZNAM_UPRAVIT_SAVE with the in fields set by the caller and stores
 * the returned ZMENENO value in outZmeneno. The inner loader copies each in field into the request
 * parameter of the same stem. Storage keeps one shared rack instance.
 */
package cz.dallavex.uza.service;

import android.content.Context;

import cz.dallavex.android.Zapisnik;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Method;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.uza.logic.ContentRack;
import cz.dallavex.uza.logic.ContentRackLoader;

public class TkZaznamUpravitSaveRack extends ContentRack
{
	public int inPkZaznam;
	public int inPoradi;
	public String inTema;
	public String inPoznamka;
	public Zapisnik inZapisnik;
	
	public int outZmeneno;
	
	public TkZaznamUpravitSaveRack(Context context)
	{
		super(context);
		super.registerLoader(new TkZaznamUpravitLoader(this));
	}
	
	private class TkZaznamUpravitLoader extends ContentRackLoader<TkZaznamUpravitSaveRack>
	{
		public TkZaznamUpravitLoader(TkZaznamUpravitSaveRack rack)
		{
			super(rack);
		}

		@Override
		public Method onSelectMethod(Interface methodsApi) throws ProtocolException
		{
			return methodsApi.findMethod("TK_ZAZNAM_UPRAVIT_SAVE");
		}

		@Override
		public void onPrepareRequest(Request request) throws MethodParamException
		{
			request.getParam("PK_ZAZNAM").setInt(inPkZaznam);
			// Only a positive inPoradi is sent as a number. Zero, which is the field's default, or
			// any negative value sends PORADI as null, so inPoradi = 0 gives a null PORADI.
			if (inPoradi > 0)
			{
				request.getParam("PORADI").setInt(inPoradi);				
			}
			else
			{
				request.getParam("PORADI").setNull();
			}
			request.getParam("TEMA").setString(inTema);
			request.getParam("POZNAMKA").setString(inPoznamka);
			// inZapisnik must be set before the request is prepared, because a null value throws
			// NullPointerException at getNative().
			request.getParam("ZAPISNIK").setText(inZapisnik.getNative());
		}

		@Override
		public void onHandleResponse(Response response) throws MethodParamException
		{
			outZmeneno = response.getParam("ZMENENO").asInt();
		}
		
	}
	
	public static enum Storage
	{
		SINGLETON;
		
		private TkZaznamUpravitSaveRack data;
		
		/**
		 * Replaces any rack stored earlier, and get() returns null until this is called.
		 */
		public static void set(TkZaznamUpravitSaveRack data)
		{
			Storage.SINGLETON.data = data;
		}
		
		public static TkZaznamUpravitSaveRack get()
		{
			return Storage.SINGLETON.data;
		}
	}
}
