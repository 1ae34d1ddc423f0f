/*
 * Tracks one process-wide current editable component in a static field and makes sure its pending
 * edit is committed before another component takes over. Components register and clear themselves,
 * and callers can force a commit at any time.
 */
package com.mathworks.hg.peer;

public class FigureEditableComponentManager {

    public static FigureEditableComponent getFigureEditableComponent()
    {
    	return FigureEditableComponentManager.sCurrentEditableComponent;
    }
	
    public static void setCurrentEditableComponent( FigureEditableComponent aEditableComponent )
    {
    	if( aEditableComponent == null )
    		throw new Error( "use clearCurrentEdit instead." );
    	
    	// Switching to a component that is not equal to the current one commits the old one first;
    	// registering the same component again commits nothing.
    	if( null!=FigureEditableComponentManager.sCurrentEditableComponent &&
			!aEditableComponent.equals( FigureEditableComponentManager.sCurrentEditableComponent ) )
    		commitCurrentEditableComponent();
    	
    	FigureEditableComponentManager.sCurrentEditableComponent = aEditableComponent;	
    }

    public static void clearCurrentEditableComponent(FigureEditableComponent aComponent)
    {
    	if( aComponent == null )
    		throw new Error( "must not pass null to clearCurrentEdit" );
    	
    	// only the current component may clear itself
    	if( aComponent != FigureEditableComponentManager.sCurrentEditableComponent )
    		return;
    	
    	FigureEditableComponentManager.sCurrentEditableComponent = null;
    }
    
    public static void commitCurrentEditableComponent()
    {
    	commitCurrentEditableComponent( null );
    }
    
    public static void commitCurrentEditableComponent( Object aCompareObject )
    {
    	// Passing the current component itself skips the commit, and the no-argument form passes
    	// null. The current component stays registered after committing; only
    	// clearCurrentEditableComponent removes it.
    	if( null!=sCurrentEditableComponent &&
			!sCurrentEditableComponent.equals( aCompareObject ) )
    		sCurrentEditableComponent.commitEditAction();
    }
    
	
	private static FigureEditableComponent sCurrentEditableComponent = null;
}
