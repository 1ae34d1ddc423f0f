package com.mathworks.hg.peer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

//Container for ancestor listener and associated code.  Use this class
//to listen for changes in containment of a component and
//to notify a size listener
public class FigureJavaComponentListener implements AncestorListener {

    /**
     * Index values 0 to 3 double as the array indexes, so MIN_CONSTRAINT and NORTH_CONSTRAINT
     * share 0 and MAX_CONSTRAINT is WEST.
     */
    private static final int ARRAY_SIZE = 4;         //Bigger than max and min
    public static final int MIN_CONSTRAINT = 0;      //Array min
    public static final int NORTH_CONSTRAINT = 0;    //North
    public static final int SOUTH_CONSTRAINT = 1;    //South
    public static final int EAST_CONSTRAINT = 2;     //East
    public static final int WEST_CONSTRAINT = 3;     //West
    public static final int MAX_CONSTRAINT = 3;      //Array max
    
    //Target component being listened to
    private JComponent fComp = null;

    //Type of target AWT Component
    int type = -1;

    //Semantics are a listener to a listener
    private FigureJavaComponentSizeListener fComponentSizeListener;
    
    /**
     * Constructor.
     * @param inType
     * @param inComponentSizeListener
     */
    public FigureJavaComponentListener(int inType, FigureJavaComponentSizeListener inComponentSizeListener) {
        type = inType;
        fComponentSizeListener = inComponentSizeListener;
    }

    /**
     * Convenience method to create a set of component references
     * @return 1 reference for each possible listener
     */
    static public Component[] createComponentArray(){ 
        return new Component[ARRAY_SIZE];  
    } 

    /**
     * Convenience method to create a set of dimension references
     * @return 1 reference for each possible listener
     */
    static public Dimension[] createDimensionArray(){ 
        return new Dimension[ARRAY_SIZE];  
    } 

    /**
     * Convenience method to create a set of component listeners, one for each constraint
     * @param inComponentSizeListener
     * @return array of FigureJavaComponentListener objects
     */
    static public FigureJavaComponentListener[] createComponentListeners( FigureJavaComponentSizeListener inComponentSizeListener ) {
        FigureJavaComponentListener[] tmpComponentListener = new FigureJavaComponentListener[ARRAY_SIZE]; 
        // Each listener's type equals its index, so listener i reports changes for constraint i.
        for (int i=MIN_CONSTRAINT; i <= MAX_CONSTRAINT; i++) {
            tmpComponentListener[i] = new FigureJavaComponentListener(i, inComponentSizeListener);
        }
        return tmpComponentListener;
    }
    
    /**
     * Configure listener with the target object
     * @param inTarget new target component
     */
    public void setTarget(Component inTarget) {
        // A component that is not a JComponent leaves the old target in place when assertions are
        // off.
        if (inTarget == null) {
            fComp = null;
        } else if (inTarget instanceof JComponent) {
            fComp = (JComponent)inTarget;
        } else {
            assert false;
        }
    }
      
    /**
     * Compute the margin of the visible component at the supplied index
     * @param inComponents array containing components
     * @param inSizes array of last known sizes for each component index
     * @param inIndex index to check
     */
    public static int getComponentMargin( Component[] inComponents, Dimension[] inSizes, int inIndex) {
        return getComponentMargin(inComponents, inSizes, inIndex, false);
    }
    
    /**
     * Compute the margin associated with this component.  If the
     * includeInvisible boolean is set to false, and an invisible component is found at the supplied
     * index,  0 is returned.  Setting the include invisible boolean to true computes the margin
     * even for an invisible component at the supplied index.  
     * @param inComponents array containing components
     * @param inSizes array of last known sizes for each component index
     * @param inIndex index to check
     * @param includeInvisible compute the margin from the last known size even if the component has become invisible
     * @return how long the component extends in pixels
     */
    public static int getComponentMargin( Component[] inComponents, Dimension[] inSizes, int inIndex, boolean includeInvisible) {
        int tmpMargin = 0;
        
        //Check arguments
        if (inComponents == null || inSizes == null) return tmpMargin;
        // A null array or an index outside 0 to 3 gives a margin of 0 instead of an exception.
        if (inIndex < MIN_CONSTRAINT || inIndex > MAX_CONSTRAINT) return tmpMargin;

        //Check if container component should be computed
        Component tmpTarget = inComponents[inIndex];
        // inSizes[inIndex] may be null; in that case the preferred size is used.
        if (tmpTarget != null && ( tmpTarget.isVisible() || includeInvisible ) ) tmpMargin = getMarginFromComponent(inIndex, tmpTarget, inSizes[inIndex]);

        return tmpMargin;
    }
    
    /**
     * Determine what the current margin associated with a particular anchors should be.
     * @param inType what type it is
     * @param inTarget component
     * @param inDimension if null or a dimension is zero, use the preferred size
     * @return margin the component is intended to extend
     */
    public static int getMarginFromComponent(int inType, Component inTarget, Dimension inDimension) {
        int tmpMargin = 0;
        Dimension tmpDimension = inDimension;

        // A zero width or height counts as not laid out yet, so the preferred size is used; for
        // example a 0x40 size on a NORTH component gives the preferred height, not 40.
        if ((null == tmpDimension) || (tmpDimension.width == 0) || (tmpDimension.height == 0)) {
            tmpDimension = inTarget.getPreferredSize();
        }

        switch(inType) {
            case NORTH_CONSTRAINT:
            case SOUTH_CONSTRAINT:
                tmpMargin = (int) tmpDimension.getHeight();
                break;
            
            case WEST_CONSTRAINT:    
            case EAST_CONSTRAINT:
                tmpMargin = (int) tmpDimension.getWidth();
                break;

            default:
                throw new AssertionError( inType );
        }
        return tmpMargin;
    }
    
    /**
     * Convenience method to get the index associated with a given constraint
     */
    static public int getComponentIndexFromConstraint( String inRegion ) {
        // The region is compared with equals, so a null region throws NullPointerException.
        int idx = -1;
        if (inRegion.equals(BorderLayout.NORTH)) idx = NORTH_CONSTRAINT;
        else if (inRegion.equals(BorderLayout.WEST)) idx = WEST_CONSTRAINT;
        else if (inRegion.equals(BorderLayout.SOUTH)) idx = SOUTH_CONSTRAINT;
        else if (inRegion.equals(BorderLayout.EAST)) idx = EAST_CONSTRAINT;
        else { assert false; }
        
        // Also throws with assertions off, so an unknown region never returns -1.
        if ( idx == -1 ) throw new AssertionError( idx );
                
        return idx;
    }
    
    /**
     * Return constraint associated with type
     */
    static public String getString(int inType) {
        String tmp = "";
        switch(inType) {
        case NORTH_CONSTRAINT: tmp = BorderLayout.NORTH; break;
        case SOUTH_CONSTRAINT: tmp = BorderLayout.SOUTH; break;
        case EAST_CONSTRAINT:  tmp = BorderLayout.EAST;  break;
        case WEST_CONSTRAINT:  tmp = BorderLayout.WEST;  break;
        default: throw new Error("Unrecognized component type");
        }
        return tmp;
    }        

    //Convenience method to find out which component constraint the component corresponds to. 
    //Returns -1 if it is not found. 
    static public int getComponentIndex(Component inComponent, Component[] inComponents ) {
        int returnVal = -1;
    
        if (inComponents == null || inComponent == null) {
            return returnVal;
        }
        
        // Compares by identity and returns the first matching index.
        for (int i=MIN_CONSTRAINT; i <= MAX_CONSTRAINT; i++) {
            if (inComponent == inComponents[i]) {
                returnVal = i;
                break;
            }
        }       
        return returnVal;
    }

    //Notify the size listener of the target's margin
    private void doResize(boolean added) {
        // fComp must be set by setTarget before the listener is registered, otherwise this throws
        // NullPointerException.
        Dimension dim = fComp.getSize();
        int size = getMarginFromComponent(type, fComp, dim);
        fComponentSizeListener.componentChanged(added, type, size);
    }  
    
    public void ancestorAdded(AncestorEvent e) { doResize(true); }
    public void ancestorRemoved(AncestorEvent e) { doResize(false); }
    /**
     * A move does not change the margin, so no size is reported.
     */
    public void ancestorMoved(AncestorEvent e) { /* do nothing, no reason to resize */ }

    /**
     * Required interface for any listener to invoke
     */
    public interface FigureJavaComponentSizeListener {
        /**
         * type is one of the constraint indexes 0 to 3 and size is the margin in pixels; added is
         * false when the component is removed from its ancestor.
         */
        void componentChanged( boolean added, int type, int size );
    } 

}
