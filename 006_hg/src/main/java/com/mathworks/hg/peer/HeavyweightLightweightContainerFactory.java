package com.mathworks.hg.peer;

import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class HeavyweightLightweightContainerFactory
{
    public static Container getUIComponentContainer(final UIComponentParent parent)
    {
        // The parent is only checked under assertions; it plays no part in the container that is
        // built.
        assert parent!=null;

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
     * A figure panel is always created as a figure container and opaque, so the printer paints its
     * background and pushes output flags down to its children.
     */
    public static Container getFigurePanelContainer(final boolean topLayer)
    {
        FigurePanelContainerLight fpcl = new FigurePanelContainerLight(topLayer);

        fpcl.setFigureContainer(true);
        fpcl.setOpaque(true);

        return(fpcl);
    }

    public static Container getUIPanelContainer()
    {
        return new UIPanelLightweightContainer();
    }

    public static ActiveXCanvas getActiveXContainer(final UIComponentParent parent)
    {
        // The workaround runs either before or after the reshape, never both. With NONE set it is
        // called on both sides but does nothing.
        ActiveXCanvas axc = new ActiveXCanvas(parent)
        {
            public void reshape(int x, int y, int width, int height)
            {
                // unless we've set up to work around at this point in the reshape,
                //  do so now
                if (getUseWorkaround() != WORKAROUND_AFTER_RESHAPE) {
                    // With BEFORE_RESHAPE (the default) the parent is invalidated before the
                    // bounds change.
                    usePaintingIssueWorkaround(this);
                }

                super.reshape(x, y, width, height);

                // unless we've set up to work around at this point in the reshape,
                //  do so now
                if (getUseWorkaround() != WORKAROUND_BEFORE_RESHAPE) {
                    // With AFTER_RESHAPE the parent is invalidated once the new bounds are in
                    // place.
                    usePaintingIssueWorkaround(this);
                }
            }
        };

        return(axc);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // WORKAROUND FOR PAINTING ISSUE
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * This value is a flag instructing us to not use the painting issue
     * workaround (see getActiveXContainer above).
     */
    static final int WORKAROUND_NONE = 0;

    /**
     * This value is a flag instructing us to use the painting issue
     * workaround before calling
     * {@link java.awt.Component#reshape(int, int, int, int) reshape} on our
     * {@link java.awt.Canvas}.
     */
    static final int WORKAROUND_BEFORE_RESHAPE = 1;

    /**
     * This value is a flag instructing us to use the painting issue
     * workaround after calling
     * {@link java.awt.Component#reshape(int, int, int, int) reshape} on our
     * {@link java.awt.Canvas}.
     */
    static final int WORKAROUND_AFTER_RESHAPE = 2;

    /**
     * This is a switch that can be turned on and off. By default, we use
     * {@link #WORKAROUND_BEFORE_RESHAPE}. Set to other enum values  e.g.
     * {@link #WORKAROUND_AFTER_RESHAPE},
     * {@link #WORKAROUND_NONE} to investigate behaviors.
     */
    private static int sUseWorkaround = WORKAROUND_BEFORE_RESHAPE;

    /**
     * Sets the function the painting issue workaround should use.
     * @param useWorkaround new workaround type
     */
    public static void setUseWorkaround(final int useWorkaround)
    {
        // No range check is made here. A value other than the three constants still works: it runs
        // the workaround on both sides of the reshape, like NONE, but here invalidate() does get
        // called.
        sUseWorkaround = useWorkaround;
    }

    /**
     * Gets the current painting issue workaround type.
     * @return workaround type
     */
    public static int getUseWorkaround()
    {
        return sUseWorkaround;
    }

    /**
     * Invalidates the parent of a visible component so that the repaint
     * machinery treats it as needing a repaint and the component gets
     * painted in its current location.
     * @param comp the canvas
     */
    static void usePaintingIssueWorkaround(final Component comp)
    {
        // Hidden components, components without a parent, and null are ignored, so the method is
        // safe to call at any point in a reshape.
        if (getUseWorkaround()!=WORKAROUND_NONE)
        {
            // only visible components need the workaround
            if ((comp != null) && comp.isVisible())
            {
                final Container parent = comp.getParent();

                // if we have a parent
                if (parent != null)
                {
                    // this will force the repaint machinery to think something
                    //  is invalidated
                    parent.invalidate();
                }
            }
        }
    }

    /**
     * Private constructor: the class only has static factories and nested types.
     */
    private HeavyweightLightweightContainerFactory()
    {
        // Intentionally unimplemented to force users to get one of the containers
        // through a getXYZContainer() call
    }

    ///////////////////////////////////////////////////////////////////////////////
    // LIGHTWEIGHT CONTAINERS
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Marker for containers that host a single UI component.
     */
    public interface UIComponentHost
    {
    }

    public interface UIPanelHost
    {
    }

    /**
     * Implemented by figure containers so the printer can hand them the output flags before a
     * print and reset them afterwards.
     */
    public static interface FigurePrintable
    {
        @Deprecated
        void setPrintUI(boolean b);
        HGOutputFlags getHGOutputFlags();
        void setHGOutputFlags(HGOutputFlags o2PFlags);
        boolean getClearBackground();
    }


    /**
     * Utility class supporting printing operations for FigureComponentContainerLight
     * and FigurePanelContainerLight.
     */
    public static class PrintableContainerUtility
    {

        /**
         * We need to see if we're printing... if so, get the child of the
         * UIComponentLightweight and print that in its place so we don't have
         * an extra level of hierarchy.
         */
        private boolean fPrinting;

        /**
         * The container is swapped for its single child only while printing. The child gets the
         * container's bounds so it prints where the host was.
         */
        public Component getComponent(final Component comp)
        {
            // if we're printing (and only if we're printing)
            Component toReturn = comp;

            if (fPrinting)
            {
                // if this is a UIComponentHost
                if ((comp instanceof Container) &&
                    (comp instanceof UIComponentHost))
                {
                    final Container cont = (Container)comp;

                    // A host must hold exactly one child. An empty host would make getComponent(0)
                    // throw.
                    assert cont.getComponentCount() == 1;

                    // return the first item in this container
                    toReturn = cont.getComponent(0);
                    toReturn.setBounds(cont.getBounds());
                }
            }
            return toReturn;
        }

        public void setPrinting(boolean printing)
        {
            fPrinting = printing;
        }
    }


    // This class expects that components will not changes bounds while printing...
    public static class PrintHelper
    {
        private PrintHelper(){}

        /**
         * Works from the last index down to 0, the same order as Container.printAll. Each visible
         * child prints into a graphics clipped and translated to its own bounds. Hidden children
         * are skipped, so nothing of theirs appears in the output.
         */
        public static void printAllComponents(Container cont, Graphics graphics)
        {
            //Need to take care not to print a hidden component.
            for (int i=cont.getComponentCount(); i > 0;)
            {
                Component comp = cont.getComponent(--i);

                if(comp.isVisible())
                {
                    // The translated graphics is disposed right after use, so the caller's
                    // graphics keeps its state.
                    Graphics gPrint = graphics.create(comp.getX(),comp.getY(),comp.getWidth(),comp.getHeight());

                    comp.printAll(gPrint);
                    gPrint.dispose();
                }
            }
        }
    }

    public static class FigurePanelContainerPrinter
    {
        private Container fContainer;
        private boolean fComponentContainer = true;
        private boolean fFigureContainer;

        FigurePanelContainerPrinter(Container container, boolean componentContainer, boolean figureContainer)
        {
            fContainer = container;
            fComponentContainer = componentContainer;
            fFigureContainer = figureContainer;
        }

        /**
         * Depth first: the flags go to every FigurePrintable in the whole subtree. The
         * clear-background setting goes to every HGPrintingInterface.
         */
        private static void visitChildren(Container cont, HGOutputFlags outputFlags)
        {
            for ( int i=cont.getComponentCount(); i > 0;  i--) {
                Component comp2 = cont.getComponent(i-1);

                if (comp2 instanceof FigurePrintable) {
                    ((FigurePrintable)comp2).setHGOutputFlags(outputFlags);
                }

                if (comp2 instanceof Container) {
                    visitChildren((Container)comp2, outputFlags);
                }

                if (comp2 instanceof HGPrintingInterface) {
                    ((HGPrintingInterface)comp2).setClearBackgroundOnPrint(outputFlags.getClearBackground());
                }
            }
        }

        /**
         * The return value is always null. When fFigureContainer is set, the container must be a
         * FigurePanelContainerLight or the background cast fails.
         */
        public Exception printFigurePanel(Graphics g, HGOutputFlags outputFlags)
        {
            // must be true now
            assert g instanceof Graphics2D;

            // The count is taken before the children are visited. It sizes the z-order array, so
            // the child list must not change during the print.
            int count = fContainer.getComponentCount();

            if (fFigureContainer)
            {
                if (outputFlags.getClearBackground()) {
                    ((FigurePanelContainerLight)fContainer).paintBackground(g);
                }

                visitChildren(fContainer, outputFlags);
            }

            //Reorder the container according to the zorder... this way we can use array slots instead of rebuilding.
            Component[] comps = new Component[count];
            // printAll uses getComponent, not getComponents, so
            //  we must grab the components in that order as well
            for (int i = count; i > 0; i--) {
                final Component curChild = fContainer.getComponent(i-1);
                // Z-order indexes run 0..count-1, so each child falls into its own slot. Index 0
                // is the topmost child and is printed last.
                final int zo = fContainer.getComponentZOrder(curChild);
                comps[zo] = curChild;
            }

            //Draw the components
            for (int i = count; i > 0;)
            {
                Component comp = comps[--i];
                // In a component container, only figure components and figure panel containers are
                // printed. Any other child is logged and skipped.
                if (fComponentContainer && !(comp instanceof FigureComponent) && !(comp instanceof FigurePanelContainer))
                {
                    final String message = "Unexpected component requested print: " + comp;

                    DebugUtilities.logMessage(16, message, this);

                    if (outputFlags.getDebugMode())
                        System.out.println(message);
                }
                else if (outputFlags.getPrintUI() || !(comp instanceof FigurePanelContainer))
                {
                    boolean printed = false;
                    try
                    {
                        comp.printAll(g);
                        printed = true;
                    }
                    finally
                    {
                        //Reset the output flags on the children if printing did not complete
                        if (fFigureContainer && !printed)
                            visitChildren(fContainer, new HGOutputFlags());
                    }
                }
                else
                {
                    if (outputFlags.getDebugMode())
                        System.out.println("Not printing UI based on '-noui' flag");
                }
            }

            //Reset the output flags on the children after printing
            if (fFigureContainer)
                visitChildren(fContainer, new HGOutputFlags());
            return null;
        }
    }

    /**
     * This class is a container for FigureComponent objects as well as
     * FigurePanelContainers (see: getComponent() and PrintableContainerUtility).
     */
    public static class FigureComponentContainerLight extends TransparentPanel implements FigurePanelContainer, FigurePrintable
    {
        /**
         * Each container has its own utility, so printing one container does not redirect
         * getComponent on another.
         */
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();

        // Two flags to replace single flag to be compatible with figure panels that are inside uifigures.
        // Both will indicate if printing is at figure container level, but component flag will not be propagated down to
        // all the children in a heirarchy unlike the figure panels
        private boolean fFigureContainer;

        // In order to work with print utils which need to this to indicate when they are printing at the container level.
        @SuppressWarnings("unused")
        private boolean fComponentContainer;
        private HGOutputFlags fFlags = new HGOutputFlags();

        public FigureComponentContainerLight()
        {
            // legacy behavior is true by default so enforce that here
            fFlags.setPrintUI(true);
        }

        @Deprecated
        public void setPrintUI(boolean b)
        {
            fFlags.setPrintUI(b);
        }

        public HGOutputFlags getHGOutputFlags ()
        {
            return fFlags;
        }

        public void setHGOutputFlags (HGOutputFlags flags)
        {
            fFlags = flags;
        }

        public boolean getClearBackground()
        {
            return fFlags.getClearBackground();
        }

        public void setFigureContainer(boolean b)
        {
            fFigureContainer = b;
        }

        public void setComponentContainer(boolean b)
        {
            fComponentContainer = b;
        }

        /**
         * The preferred size is the current size, so layout managers never resize this container
         * on their own.
         */
        public Dimension getPreferredSize()
        {
            return getSize();
        }

        /**
         * The given flags replace this container's own flags and are not restored after printing.
         */
        public Exception printFigurePanel(Graphics graphics, HGOutputFlags f)
        {
            fFlags = f;

            FigurePanelContainerPrinter printer = new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer);
            return printer.printFigurePanel(graphics, fFlags);
        }

        public Container getTargetContainer()
        {
            return this;
        }

        /**
         * While printChildren runs, a UIComponentHost child is replaced by the single component it
         * holds.
         */
        public Component getComponent(int i)
        {
            return fPrintableContainerUtility.getComponent(super.getComponent(i));
        }

        //must make sure we reset the fPrinting flag... in case this printChildren throws (i.e. is stopped).
        public void printChildren(Graphics graphics) {
            fPrintableContainerUtility.setPrinting(true);
            try {
                super.printChildren(graphics);
            }
            finally {
                fPrintableContainerUtility.setPrinting(false);
            }
        }

        /**
         * Children are printed through PrintHelper, not super.printChildren, so hidden children
         * are skipped. This path does not turn on the host unwrapping.
         */
        public void printAll(Graphics graphics) {
            printComponent(graphics);
            printBorder(graphics);
            PrintHelper.printAllComponents(this,graphics);
        }
    }

    /**
     * This class is a container for any Figure-child objects
     * (FigureComponents, uipanels, uibuttongroups OR actual lightweight
     * UIComponents).
     */
    public static class FigurePanelContainerLight extends MJPanel implements FigurePanelContainer, FigurePrintable, PaintDisabled.PaintDisabledHandler
    {
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();

        // Two flags to replace single flag to be compatible with figure panels that are inside uifigures.
        // Both will indicate if printing is at figure container level, but component flag will not be propagated down to
        // all the children in a heirarchy unlike the figure panels
        private boolean fFigureContainer;

        // In order to work with print utils which need to this to indicate when they are printing at the container level.
        @SuppressWarnings("unused")
        private boolean fComponentContainer;
        private HGOutputFlags fFlags = new HGOutputFlags();
        private boolean fIsTopLayer;
        /**
         * This is the parent captured when paint was disabled. enablePaint works on this parent
         * even if the component has been moved since.
         */
        private Container fOldParent;

        public FigurePanelContainerLight(boolean isTopLayer)
        {
            // legacy behavior is true by default so enforce that here
            fFlags.setPrintUI(true);
            fIsTopLayer = isTopLayer;
        }
        // Support for paint disabling
        private boolean fPaintDisabled = false;
        /**
         * The repaint manager is installed only if the component is really showing. The later
         * steps still run when it is not.
         */
        private void disablePaint() throws OutputHelperProcessingException
        {
            if (OffscreenWindowProvider.isComponentReallyVisible(this))
            {
                PaintDisabled.installRepaintManager(this);
            }
            // The parent is saved before anything can throw, so enablePaint can undo a partial
            // disable.
            fOldParent = getParent();
            if (isTopLayer())
            {
                assert fOldParent instanceof PaintDisabled.PaintDisabledTargetHandler : "Parent must be a PaintDisabledTargetHandler";
                ((PaintDisabled.PaintDisabledTargetHandler)fOldParent).setPaintDisabledTarget(this);
            }
            PaintDisabled.visitChildren(fOldParent, true);
            PaintDisabled.setPaintDisabled(fOldParent, true);
            // The flag is set only after every step has succeeded. A failed disable leaves it
            // false.
            fPaintDisabled = true;
        }

        private void enablePaint()
        {
            // Needs a disable call first, even one that failed.
            assert(fOldParent != null);
            try
            {
                PaintDisabled.setPaintDisabled(fOldParent, false);
                PaintDisabled.visitChildren(fOldParent, false);
            }
            catch (OutputHelperProcessingException e)
            {
                // A failure while re-enabling is only printed, so the cleanup below always runs.
                System.err.println(e);
            }
            if (isTopLayer())
            {
                assert fOldParent instanceof PaintDisabled.PaintDisabledTargetHandler : "Parent must be a PaintDisabledTargetHandler";
                ((PaintDisabled.PaintDisabledTargetHandler)fOldParent).setPaintDisabledTarget(null);
            }
            fOldParent = null;
            PaintDisabled.removeRepaintManager();
            fPaintDisabled = false;
        }

        private boolean fInSetPaintDisabled = false;

        private void doSetPaintDisabled(final boolean isPaintDisabled) throws OutputHelperProcessingException
        {
            // Repeated requests for the current state do nothing.
            if (fPaintDisabled == isPaintDisabled) return;

            if (isPaintDisabled)
            {
                try
                {
                    disablePaint();
                }
                catch (OutputHelperProcessingException e)
                {
                    // If disablePaint() threw an exception, it may have done half of the job.
                    // Thus we need to re-enable the paint for the job it has done.
                    enablePaint();
                    // and then rethrow the exception.
                    throw e;
                }
            }
            else
            {
                enablePaint();
            }
        }

        public void setPaintDisabled(final boolean isPaintDisabled) throws OutputHelperProcessingException
        {
            // Only on the event dispatch thread. The re-entrancy flag is not synchronized.
            assert(EventQueue.isDispatchThread());
            // Ignore re-entrant calls until we are out of the outer setPaintDisabled() call.
            if (fInSetPaintDisabled) return;
            try
            {
                fInSetPaintDisabled = true;
                doSetPaintDisabled(isPaintDisabled);
            }
            finally
            {
                fInSetPaintDisabled = false;
            }
        }

        public boolean isPaintDisabled()
        {
            return fPaintDisabled;
        }

        public boolean isTopLayer()
        {
            return fIsTopLayer;
        }

        /**
         * Tells Swing that children never overlap, so it can skip overlap handling when painting.
         */
        public boolean isOptimizedDrawingEnabled()
        {
            return true;
        }

        @Deprecated
        public void setPrintUI(boolean b)
        {
            fFlags.setPrintUI(b);
        }

        public HGOutputFlags getHGOutputFlags ()
        {
            return fFlags;
        }

        public void setHGOutputFlags (HGOutputFlags flags)
        {
            fFlags = flags;
        }

        public boolean getClearBackground()
        {
            return fFlags.getClearBackground();
        }

        public void paintBackground(Graphics g)
        {
            // Paints the panel background only, with no border or children. The printer uses it to
            // clear the background.
            paintComponent(g);
        }

        public void setFigureContainer(boolean b)
        {
            fFigureContainer = b;
        }

        public void setComponentContainer(boolean b)
        {
            fComponentContainer = b;
        }

        public Dimension getPreferredSize()
        {
            return getSize();
        }

        public Exception printFigurePanel(Graphics graphics, HGOutputFlags f)
        {
            fFlags = f;

            FigurePanelContainerPrinter printer = new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer);
            return printer.printFigurePanel(graphics, fFlags);
        }

        public Container getTargetContainer()
        {
            return this;
        }

        public Component getComponent(int i)
        {
            return fPrintableContainerUtility.getComponent(super.getComponent(i));
        }

        //must make sure we reset the fPrinting flag... in case this printChildren throws (i.e. is stopped).
        public void printChildren(Graphics graphics)
        {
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

        public void printAll(Graphics graphics)
        {
            printComponent(graphics);
            printBorder(graphics);
            PrintHelper.printAllComponents(this, graphics);
        }
    }

    public static class UIComponentLightweightContainer extends MJPanel implements UIComponentHost
    {
        public UIComponentLightweightContainer()
        {
            // panel uses border layout
            this.setLayout(new BorderLayout());

            setOpaque(false);
        }
    }

    public static class UIPanelLightweightContainer extends MJPanel implements UIPanelHost
    {
        // preferred size is the current size
        public Dimension getPreferredSize()
        {
            return this.getSize();
        }

        // Prints this panel, its border and then each visible child in its own bounds.
        public void printAll(Graphics graphics) {
            printComponent(graphics);
            printBorder(graphics);

            PrintHelper.printAllComponents(this,graphics);
        }
    }
}
