package com.mathworks.hg.peer;

import com.mathworks.hg.peer.ui.borders.TitledBorder;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;

/**
 * This factory creates objects that can act as common containers of UI components,
 * Figure components, etc. While the containers serve the same function, they are
 * implemented as lightweight or heavyweight for different reasons depending on
 * their needs, and these are hidden behind a common interface.
 *
 */
public class HeavyweightLightweightContainerFactory
{
    // This class should not be instantiated
    private HeavyweightLightweightContainerFactory() { }

    public static Container getUIComponentContainer(UIComponentParent parent)
    {
        assert parent !=null;
        return getUIComponentContainer(parent.useLightWeightContainer());
    }
    
    /**
     * Create a new container that hosts a UIComponent.
     * @param isLightWeight decides whether to create a light weight or a heavyweight container
     * @return Container of the requested type. Always {@link UIComponentHost}.
     * 
     */
    public static Container getUIComponentContainer(boolean isLightWeight)
    {
        Container newJPanel = null;

        //Construct the new Jpanel.
        if (isLightWeight)
        {
            //Regular JPanel
            newJPanel = new UIComponentLightweightContainer();
        }
        else
        {
            //AWT panel
            newJPanel = new UIComponentHeavyweightContainer();
        }

        return newJPanel;
    }

    /**
     * Get the FigurePanelContainer to use for {@link FigurePanel}.
     * @param isLightWeight decides the type of the returned object. true for
     *          a lightweight container, false for heavyweight.
     * @return FigurePanelContainer implementation of the requested type. Always {@link FigurePanelContainer}.
     *      Namely FigurePanelContainerLight or FigurePanelContainerHeavy.
     */
    public static Container getFigurePanelContainer(boolean isLightWeight)
    {
        Container newContainer = null;

        if (isLightWeight)
        {
            FigurePanelContainerLight newFigurePanelContainer = new FigurePanelContainerLight();
            // Only the light container records the lightweight flag; its printAll depends on it.
            newFigurePanelContainer.setLightweight(isLightWeight);
            newFigurePanelContainer.setFigureContainer(true);
            newContainer = newFigurePanelContainer;
        }
        else
        {
            FigurePanelContainerHeavy newFigurePanelContainer = new FigurePanelContainerHeavy();
            newFigurePanelContainer.setFigureContainer(true);
            newContainer = newFigurePanelContainer;
        }

        return newContainer;
    }
    
    /**
     * Create a new container that hosts a UIPanel. Always {@link UIPanelHost}.
     */
    public static Container getUIPanelContainer(boolean isLightWeight)
    {
        Container newJPanel = null;

        //Construct the new Jpanel.
        if (isLightWeight)
        {
            //Regular JPanel
            newJPanel = new UIPanelLightweightContainer();
        }
        else
        {
            //AWT panel
            newJPanel = new UIPanelHeavyweightContainer();
        }

        return newJPanel;
    }
    
    /**
     * Get the container to be used as the activeX control container
     * 
     * @return ActiveXCanvas object
     */
    public static ActiveXCanvas getActiveXContainer(final UIComponentParent parent)
    {
        ActiveXCanvas container = new ActiveXCanvas(parent){

            public void reshape(int x, int y, int w, int h)
            {
                // Before reshape the parent is invalidated unless the mode is after-only; after
                // reshape unless the mode is before-only. NONE passes both checks here but
                // usePaintingIssueWorkaround then does nothing.
                if(getUseWorkaround() != WORKAROUND_AFTER_RESHAPE)
                    usePaintingIssueWorkaround(this);
                super.reshape(x, y, w, h);
                if(getUseWorkaround() != WORKAROUND_BEFORE_RESHAPE)
                    usePaintingIssueWorkaround(this);
            }
            
        };
            
        return container;
    }
    
    
    //Painting issue workaround: the component's parent is invalidated
    //before and/or after the component is reshaped, depending on the mode.
    static final int WORKAROUND_NONE = 0;
    static final int WORKAROUND_BEFORE_RESHAPE = 1;
    static final int WORKAROUND_AFTER_RESHAPE = 2;
    
    static void usePaintingIssueWorkaround(Component c)
    {
        // Hidden or parentless components are skipped; only the parent is invalidated, no layout
        // is run here.
        if(getUseWorkaround() != WORKAROUND_NONE && c != null && c.isVisible())
        {
            Container parent = c.getParent();
            if(parent != null)
            {
                parent.invalidate();
            }
        }
    }

    /**
     * Shared by all containers built here; a change through setUseWorkaround affects every later
     * reshape. Values other than the three constants act like NONE = 0 for neither check, so both
     * before and after run.
     */
    static private int sUseWorkaround = WORKAROUND_BEFORE_RESHAPE;
    
    public static void setUseWorkaround(int _sUseWorkaround)
    {
        sUseWorkaround = _sUseWorkaround;
    }
    public static int getUseWorkaround()
    {
        return sUseWorkaround;
    }
    
    ////////////////////////////////////////////////////////////////////
    //***** Implementation of inner classes */
    ////////////////////////////////////////////////////////////////////
    public interface UIPanelHost{}
    
    /**
     * Common interface for containers that can host UIComponents
     */
    public interface UIComponentHost{ }

    /**
     * Light weight container (usually a JPanel) for UI components.
     */
    public static class UIComponentLightweightContainer extends MJPanel implements UIComponentHost
    {
        public UIComponentLightweightContainer()
        {
            super(new BorderLayout());
            setOpaque(false);
        }
    }
    
    /**
     * Light weight container (usually a JPanel)
     */
    public static class UIPanelLightweightContainer extends MJPanel implements UIPanelHost
    {
        @Override
        public Dimension getPreferredSize()
        {
            //Handle resize
            return getSize();            
        }
        
        @Override
        public void printAll(Graphics graphics)
        {
            super.printAll(graphics);
            PrintHelper.printAllComponents(this, graphics);
        }
    }

    
    public static class UIPanelHeavyweightContainer extends Panel implements UIPanelHost, FigurePrintable, FigurePanelContainer
    {
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();
        private boolean fPrintUI;
        private boolean fDebug;
        private boolean fFigureContainer;
        private boolean fComponentContainer;
   
        public void setPrintUI(boolean printUI)
        {
            fPrintUI = printUI;
        }

        public void setDebug(boolean debug)
        {
            fDebug = debug;
        }

        @Override
        public Exception printFigurePanel(Graphics graphics, boolean printUI, boolean debug)
        {
            fPrintUI = printUI;
            fDebug = debug;
            FigurePanelContainerPrinter printer = 
                new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer);
            return printer.printFigurePanel(graphics, printUI, debug);
        }

        @Override
        public Container getTargetContainer()
        {
            return this;
        }

        @Override
        public void setFigureContainer(boolean fFigureContainer)
        {
            this.fFigureContainer = fFigureContainer;
        }

        @Override
        public void setComponentContainer(boolean fComponentContainer)
        {
            this.fComponentContainer = fComponentContainer;
        }
        
        /**
         * Preferred size is the current size, so a layout never resizes this container on its own.
         */
        @Override
        public Dimension getPreferredSize()
        {
            // Handle resize.
            return getSize();
        }
        
        //Paint directly, skipping the background clear of the default update.
        @Override
        public void update(Graphics g)
        {
            paint(g);
        }
        
        @Override
        public Component getComponent(final int n)
        {
            return fPrintableContainerUtility.getComponent(super.getComponent(n));
        }
        
        /** see {@link PrintableContainerUtility} for a comment on printing. 
         */
        @Override
        public void print(Graphics graphics)
        {
            // Reset in finally so a failed print does not leave the swap on for normal painting.
            fPrintableContainerUtility.setPrinting(true);
            try
            {
                super.print(graphics);
            }
            finally
            {
                fPrintableContainerUtility.setPrinting(false);
            }
        }

        /** see {@link PrintableContainerUtility} for a comment on printing. 
         */
        @Override
        public void printAll(final Graphics graphics)
        {
            // printAll ignores the super implementation and prints only through the z-order
            // printer with the stored print UI and debug flags.
            FigurePanelContainerPrinter printer = new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer);
            printer.printFigurePanel(graphics, fPrintUI, fDebug); 
        }
    }
    
    /**
     * Heavy weight container (usually an AWT component) for UI components
     */
    public static class UIComponentHeavyweightContainer extends Panel implements UIComponentHost
    {
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();

        public UIComponentHeavyweightContainer()
        {
            super(new BorderLayout()); 
        }

        public void reshape(int x, int y, int w, int h)
        {
            if(getUseWorkaround() != WORKAROUND_AFTER_RESHAPE)
                usePaintingIssueWorkaround(this);
            super.reshape(x, y, w, h);
            if(getUseWorkaround() != WORKAROUND_BEFORE_RESHAPE)
                usePaintingIssueWorkaround(this);
        }
        

        @Override
        public Component getComponent(final int n)
        {
            return fPrintableContainerUtility.getComponent(super.getComponent(n));
        }
        
        
        /** see {@link PrintableContainerUtility} for a comment on printing. 
         */
        @Override
        public void print(Graphics graphics)
        {
            fPrintableContainerUtility.setPrinting(true);
            try
            {
                super.print(graphics);
            }
            finally
            {
                fPrintableContainerUtility.setPrinting(false);
            }
        }

        /** see {@link PrintableContainerUtility} for a comment on printing. 
         */
        @Override
        public void printAll(final Graphics graphics)
        {
            super.printAll(graphics);
        }
        
    }
    
    /**
     * Receives print options (print UI, debug) passed down through the figure
     * panel's component hierarchy.
     */

    public interface FigurePrintable
    {
        public void setPrintUI(boolean printUI);
        public void setDebug(boolean debug);
    }
 
    /**
     * Container used in the FigurePanel
     */
    public static class FigurePanelContainerLight extends MJPanel implements FigurePanelContainer, FigurePrintable
    {
        private boolean fLightweight;
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();
        private boolean fPrintUI;
        private boolean fDebug;
        private boolean fFigureContainer;
        private boolean fComponentContainer;
        
        public void setPrintUI(boolean printUI)
        {
            fPrintUI = printUI;
        }

        public void setDebug(boolean debug)
        {
            fDebug = debug;
        }
        
        void setLightweight(boolean lightweight)
        {
            fLightweight = lightweight;
        }

        @Override
        public void setFigureContainer(boolean fFigureContainer)
        {
            this.fFigureContainer = fFigureContainer;
        }

        @Override
        public void setComponentContainer(boolean fComponentContainer)
        {
            this.fComponentContainer = fComponentContainer;
        }
        
        @Override
        public Dimension getPreferredSize()
        {
            //Handle resize
            return getSize();            
        }
        
        @Override
        public Exception printFigurePanel(Graphics graphics, boolean printUI, boolean debug)
        {
            fPrintUI = printUI;
            fDebug = debug;
            FigurePanelContainerPrinter printer = new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer);
            return printer.printFigurePanel(graphics, printUI, debug);
        }

        @Override
        public Container getTargetContainer()
        {
            return this;
        }

        @Override
        public Component getComponent(final int n)
        {
            return fPrintableContainerUtility.getComponent(super.getComponent(n));
        }
        
        
        /** see {@link PrintableContainerUtility} for a comment on printing. 
         */
        @Override
        public void printChildren(final Graphics graphics)
        {
            // The printing flag is held only for the children pass and reset in finally, so an
            // exception cannot leave getComponent swapping children.
            fPrintableContainerUtility.setPrinting(true);
            try
            {
                super.printChildren(graphics);
            }
            finally
            {
                fPrintableContainerUtility.setPrinting(false);
            }
        }
        
        /** see {@link PrintableContainerUtility} for a comment on printing. 
         */
        @Override
        public void printAll(final Graphics graphics)
        {
            // A lightweight figure container paints itself, then prints its children through the
            // z-order printer; a component container prints normally and then paints children in
            // reverse order on top.
            if (fLightweight && !fComponentContainer)
            {
                super.print(graphics);
                FigurePanelContainerPrinter printer = new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer);
                printer.printFigurePanel(graphics, fPrintUI, fDebug);
            }
            else
            {
                super.printAll(graphics);
                PrintHelper.printAllComponents(this, graphics);
            }                
        }
    }

    public static class FigurePanelContainerHeavy extends Panel implements FigurePanelContainer, FigurePrintable
    {
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();
        private boolean fPrintUI;
        private boolean fDebug;
        private boolean fFigureContainer;
        private boolean fComponentContainer;
        
        public void setPrintUI(final boolean printUI)
        {
            fPrintUI = printUI;
        }

        public void setDebug(final boolean debug)
        {
            fDebug = debug;
        }
        
        @Override
        public void setFigureContainer(final boolean figureContainer)
        {
            fFigureContainer = figureContainer;
        }
        
        @Override
        public void setComponentContainer(final boolean fComponentContainer)
        {
            this.fComponentContainer = fComponentContainer;
        }
            
        @Override
        public Dimension getPreferredSize()
        {
            // Handle resize.
            return getSize();
        }

        @Override
        //Turn off the AWT background erase.
        public void addNotify()
        {
            super.addNotify();
            FigurePanel.disableBackgroundEraseHack(this);
        }
        
        //Paint directly, skipping the background clear of the default update.
        @Override
        public void update(Graphics g)
        {
            paint(g);
        }

        @Override
        public Exception printFigurePanel(Graphics graphics, boolean printUI, boolean debug)
        {
            setPrintUI(printUI);
            setDebug(debug);
            FigurePanelContainerPrinter printer = 
                    new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer);
            return printer.printFigurePanel(graphics, printUI, debug);            
        }

        @Override
        public Container getTargetContainer()
        {
            return this;
        }

        @Override
        public Component getComponent(final int n)
        {
            return fPrintableContainerUtility.getComponent(super.getComponent(n));
        }
        
        
        /** see {@link PrintableContainerUtility} for a comment on printing. 
         */
        @Override
        public void print(Graphics graphics)
        {
            fPrintableContainerUtility.setPrinting(true);
            try
            {
                super.print(graphics);
            }
            finally
            {
                fPrintableContainerUtility.setPrinting(false);
            }
        }

        /** see {@link PrintableContainerUtility} for a comment on printing. 
         */
        @Override
        public void printAll(final Graphics graphics)
        {
            FigurePanelContainerPrinter printer = new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer);
            printer.printFigurePanel(graphics, fPrintUI, fDebug);
        }    
    }
    
    public static class PrintHelper {
        private PrintHelper(){}
        
        // Reverse order because Picture Objects that are printed later are drawn over previously drawn items
        public static void printAllComponents(final Container container, final Graphics graphics)
        {
            // Counts down from getComponentCount to 1 and reads index i - 1, so children are
            // printed last-to-first; an empty container prints nothing.
            for (int i = container.getComponentCount(); i > 0; i--)
            {
                Component component = container.getComponent(i - 1);
                // Each child gets its own Graphics translated and clipped to its bounds, disposed
                // right after so no graphics resource is kept per child.
                Graphics componentGraphics = graphics.create(component.getX(), 
                                                             component.getY(), 
                                                             component.getWidth(), 
                                                             component.getHeight() );
                component.printAll(componentGraphics);
                componentGraphics.dispose();
            }
        }
    }
    
    /**Helper for containers whose children should be swapped while printing.
     * 
     * While its container is printing, getComponent will return, in place of any
     * child that is a Container and a {@link UIComponentHost}, that child's own
     * first child, with the host's bounds applied to it.
     */
    public static class PrintableContainerUtility{
        private boolean fPrinting;
        
        /** Set to true while print() is being called on the owning container.
         */
        public void setPrinting(final boolean printing){
            fPrinting = printing;          
        }
        
        /** Returns the given component, except in one case: if
         * <code>
                fPrinting && 
                (component instanceof Container) && 
                (component instanceof UIComponentHost)
           </code>
           are all true, the <em>first child of component</em> will be returned
           instead.  This child will have had its bounds reset to those of
           component so it can be rendered properly.
           
           Containers requiring this functionality should call this method giving the result of their super implementation.
         */
        public Component getComponent(final Component component)
        {
            Component retval = component;
            // Only while printing is a UIComponentHost swapped for its first child; outside
            // printing the component passes through unchanged.
            if(fPrinting && (component instanceof Container) && (component instanceof UIComponentHost))    
            {
                //A UIComponentHost is expected to hold exactly one child.
                Container returnedComponent = (Container)component;
                // With assertions off and no children, getComponent(0) throws; with more than one
                // child all but the first are skipped.
                assert returnedComponent.getComponentCount() == 1;
                retval = returnedComponent.getComponent(0);
                // The child takes the host's bounds, so it is placed where the host is when
                // printed in the host's place.
                retval.setBounds(returnedComponent.getBounds());
            }
            return retval;
        }    
    }

    public static class FigurePanelContainerPrinter
    {
        private Container fContainer;
        /**
         * The initializer is always overwritten by the constructor; it has no effect.
         */
        private boolean fComponentContainer = true;
        private boolean fFigureContainer;
        
        FigurePanelContainerPrinter(final Container container, final boolean componentContainer, final boolean figureContainer)
        {
            fContainer = container;
            fComponentContainer = componentContainer;
            fFigureContainer = figureContainer;
        }

        //do a quick pass through figure components in the hierarchy and
        //set the printUI flag
        // only needed for figure containers.
        private static void visitChildren(final Container container, final boolean isPrintUI, final boolean isDebug)
        {
            // Recurses into every Container child, setting the flags on each FigurePrintable at
            // any depth; order does not matter here since only flags are set.
            for (int j = container.getComponentCount(); j > 0; j--)
            {
                final Component component = container.getComponent(j - 1);
                if (component instanceof FigurePrintable)
                {
                    ((FigurePrintable)component).setPrintUI(isPrintUI);
                    ((FigurePrintable)component).setDebug(isDebug);
                }
                if (component instanceof Container)
                {
                    visitChildren((Container)component, isPrintUI, isDebug);
                }
            }
        }


        // Reverse order because Picture Objects that are above 
        // eachother in the zorder need to be printed back to front.
        //
        public Exception printFigurePanel(final Graphics graphics, final boolean printUI, final boolean debug)
        {
            assert graphics instanceof Graphics2D;
            // Sized from the child count before visitChildren runs; children must not be added or
            // removed during this call or the array and the loops disagree.
            final Component[] componentsReverseZorder = new Component[fContainer.getComponentCount()];
            
            // Only figure containers push the print UI and debug flags down the hierarchy before
            // printing.
            if (fFigureContainer)
                visitChildren(fContainer, printUI, debug);
            
            
            // Creating an array where the components are sorted from highest to lowest zorder,
            // because components with a higher z-order are on the bottom and should be drawn first.
            final int componentCount = componentsReverseZorder.length;
            for (int i = componentCount; i > 0; i--) 
            {
                final Component component = fContainer.getComponent(i - 1);
                // Each component lands in the slot of its z-order, so the array is indexed by
                // z-order; this relies on z-orders covering 0..count-1 with no gaps.
                componentsReverseZorder[fContainer.getComponentZOrder(component)] = component;
            }
            

            // The error text names a known bug; only when debug is off does it add the hint to
            // rerun with -DEBUG, since with debug on the stack trace is printed anyway.
            final String errorMessage = "*** Detected known meta-file printing bug - g651078." + ((!debug) ? " Use print -DEBUG for details." : "");
            // Walks from the highest z-order index down to 0, so components at the bottom are
            // painted first and those on top last, drawing over them.
            for (int i = componentCount; i > 0; i--) 
            {
                final Component component = componentsReverseZorder[i-1];
                // In a component container only figure components and nested figure panel
                // containers may print; anything else is logged and skipped instead of drawn.
                if (fComponentContainer && !(component instanceof FigureComponent) && !(component instanceof FigurePanelContainer))                
                {
                  String info = "Unexpected component requested print: " + component;
                  DebugUtilities.logMessage(16, info, this);
                  if (debug)
                      System.out.println(info);
                }
                else if (!printUI && (component instanceof FigurePanelContainer))
                {
                    if (debug)
                    {
                        System.out.println("Not printing UI based on '-noui' flag");
                    }
                } 
                else
                {
                    //If any indexes or pointers are off, we'll just fail to print the picture,
                    //so at least the rest of printing does not fail.
                    try
                    {
                        component.printAll(graphics);
                    }
                    catch (final JavaSceneServerPeer.HGGLRuntimeException pException)
                    {    
                        return pException;
                    }
                    catch (final java.lang.IndexOutOfBoundsException pException)
                    {
                        System.out.println(errorMessage);
                        if (debug)
                        {
                            pException.printStackTrace();
                        }
                        return null;
                    }
                    catch (final java.lang.NullPointerException pException)
                    {
                        System.out.println(errorMessage);
                        if (debug)
                        {
                            pException.printStackTrace();
                        }
                        return null;
                    }
                    catch (final TitledBorder.DrawStringException pException)
                    {
                        System.out.println(errorMessage);
                        if (debug)
                        {
                            pException.printStackTrace();
                        }

                        return null;
                    }
                }       
            }
            return null;
        }
    }

    
    
}
