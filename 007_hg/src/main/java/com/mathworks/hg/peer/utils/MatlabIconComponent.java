package com.mathworks.hg.peer.utils;

/**
 * interface for components that support MatlabIcons.
 *
 */
public interface MatlabIconComponent {
    
    /*
     * true if the icon should be drawn
     */
    public boolean isIconDrawable();
}
