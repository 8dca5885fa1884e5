/*
 * Packs two integer keys and a RozcTkModel into a Bundle and rebuilds them from one, returning
 * null for a null bundle or for values that fail validation.
 */
package cz.dallavex.uza.params;

import android.os.Bundle;

import cz.dallavex.android.ValidatedParams;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.model.RozcTkModel;

public class TkAbsenceUpravitParams
	extends ValidatedParams
{
	public int pkZaznam = 0;
	
	public int pkZak = 0;
	
	public RozcTkModel rozcTkModel = null;

	public TkAbsenceUpravitParams(int pkZaznam, int pkZak, RozcTkModel rozcTkModel)
	{
		this.pkZaznam = pkZaznam;
		this.pkZak = pkZak;
		this.rozcTkModel = rozcTkModel;

		// pkZaznam is not checked, so zero is accepted there, while a zero pkZak or a null model
		// makes the object invalid.
		testNonZero(pkZak);
		testNotNull(rozcTkModel);		
	}
	
	public static TkAbsenceUpravitParams from(Bundle bundle)
	{
		TkAbsenceUpravitParams tkZaznamData = null;
		if(bundle != null)
		{
			// A missing int key reads as 0 and a missing parcelable as null, so an incomplete
			// bundle fails validation and yields null.
			tkZaznamData = new TkAbsenceUpravitParams(bundle.getInt(Extras.PK_ZAZNAM),
					bundle.getInt(Extras.PK_ZAK),
					(RozcTkModel)bundle.getParcelable(Extras.ROZC_TK_MODEL));

			if(!tkZaznamData.isValid())
			{
				tkZaznamData = null;
			}			
		}
		
		return tkZaznamData;
	}
	
	@Override
	public Bundle toBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt(Extras.PK_ZAZNAM, pkZaznam);
		bundle.putInt(Extras.PK_ZAK, pkZak);
		bundle.putParcelable(Extras.ROZC_TK_MODEL, rozcTkModel);
		return bundle;
	}
}
