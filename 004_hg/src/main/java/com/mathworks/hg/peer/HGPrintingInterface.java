/*
 * Holds a component's clear-background-on-print flag, which figure printing sets from output
 * flags.
 */
package com.mathworks.hg.peer;

public interface HGPrintingInterface 
{
    public boolean getClearBackgroundOnPrint();
    public void setClearBackgroundOnPrint(boolean clear);
}
