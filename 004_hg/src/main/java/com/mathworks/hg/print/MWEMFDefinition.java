/*
 * Passes the flags true, false, false to VectorHelperDefinition and makes a new
 * MWEMFVectorStrategy for each createStrategy call.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

public class MWEMFDefinition extends VectorHelperDefinition
{
	public MWEMFDefinition()
	{
		super( true, false, false );
	}
	
	public VectorStrategy createStrategy( MPrintJob aPrintJob )
	{ 
		return( new MWEMFVectorStrategy() );
	}
}
