package com.mathworks.hg.peer;

public enum ShowClientState {
    /**
     * NOT_SET is the only invalid state; its getters trip their assertions.
     */
    NOT_SET(false, false, false),
    SHOW_ENABLED(true, true, false),
    SHOW_DISABLED(true, false, false),
    SHOW_DISABLED_FOR_PRINT(true, false, true);

    private final boolean fPrinting;    
    
    /**
     * <code>true</code> if an instance should be considered valid.
     */
    private final boolean fValid;
    
    /** 
     * <code>true</code> if becoming visible should cause a show() to be called on its client.
     */
    private boolean fShowEnabled;


    ShowClientState(boolean aValid, boolean aShowEnabled, boolean aPrinting) {

        fValid = aValid;
        fShowEnabled = aShowEnabled; 
        fPrinting = aPrinting;
        
    }

    /**
     * Must only be called on a valid state.
     */
    public boolean isShowEnabled() {
        assert fValid;

        return fShowEnabled;

    }

    public boolean isPrinting() {
        assert fValid;

        return fPrinting;
    }

    public boolean isValid() {

        return fValid;

    }

}
