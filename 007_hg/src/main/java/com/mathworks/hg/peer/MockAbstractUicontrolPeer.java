/*
 * Minimal AbstractUicontrolPeer subclass whose component is a plain JButton and whose listener
 * hooks do nothing.
 */
package com.mathworks.hg.peer;

import javax.swing.JButton;

public class MockAbstractUicontrolPeer extends AbstractUicontrolPeer

{

    protected void createComponent()
    {
        fComponent = new JButton();
    }
    





    protected void addUicontrolActionListeners()
    {
    }
    





    protected void removeUicontrolActionListeners()
    {
    }

}
