package com.mathworks.hg.peer;

import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Static factory for the lightweight containers that hold figures, panels, UI components and
 * ActiveX canvases. It cannot be instantiated.
 */
public class HeavyweightLightweightContainerFactory 
{

    /**
     * Modes for when a reshaped ActiveX container invalidates its parent. They are stored in
     * sUseWorkaround.
     */
    static final int WORKAROUND_NONE = 0;
    static final int WORKAROUND_BEFORE_RESHAPE = 1;
    static final int WORKAROUND_AFTER_RESHAPE = 2;
    
    private HeavyweightLightweightContainerFactory() 
    {
        
    }
    
    public static Container getUIComponentContainer(UIComponentParent parent)
    {
        assert(parent != null);
        return getUIComponentContainer();
    }
    
    public static Container getUIComponentContainer()
    {
        return new UIComponentLightweightContainer();
    }
    
    public static Container getFigurePanelContainer() 
    {
        return getFigurePanelContainer(false);
    }
    
    /**
     * Marks the panel as a figure container so printing clears its background and passes output
     * flags to its children.
     */
    public static Container getFigurePanelContainer(boolean topLayer) 
    {
        FigurePanelContainerLight fpc = 
            new FigurePanelContainerLight(topLayer);
        fpc.setFigureContainer(true);
        fpc.setOpaque(true);
        return fpc;
    }
    
    public static Container getUIPanelContainer() 
    {
        return new UIPanelLightweightContainer();
    }
    
    /**
     * The reshape override calls the workaround before the reshape unless the mode is AFTER, and
     * after the reshape unless the mode is BEFORE. In the NONE mode both calls happen, but each
     * one does nothing.
     */
    public static ActiveXCanvas getActiveXContainer(UIComponentParent parent) 
    {
        return new ActiveXCanvas(parent) {
            public void reshape(int x, int y, int width, int height)
            {
                if(HeavyweightLightweightContainerFactory.getUseWorkaround() != 
                    WORKAROUND_AFTER_RESHAPE) 
                {
                    HeavyweightLightweightContainerFactory.usePaintingIssueWorkaround(this);
                }
                
                super.reshape(x, y, width, height);

                if(HeavyweightLightweightContainerFactory.getUseWorkaround() != 
                    WORKAROUND_BEFORE_RESHAPE) 
                {
                    HeavyweightLightweightContainerFactory.usePaintingIssueWorkaround(this);
                }
            }
        };
    }
    
    /**
     * Called from the ActiveX container when it's reshaped.
     */
    static void usePaintingIssueWorkaround(Component comp) {
        // Only a visible component that has a parent invalidates that parent; a null or hidden
        // component is ignored.
        if(getUseWorkaround() != WORKAROUND_NONE) {
            if (comp != null && comp.isVisible())
            {
                Container parent = comp.getParent();
                if (parent != null)
                {
                    // Mark parent invalid
                    parent.invalidate();
                }
            }
        }
    }

    /**
     * Shared by every ActiveX container; the default is to invalidate before the reshape.
     */
    private static int sUseWorkaround = WORKAROUND_BEFORE_RESHAPE;

    public static void setUseWorkaround(int useWorkaround)
    {
        sUseWorkaround = useWorkaround;
    }
    
    /**
     * Workaround flag. This is used to determine whether the ActiveX
     * container invalidates its parent when it is reshaped: never
     * (WORKAROUND_NONE), only before the reshape (WORKAROUND_BEFORE_RESHAPE),
     * or only after it (WORKAROUND_AFTER_RESHAPE).
     * @return the current workaround mode
     */
    public static int getUseWorkaround()
    {
        return sUseWorkaround;
    }
     
    public static interface UIPanelHost {
        
    }
    
    public static interface UIComponentHost {
    }

    public static class UIPanelLightweightContainer extends MJPanel implements UIPanelHost
    {
        /**
         * The preferred size is the current size, so layout keeps whatever size was set directly.
         */
        public Dimension getPreferredSize() 
        {
            return getSize();
        }
        
        /**
         * Prints this panel and its border, then prints its children explicitly, in reverse index
         * order.
         */
        public void printAll(Graphics g) 
        {
            printComponent(g);
            printBorder(g);
            
            PrintHelper.printAllComponents((Container) this, g);
        }
    }
    
    public static class UIComponentLightweightContainer extends MJPanel implements UIComponentHost 
    {
        public UIComponentLightweightContainer() {
            super();
            setLayout(new BorderLayout());
            setOpaque(false);
        }
    }
    
    public static interface FigurePrintable
    {
        /**
         * @deprecated No longer used
         */
        @Deprecated
        public void setPrintUI(boolean printUI);
        public HGOutputFlags getHGOutputFlags();
        public void setHGOutputFlags(HGOutputFlags outputFlags);
        public boolean getClearBackground();
    }
    
    /**
     * Transparent counterpart of FigurePanelContainerLight. It has the same printing support but
     * no top-layer flag and no background painting.
     */
    public static class FigureComponentContainerLight extends TransparentPanel implements FigurePanelContainer, FigurePrintable
    {
        private PrintableContainerUtility fPrintableContainerUtility = 
            new PrintableContainerUtility();
        private boolean fFigureContainer = false;
        private boolean fComponentContainer = false;
        private HGOutputFlags fFlags = new HGOutputFlags();
        
        public FigureComponentContainerLight()
        {
            // UI elements are printed by default.
            fFlags.setPrintUI(true);
        }
        
        @Deprecated
        public void setPrintUI(boolean printUI) 
        {
            fFlags.setPrintUI(printUI);
        }
        
        public HGOutputFlags getHGOutputFlags() 
        {
            return fFlags;
        }
        
        public void setHGOutputFlags(HGOutputFlags outputFlags) 
        {
            fFlags = outputFlags;
        }
        
        public boolean getClearBackground() 
        {
            return fFlags.getClearBackground();
        }
        
        /**
         * Called such that the container knows that it is a figure
         * container for the purposes of printing.
         */
        public void setFigureContainer(boolean val)
        {
            fFigureContainer = val;
        }
        
        /**
         * Called such that the container knows that it is a component
         * container for the purposes of printing only components.
         */
        public void setComponentContainer(boolean val)
        {
            fComponentContainer = val;
        }
        
        public Dimension getPreferredSize() 
        {
            return getSize();
        }

        /**
         * Stores the flags it is given, so getHGOutputFlags returns them after the print.
         */
        public Exception printFigurePanel(Graphics g, HGOutputFlags flags)
        {
            fFlags = flags;
            FigurePanelContainerPrinter printer =
                new FigurePanelContainerPrinter((Container) this, fComponentContainer, fFigureContainer);
            
            return printer.printFigurePanel(g, flags);
        }
        
        public Container getTargetContainer()
        {
            return this;
        }
        
        /**
         * While printing, a UI component host is replaced by its only child, so the child is
         * printed at the host's bounds.
         */
        public Component getComponent(int i)
        {
            return fPrintableContainerUtility.getComponent(super.getComponent(i));
        }

        /*
         * Print the children of a container. For Lightweight container
         * derived from Container, by default Container.paint() prints
         * the children only. For other non-Container derived lightweight
         * containers (ex: MJPanel), <code>printChildren</code> needs 
         * to be called to complete the printing of <code>this</code>.
         */
        public void printChildren(Graphics g)
        {
            // The finally block turns printing mode off again even if printing a child throws.
            fPrintableContainerUtility.setPrinting(true);
            try
            {
                super.printChildren(g);
            }
            finally
            {
                fPrintableContainerUtility.setPrinting(false);
            }
        }
                
        public void printAll(Graphics g) 
        {
            printComponent(g);
            printBorder(g);
            
            PrintHelper.printAllComponents((Container) this, g);
        }
    }

    /**
     * A container which supports printing of HG1 type objects such as 
     * Heavyweight and compatible ActiveX objects.
     */
    public static class FigurePanelContainerLight extends MJPanel implements FigurePanelContainer, FigurePrintable
    {
        private PrintableContainerUtility fPrintableContainerUtility =
            new PrintableContainerUtility();
        private boolean fFigureContainer = false;
        private boolean fComponentContainer = false;
        private HGOutputFlags fFlags = new HGOutputFlags();
        private boolean fIsTopLayer = false;

        public FigurePanelContainerLight(boolean topLayer)
        {
            super();
            fFlags.setPrintUI(true);
            fIsTopLayer = topLayer;
        }

        /**
         * Gets if the FigurePanel Container is being used in the top layer.
         * @return topLayer
         */
        public boolean isTopLayer()
        {
            return fIsTopLayer;
        }
        /**
         * Always reports optimized drawing as enabled, i.e. children
         * are treated as never overlapping.
         */
        public boolean isOptimizedDrawingEnabled()
        {
            return true;
        }
        
        @Deprecated
        public void setPrintUI(boolean printUI) 
        {
            fFlags.setPrintUI(printUI);
        }
        
        public HGOutputFlags getHGOutputFlags() 
        {
            return fFlags;
        }
        
        public void setHGOutputFlags(HGOutputFlags outputFlags) 
        {
            fFlags = outputFlags;
        }
        
        public boolean getClearBackground() 
        {
            return fFlags.getClearBackground();
        }
        
        /*
         * Paint the background of this one component container and
         * not recurse into children. 
         */
        public void paintBackground(Graphics g)
        {
            paintComponent(g);
        }
        
        /**
         * Called such that the container knows that it is a figure
         * container for the purposes of printing.
         */
        public void setFigureContainer(boolean val)
        {
            fFigureContainer = val;
        }
        
        /**
         * Called such that the container knows that it is a component
         * container for the purposes of printing only components.
         */
        public void setComponentContainer(boolean val)
        {
            fComponentContainer = val;
        }
        
        public Dimension getPreferredSize() 
        {
            return getSize();
        }

        public Exception printFigurePanel(Graphics g, HGOutputFlags flags)
        {
            fFlags = flags;
            FigurePanelContainerPrinter printer =
                new FigurePanelContainerPrinter((Container) this, fComponentContainer, fFigureContainer);
            
            return printer.printFigurePanel(g, fFlags);
        }
        
        public Container getTargetContainer()
        {
            return this;
        }
        
        public Component getComponent(int i)
        {
           return fPrintableContainerUtility.getComponent(super.getComponent(i));
        }
        
        /*
         * Print the children of a container. For Lightweight container
         * derived from Container, by default Container.paint() prints
         * the children only. For other non-Container derived lightweight
         * containers (ex: MJPanel), <code>printChildren</code> needs 
         * to be called to complete the printing of <code>this</code>.
         */
        public void printChildren(Graphics g)
        {
            fPrintableContainerUtility.setPrinting(true);
            try
            {
                super.printChildren(g);
            }
            finally
            {
                fPrintableContainerUtility.setPrinting(false);
            }
        }
        
        public void printAll(Graphics g) 
        {
            printComponent(g);
            printBorder(g);
            
            PrintHelper.printAllComponents((Container) this, g);
        }
    }
    
    public static class PrintHelper
    {
        private PrintHelper()
        {
            
        }
        
        /**
         * Walks from the last index down to the first. Each visible child gets a graphics copy
         * clipped and translated to its own bounds, and that copy is disposed after use.
         */
        public static void printAllComponents(Container container, Graphics g)
        {
            int n = container.getComponentCount();
            while( n > 0 )
            {
                Component comp = container.getComponent(n - 1);
                if(comp.isVisible()) 
                {
                    Graphics newGraphics = 
                        g.create(comp.getX(), comp.getY(), 
                                 comp.getWidth(), comp.getHeight());
                    comp.printAll(newGraphics);
                    newGraphics.dispose();
                }
                --n;
            }
        }
    }
    
    /*
     * Utility class which prints a UIComponentLightweightContainer in
     * place of its dependant child.
     */
    public static class PrintableContainerUtility
    {
        private boolean fPrinting = false;
        
        public void setPrinting(boolean printing)
        {
            fPrinting = printing;
        }
        
        /**
         * Swaps the component only while printing. A host is expected to hold exactly one child,
         * and that child takes the host's bounds.
         */
        public Component getComponent(Component comp)
        {
            // In print mode, replace UIComponentLightweightContainer objects 
            // with the contained child component. Everything else is passed 
            // through.
            Component newComp = comp;
            if(fPrinting && comp instanceof Container && 
               comp instanceof UIComponentHost) {
                Container container = (Container) comp;
                assert container.getComponentCount() == 1;
                newComp = container.getComponent(0);
                newComp.setBounds(container.getBounds());
            }
            
            return newComp;
        }
    }
    
    public static class FigurePanelContainerPrinter
    {
        private Container fContainer;
        private boolean fComponentContainer = true;
        private boolean fFigureContainer = false;
        
        FigurePanelContainerPrinter(Container container, boolean componentContainer, boolean figureContainer)
        {
            fContainer = container;
            fComponentContainer = componentContainer;
            fFigureContainer = figureContainer;
        }

        /**
         * Recursively sets the output flags and the clear-background setting on every descendant,
         * last index first.
         */
        private static void visitChildren(Container container, HGOutputFlags flags)
        {
            int n = container.getComponentCount();
            while( n > 0 )
            {
                Component comp = container.getComponent(n - 1);
                if(comp instanceof FigurePrintable) 
                {
                    ((FigurePrintable) comp).setHGOutputFlags(flags);
                }
                if(comp instanceof Container )
                {
                    visitChildren((Container) comp, flags);
                }
                if(comp instanceof HGPrintingInterface)
                {
                    ((HGPrintingInterface) comp).setClearBackgroundOnPrint(
                        flags.getClearBackground());
                }
                --n;
            }
        }

        /**
         * Returns the GL runtime exception when called from MATLAB and throws it otherwise. It
         * returns null on success or when a component is skipped.
         */
        public Exception printFigurePanel(Graphics g, HGOutputFlags flags)
        {
            assert(g instanceof Graphics2D);
            int n = fContainer.getComponentCount();
            
            // If the container should be taken as a full figure to print
            // clear the background once, and then pass the flags down to
            // all the children. Reset them upon completion.
            if(fFigureContainer)
            {
                if(flags.getClearBackground())
                {
                    // Assumes that a figure container is always a FigurePanelContainerLight;
                    // another type would fail here with a ClassCastException.
                    FigurePanelContainerLight figPanelContainer =
                        (FigurePanelContainerLight) fContainer;
                    figPanelContainer.paintBackground(g);
                }
                visitChildren(fContainer, flags);
            }
            
            // Use 'n' below instead of fContainer.getComponentCount to ensure
            // that things are printed the same way even if someone adds or
            // removes from within a visitor, etc. It is immutable here.
            
            // Set up an array to order the printing of the components
            // based on the zOrder.
            Component [] componentArray = new Component[n];
            // Puts each child at the slot of its z-order. Printing then goes from the highest slot
            // down, so the child with z-order 0, the topmost, is drawn last.
            for(int i = n; i > 0; i--)
            {
                Component comp = fContainer.getComponent(i-1);
                int zValue = fContainer.getComponentZOrder(comp);
                componentArray[zValue] = comp; 
            }

            for(int i = n; i > 0; i--)
            {
                Component comp = componentArray[i-1];
                
                // If for component-only printing mode, then print only if
                // the component is a descendant of FigureComponent or FigurePanelContainer.
                boolean ignoreComponent = false;
                
                if(fComponentContainer)
                {
                    if(!(comp instanceof FigureComponent))
                    {
                        if(!(comp instanceof FigurePanelContainer))
                        {
                            ignoreComponent = true;
                            String message = "Unexpected component requested print: " + comp;
                            DebugUtilities.logMessage(16, message, this);
                            if(flags.getDebugMode())
                            {
                                System.out.println(message);
                            }
                        }
                    }
                }

                if (!ignoreComponent)
                {
                    // If the -noui flag was used, then don't print UI elements
                    if(!flags.getPrintUI())
                    { 
                        if(comp instanceof FigurePanelContainer)
                        {
                            if(flags.getDebugMode())
                            {
                                System.out.println("Not printing UI based on '-noui' flag");
                            }
                            // Skipping with continue still leaves this component unprinted, and
                            // the reset in the finally block below does not run for it.
                            continue;
                        }
                    }
                    
                    boolean printed = false;
                    try
                    {
                        // In this implementation, <code>printAll</code> must be used
                        // because some of the children are lightweight containers
                        // not derived from Container (ex: MJPanel)
                        // which causes the children not to be printed.
                        comp.printAll(g);
                        printed = true;
                    }
                    catch(JavaSceneServerPeer.HGGLRuntimeException ex)
                    {
                        if (flags.getCalledFromMATLAB())
                        {
                            // Propagate error up to MATLAB.
                           return ex;
                        }
                        else
                        {
                            throw ex;
                        }
                    }
                    finally
                    {
                        // Restore the state of children in the top level container
                        // if printing of a child did not complete.
                        if(fFigureContainer && !printed) visitChildren(fContainer, new HGOutputFlags());
                    }
                }
            }
            
            // Restore the state of children in the top level container
            // after printing of the container is complete.
            if(fFigureContainer) visitChildren(fContainer, new HGOutputFlags());
            return null;
        }
    }
}
