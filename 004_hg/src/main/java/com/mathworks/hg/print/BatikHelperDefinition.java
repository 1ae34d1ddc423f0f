/*
 * Supplies a vector helper definition whose createStrategy always returns a new Batik SVG strategy
 * and ignores the print job.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

public class BatikHelperDefinition extends VectorHelperDefinition {
     public BatikHelperDefinition() {
            super(true, false, false);
    }
	
	@Override
	public VectorStrategy createStrategy(MPrintJob printJob){
		return new BatikSVGVectorStrategy();
	}
}
