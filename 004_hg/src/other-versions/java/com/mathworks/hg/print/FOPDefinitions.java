/*
 * Holds one shared output definition each for PDF, and for PostScript and EPS at language levels 3
 * and 2; each gives the VectorHelperDefinition constructor a different combination of flags. When
 * asked for a strategy, each definition returns a new FOP vector strategy of its format, passing
 * its language level where the format has one. The definitions are built once when the class
 * loads, and each accessor returns the same object on every call.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

public class FOPDefinitions {

    private static class FOPPDFDefinition extends VectorHelperDefinition {
        public FOPPDFDefinition() {
            super(true, true, false);
        }

        public VectorStrategy createStrategy(MPrintJob printJob) {
            return new FOPPDFVectorStrategy();
        }
    }

    private static class FOPPSDefinition extends VectorHelperDefinition {
        /**
         * Default of 3 is replaced by the constructor argument.
         */
        int fLanguageLevel = 3;

        public FOPPSDefinition(int languageLevel) {
            super(false, true, false);
            fLanguageLevel = languageLevel;
        }

        public VectorStrategy createStrategy(MPrintJob printJob) {
            return new FOPPSVectorStrategy(fLanguageLevel);
        }
    }

    private static class FOPEPSDefinition extends VectorHelperDefinition {
        int fLanguageLevel = 3;

        public FOPEPSDefinition(int languageLevel) {
            super(true, false, false);
            fLanguageLevel = languageLevel;
        }

        public VectorStrategy createStrategy(MPrintJob printJob) {
            return new FOPEPSVectorStrategy(fLanguageLevel);
        }
    }

    /**
     * Created once at class load; PS2 and EPS2 differ from PS3 and EPS3 only in the language level
     * passed on.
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
