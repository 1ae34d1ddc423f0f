/*
 * Container peers build a DefaultFigureUIChildImpl around their top-level component.
 */
package com.mathworks.hg.peer.ui;

public abstract class AbstractUIContainerPeer extends AbstractUIBasePeer {

    protected FigureUIChild createFigureChild() {
        return new DefaultFigureUIChildImpl(getTopLevelComponent());
    }

}
