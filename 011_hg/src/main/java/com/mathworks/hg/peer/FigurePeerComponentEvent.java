/*
 * Carries a component resize or move notification with three window rectangles, a special ID and a
 * flag saying whether the user resize callback should fire, and can merge with a newer queued
 * event through coalesce. The constructor hands specialID to the superclass but then overwrites
 * the AWT id with COMPONENT_RESIZED_MOVED, so the kind of change is kept only in fSpecialID.
 * coalesce returns the event to keep, or null to keep both.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.HGSendPollable;
import com.mathworks.jmi.bean.Coalesceable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

/** Component event that can be coalesced with later ones. */
public class FigurePeerComponentEvent extends ComponentEvent 
    implements Coalesceable, HGSendPollable {

    /**
     * Package-visible and not final; each constructor copies its current value into the event's
     * id.
     */
    static int COMPONENT_RESIZED_MOVED = 7000;
    
    /**
     * Kept apart from id because id is overwritten; coalesce may rewrite it on the newer event.
     */
    private int fSpecialID;
    private Rectangle fWindowRect;
    private Rectangle fWindowOuterRect;
    private Rectangle fWindowDrawableRect;
    private boolean fFireUserResizeFcn = true;
        
    private boolean fFinished = false;
         
    public FigurePeerComponentEvent(Component source, int specialID, Rectangle windowRect, Rectangle windowOuterRect, Rectangle windowDrawableRect, boolean nativeCall) {
        super(source, specialID);
        
        fSpecialID = specialID;
        // Override super
        id = COMPONENT_RESIZED_MOVED;
        fWindowRect = windowRect;
        fWindowOuterRect = windowOuterRect;
        fWindowDrawableRect = windowDrawableRect;
        // The true initializer above is always replaced by this argument.
        fFireUserResizeFcn = nativeCall;
    }
    
    public int getSpecialID() {
        return fSpecialID;
    }
    public Rectangle getWindowRect () {
        return fWindowRect;
    }
    public Rectangle getWindowOuterRect () {
        return fWindowOuterRect;
    }
    public Rectangle getWindowDrawableRect () {
        return fWindowDrawableRect;
    }
    public boolean getFireResizeFcn () {
        return fFireUserResizeFcn;
    }
    
    public boolean isFinished() {
        return fFinished;
    }
    public void setFinished(boolean finished) {
        fFinished = finished;
    }
    
    
    /**
     * Pairs by special ID: old 100 with new 100 or 101, and old 101 with new 101, return the newer
     * event unchanged; old 101 with new 100 returns the newer event relabelled 101, so once 101 is
     * queued it survives later merges. Any other pair, or an argument of another type, returns
     * null.
     */
    public Object coalesce(Object _newEvent) {
        if (_newEvent instanceof FigurePeerComponentEvent) {
            FigurePeerComponentEvent newEvent = (FigurePeerComponentEvent)_newEvent;
            
            int newID = newEvent.getSpecialID();
            int oldID = getSpecialID();
            

            switch (oldID) {
            case 100: 
                switch (newID) {
                case 100:
                case 101:
                    // accept as a valid coalesce
                    return newEvent;
                }
                break;
        
            case 101: 
                switch (newID) {
                case 100: 
                    // Keep the older event's ID so it is not lost.
                    newEvent.fSpecialID = 101;
                    return newEvent;
                case 101:
                    return newEvent;
                }
                break;
            }
        }
        
        
        // Otherwise, let the next event be placed on the AWT queue.
        return null;
    }
}
