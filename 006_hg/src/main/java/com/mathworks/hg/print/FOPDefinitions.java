/*
 * Holds one shared OutputHelperDefinition per FOP-based vector format, namely PDF, PostScript and
 * EPS at language levels 2 and 3. Each definition creates a new matching VectorStrategy per print
 * job, and the accessors return the same instance on every call.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

public class FOPDefinitions {

    private static class FOPPDFDefinition extends VectorHelperDefinition {
        public FOPPDFDefinition() {
          super(true, true, false);
        }

        public VectorStrategy createStrategy(MPrintJob job) {
            return new FOPPDFVectorStrategy();
        }
    }

    private static class FOPPSDefinition extends VectorHelperDefinition {
        /**
         * The default of 3 is always overwritten by the constructor argument.
         */
        int fLanguageLevel = 3;
        public FOPPSDefinition(int psLevel) {
            super(false, true, false);

            fLanguageLevel = psLevel;
        }

        public VectorStrategy createStrategy(MPrintJob job) {
            // Grayscale is read from the job when the strategy is created, so each job gets its
            // own setting while the definition stays shared.
            return new FOPPSVectorStrategy(fLanguageLevel, job.isGrayscale());
        }
    }

    private static class FOPEPSDefinition extends VectorHelperDefinition {
        int fLanguageLevel = 3;
        public FOPEPSDefinition(int psLevel) {
            super(true, false, false);
            fLanguageLevel = psLevel;
        }

        public VectorStrategy createStrategy(MPrintJob job) {
            return new FOPEPSVectorStrategy(fLanguageLevel, job.isGrayscale());
        }
    }

    /**
     * Built once during class initialization and shared by every caller of the accessors below.
     */
    private static OutputHelperDefinition sPDF = new FOPPDFDefinition();
    private static OutputHelperDefinition sPS3 = new FOPPSDefinition(3);
    private static OutputHelperDefinition sPS2 = new FOPPSDefinition(2);
    private static OutputHelperDefinition sEPS3 = new FOPEPSDefinition(3);
    private static OutputHelperDefinition sEPS2 = new FOPEPSDefinition(2);

    public static OutputHelperDefinition PDF() {
        return sPDF;
    }

    public static OutputHelperDefinition PS3() {
        return sPS3;
    }

    public static OutputHelperDefinition PS2() {
        return sPS2;
    }

    public static OutputHelperDefinition EPS3() {
        return sEPS3;
    }

    public static OutputHelperDefinition EPS2() {
        return sEPS2;
    }
}
