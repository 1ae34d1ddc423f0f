package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.PlatformInfo;

import java.awt.LayoutManager;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/**
 * Focus cycle root panel laid out with a FigureLayout.
 */
public class FigureComponentContainer extends MJPanel {
    
    private boolean fIsLightWeight;
    
    private static Class sContainerClass;
    private static Method sContainer_setFocusTraversalPolicyProviderMethod = null;
    static {
        
        // setFocusTraversalPolicyProvider is only looked up on Java 6 and later,
        // via reflection, and is enabled only if it was found.
        try {
            // The lookup is reflective so this class still loads on runtimes whose Container lacks
            // the method; any failure leaves the Method null and the constructor skips the call.
            if ( PlatformInfo.getVersion() >= 6 ) {
                sContainerClass = Class.forName( "java.awt.Container" );
                sContainer_setFocusTraversalPolicyProviderMethod = sContainerClass.getDeclaredMethod("setFocusTraversalPolicyProvider",
                        new Class[]{boolean.class});
            }
        }
        catch (Exception e) {
            // Do nothing since Method's will be null from above
        }
    }
    
    public FigureComponentContainer(boolean inIsLightWeight) {
        fIsLightWeight = inIsLightWeight;
        setLayout(new FigureLayout());
        setOpaque(false);
        setFocusCycleRoot(true);
        // Only the boolean constructor sets up focus traversal; the LayoutManager constructor
        // leaves the panel as a plain container.
        if( null != sContainer_setFocusTraversalPolicyProviderMethod ) {
            try {
                sContainer_setFocusTraversalPolicyProviderMethod.invoke(this, new Object[]{true});
            }
            catch (Exception x) {
                // DO NOTHING
            }
        }
        // The policy is installed after the panel is made a focus cycle root, so traversal inside
        // the panel follows this policy.
        setFocusTraversalPolicy( FigureFocusTraversalPolicyFactory.getPolicy(1) );
    }

    public FigureComponentContainer( LayoutManager inLayout ) {
        super( inLayout );
    }
    
    //Runs the UI update on the event dispatch thread.
    public void updateUI() {
        Runnable setUI = new Runnable() {
            public void run() {
                FigureComponentContainer.super.updateUI();
            }
        };
        // On the event thread the update runs at once; from any other thread it is queued, so the
        // UI may not be updated when this returns.
        if (SwingUtilities.isEventDispatchThread()) {
            setUI.run();
        }
        else SwingUtilities.invokeLater(setUI);
    }
    
    @Override
    public boolean isOptimizedDrawingEnabled() {
        // A lightweight container returns false so Swing does not assume its children never
        // overlap when painting.
        if (fIsLightWeight)
            return false;
        else
            return true;
    }
}
