/*
 * Packs a read-only flag and a RozcTkModel into a Bundle and rebuilds them from one, returning
 * null for a null bundle or an invalid result.
 */
package cz.dallavex.uza.params;

import android.os.Bundle;

import cz.dallavex.android.ValidatedParams;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.model.RozcTkModel;

public class TkZaznamParams
	extends ValidatedParams
{
	public boolean readOnly = false;
	
	public RozcTkModel rozcTkModel = null;

	public TkZaznamParams(boolean readOnly, RozcTkModel rozcTkModel)
	{
		this.readOnly = readOnly;
		this.rozcTkModel = rozcTkModel;

		// Only the model is required; readOnly has no invalid value.
		testNotNull(rozcTkModel);		
	}
	
	public static TkZaznamParams from(Bundle bundle)
	{
		TkZaznamParams tkZaznamData = null;
		if(bundle != null)
		{
			// An absent READ_ONLY key reads as false and an absent model as null, and a null model
			// makes from return null.
			tkZaznamData = new TkZaznamParams(bundle.getBoolean(Extras.READ_ONLY),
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
		bundle.putBoolean(Extras.READ_ONLY, readOnly);
		bundle.putParcelable(Extras.ROZC_TK_MODEL, rozcTkModel);
		return bundle;
	}
}
