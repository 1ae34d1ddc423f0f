/*
 * Static factory that builds either AWT Panel (heavyweight) or Swing MJPanel (lightweight)
 * containers for UI components, UI panels and figure panels, chosen by a flag or by the parent's
 * useLightWeightContainer answer. The nested containers share one printing scheme. While printing,
 * a PrintableContainerUtility flag makes getComponent swap each UIComponentHost wrapper for its
 * single child. FigurePanelContainerPrinter prints children from the bottom of the z-order up and
 * pushes printUI and debug settings into FigurePrintable descendants. One process-wide
 * sUseWorkaround value decides whether reshaping a visible component invalidates its parent before
 * the reshape, after it, or not at all.
 */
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

public class HeavyweightLightweightContainerFactory {

    ///////////////////////////////////////////////////////////////////////////
    // Private constructor as class is not supposed to be instantiated - we act as a 'factory'.
    ///////////////////////////////////////////////////////////////////////////
    private HeavyweightLightweightContainerFactory() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Container factory methods
    ///////////////////////////////////////////////////////////////////////////

    static public Container getUIComponentContainer(UIComponentParent aComponentParent) {
        // The parent must not be null; with assertions disabled, a null fails instead with a
        // NullPointerException on the next line.
        assert (aComponentParent != null);
        return getUIComponentContainer(aComponentParent.useLightWeightContainer());
    }

    /**
     * True gives a transparent MJPanel wrapper and false gives an AWT Panel that applies the
     * reshape workaround; the parent-based overload reduces to this one.
     */
    static public Container getUIComponentContainer(boolean aLightWeight) {
        if (aLightWeight) {
            return new UIComponentLightweightContainer();
        } else {
            return new UIComponentHeavyweightContainer();
        }
    }

    /**
     * Both branches mark the result as a figure container, so its printer pushes printUI and debug
     * into FigurePrintable descendants before printing.
     */
    static public Container getFigurePanelContainer(boolean aLightWeight) {
        if (aLightWeight) {
            FigurePanelContainerLight result = new FigurePanelContainerLight();
            // aLightWeight is always true in this branch, so fLightweight becomes true and
            // printAll takes its print-self-then-printer path unless the container is later marked
            // as a component container.
            result.setLightweight(aLightWeight);
            result.setFigureContainer(true);
            return result;
        } else {
            FigurePanelContainerHeavy result = new FigurePanelContainerHeavy();
            result.setFigureContainer(true);
            return result;
        }
    }

    static public Container getUIPanelContainer(boolean aLightWeight) {
        if (aLightWeight) {
            return new UIPanelLightweightContainer();
        } else {
            return new UIPanelHeavyweightContainer();
        }
    }

    static public ActiveXCanvas getActiveXContainer(UIComponentParent aComponentParent) {
        return new ActiveXCanvas(aComponentParent) {
            // Wraps the reshape in the painting workaround. With the default
            // WORKAROUND_BEFORE_RESHAPE only the first call fires, and with
            // WORKAROUND_AFTER_RESHAPE only the second. With WORKAROUND_NONE both calls run but do
            // nothing, and any other value fires both.
            public void reshape(int x, int y, int width, int height) {
                if (getUseWorkaround() != HeavyweightLightweightContainerFactory.WORKAROUND_AFTER_RESHAPE) {
                    usePaintingIssueWorkaround(this);
                }
                super.reshape(x, y, width, height);
                if (getUseWorkaround() != HeavyweightLightweightContainerFactory.WORKAROUND_BEFORE_RESHAPE) {
                    usePaintingIssueWorkaround(this);
                }
            }
        };
    }

    /**
     * Invalidating the parent marks its layout as stale so the next validate lays it out again.
     * Nothing happens when the mode is WORKAROUND_NONE, or when the component is null, hidden or
     * has no parent.
     */
    static void usePaintingIssueWorkaround(Component component) {
        // Invalidate the component's parent when reshaping a visible component.
        if ((getUseWorkaround() != HeavyweightLightweightContainerFactory.WORKAROUND_NONE) && (component != null)) {
            if (component.isVisible()) {
                Container parent = component.getParent();
                if (parent != null) {
                    parent.invalidate();
                }
            }
        }
    }

    /**
     * Workaround modes: 0 disables the parent invalidation, 1 applies it before the reshape and 2
     * applies it after.
     */
    static final int WORKAROUND_NONE = 0;
    static final int WORKAROUND_BEFORE_RESHAPE = 1;
    static final int WORKAROUND_AFTER_RESHAPE = 2;
    /**
     * Shared by every container this class creates and read on each reshape. setUseWorkaround
     * stores any int unchecked, so a value outside 0 to 2 makes both reshape checks fire.
     */
    static private int sUseWorkaround = WORKAROUND_BEFORE_RESHAPE;

    static public void setUseWorkaround(int workaround) {
        sUseWorkaround = workaround;
    }

    static public int getUseWorkaround() {
        return sUseWorkaround;
    }

    /**
     * PrintableContainerUtility.getComponent keys on this type to replace the host with its child
     * while printing.
     */
    public static interface UIComponentHost {
        // Marker interface - used to enable more specific printing of Panels as originated from UIComponents.
    }

    /**
     * AWT version of the UI panel host that also acts as a figure panel container. Its printing is
     * routed through FigurePanelContainerPrinter using the flags stored here.
     */
    public static class UIPanelHeavyweightContainer extends Panel implements FigurePanelContainer,
                                                                            UIPanelHost,
                                                                            FigurePrintable {
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();
        /**
         * Defaults read by printAll until setPrintUI, setDebug or printFigurePanel change them: UI
         * is printed and debug output is off.
         */
        private boolean fPrintUI = true;
        private boolean fDebug = false;
        private boolean fFigureContainer;
        private boolean fComponentContainer;

        public UIPanelHeavyweightContainer() {
        }

        @Override
        public void setPrintUI(boolean printUI) {
            fPrintUI = printUI;
        }

        @Override
        public void setDebug(boolean debug) {
            fDebug = debug;
        }

        @Override
        public Exception printFigurePanel(Graphics g, boolean printUI, boolean debug) {
            // Stores the flags before printing so that a later printAll on this panel reuses the
            // same settings.
            fPrintUI = printUI;
            fDebug = debug;
            return new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer).printFigurePanel(g, printUI, debug);
        }

        @Override
        public Container getTargetContainer() {
            return this;
        }

        @Override
        public void setFigureContainer(boolean aFigureContainer) {
            fFigureContainer = aFigureContainer;
        }

        @Override
        public void setComponentContainer(boolean componentContainer) {
            fComponentContainer = componentContainer;
        }

        /**
         * Preferred size follows the current size, so a layout manager keeps the bounds set
         * directly on the panel instead of resizing it.
         */
        public Dimension getPreferredSize() {
            return getSize();
        }

        public void update(Graphics g) {
            // We expect a paint event to follow - this prevents flicker effect.
            paint(g); // Synchronous paint - equivalent to heavyweight Component.
        }

        /**
         * Every index lookup passes through the utility, so while print runs, a UIComponentHost
         * child at index n is returned as its wrapped component, resized to the host's bounds.
         */
        public Component getComponent(int n) {
            return fPrintableContainerUtility.getComponent(super.getComponent(n));
        }

        public void print(Graphics g) {
            fPrintableContainerUtility.setPrinting(true);
            // The finally block clears the flag even when super.print throws; otherwise later
            // ordinary getComponent calls would keep unwrapping children and moving their bounds.
            try {
                super.print(g);
            } finally {
                fPrintableContainerUtility.setPrinting(false);
            }
        }

        /**
         * No super.printAll runs here, so children are printed only through
         * FigurePanelContainerPrinter with its z-order and type filtering.
         */
        public void printAll(Graphics g) {
            new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer).printFigurePanel(g, fPrintUI, fDebug);
        }
    }

    public static interface UIPanelHost {
        // Marker interface - identifies containers hosting UIPanels.
    }

    /**
     * Swing version of the UI panel host: after the standard printAll, PrintHelper prints each
     * child into a graphics clipped to that child.
     */
    public static class UIPanelLightweightContainer extends MJPanel implements UIPanelHost {
        public Dimension getPreferredSize() {
            return getSize();
        }

        public void printAll(Graphics g) {
            super.printAll(g);
            PrintHelper.printAllComponents(this, g);
        }
    }

    /**
     * AWT wrapper with a BorderLayout for a single UI component. It applies the reshape painting
     * workaround and unwraps UIComponentHost children while printing.
     */
    public static class UIComponentHeavyweightContainer extends Panel implements UIComponentHost {
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();

        public UIComponentHeavyweightContainer() {
            super(new BorderLayout());
        }

        /**
         * Follows the same before-and-after ordering as the canvas returned by
         * getActiveXContainer, driven by the shared workaround mode.
         */
        public void reshape(int x, int y, int width, int height) {
            if (getUseWorkaround() != HeavyweightLightweightContainerFactory.WORKAROUND_AFTER_RESHAPE) {
                usePaintingIssueWorkaround(this);
            }

            super.reshape(x, y, width, height);

            if (getUseWorkaround() != HeavyweightLightweightContainerFactory.WORKAROUND_BEFORE_RESHAPE) {
                usePaintingIssueWorkaround(this);
            }
        }

        public Component getComponent(int n) {
            return fPrintableContainerUtility.getComponent(super.getComponent(n));
        }

        public void print(Graphics g) {
            fPrintableContainerUtility.setPrinting(true);
            try {
                super.print(g);
            } finally {
                fPrintableContainerUtility.setPrinting(false);
            }
        }

        public void printAll(Graphics g) {
            super.printAll(g);
        }
    }

    /**
     * setOpaque(false) leaves this wrapper's background unpainted, so whatever lies beneath it
     * shows through its empty areas.
     */
    public static class UIComponentLightweightContainer extends MJPanel implements UIComponentHost {
        public UIComponentLightweightContainer() {
            super(new BorderLayout());
            setOpaque(false);
        }
    }

    /**
     * Swing figure panel container whose printAll chooses its path from fLightweight and
     * fComponentContainer.
     */
    public static class FigurePanelContainerLight extends MJPanel implements FigurePanelContainer, FigurePrintable {
        private boolean fLightweight;
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();
        private boolean fPrintUI = true;
        private boolean fDebug = false;
        private boolean fFigureContainer;
        private boolean fComponentContainer;

        public void setPrintUI(boolean printUI) {
            fPrintUI = printUI;
        }

        public void setDebug(boolean debug) {
            fDebug = debug;
        }

        void setLightweight(boolean lightweight) {
            fLightweight = lightweight;
        }

        public void setFigureContainer(boolean aFigureContainer) {
            fFigureContainer = aFigureContainer;
        }

        public void setComponentContainer(boolean componentContainer) {
            fComponentContainer = componentContainer;
        }

        public Dimension getPreferredSize() {
            return getSize();
        }

        public Exception printFigurePanel(Graphics g, boolean printUI, boolean debug) {
            fPrintUI = printUI;
            fDebug = debug;
            return new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer).printFigurePanel(g, printUI, debug);
        }

        public Container getTargetContainer() {
            return this;
        }

        public Component getComponent(int n) {
            return fPrintableContainerUtility.getComponent(super.getComponent(n));
        }

        /**
         * Swing's JComponent.print prints children through printChildren, so the unwrapping flag
         * is set only while the children print.
         */
        public void printChildren(Graphics g) {
            fPrintableContainerUtility.setPrinting(true);
            try {
                super.printChildren(g);
            } finally {
                fPrintableContainerUtility.setPrinting(false);
            }
        }

        public void printAll(Graphics g) {
            // With fLightweight false or fComponentContainer true, the standard printAll runs and
            // then PrintHelper prints each child. A container from getFigurePanelContainer(true)
            // that is not a component container takes the else branch.
            if (!fLightweight || fComponentContainer)   // we force the per child printing for all UIContainers
            {
                super.printAll(g);
                PrintHelper.printAllComponents(this, g);    // print the children
            } else {
                super.print(g); // print ourselves but not our children.
                new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer).printFigurePanel(g, fPrintUI, fDebug);
            }
        }
    }

    /**
     * AWT figure panel container; like UIPanelHeavyweightContainer, it routes all printAll output
     * through FigurePanelContainerPrinter.
     */
    public static class FigurePanelContainerHeavy extends Panel implements FigurePanelContainer, FigurePrintable {
        private PrintableContainerUtility fPrintableContainerUtility = new PrintableContainerUtility();
        private boolean fPrintUI = true;
        private boolean fDebug = false;
        private boolean fFigureContainer;
        private boolean fComponentContainer;

        public void setPrintUI(boolean printUI) {
            fPrintUI = printUI;
        }

        public void setDebug(boolean debug) {
            fDebug = debug;
        }

        public void setFigureContainer(boolean aFigureContainer) {
            fFigureContainer = aFigureContainer;
        }

        public void setComponentContainer(boolean componentContainer) {
            fComponentContainer = componentContainer;
        }

        public Dimension getPreferredSize() {
            return getSize();
        }

        public Exception printFigurePanel(Graphics g, boolean printUI, boolean debug) {
            // The setters only assign fields, so this matches the direct assignments in the other
            // containers.
            setPrintUI(printUI);
            setDebug(debug);
            return new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer).printFigurePanel(g, printUI, debug);
        }

        public Container getTargetContainer() {
            return this;
        }

        public void addNotify() {
            super.addNotify();
            // Runs after super.addNotify so that the native peer already exists when the panel is
            // handed to disableBackgroundEraseHack.
            FigurePanel.disableBackgroundEraseHack(this);
        }

        public void update(Graphics g) {
            // We expect a paint event to follow - this prevents flicker effect.
            paint(g); // Synchronous paint - equivalent to heavyweight Component.
        }

        public Component getComponent(int n) {
            return fPrintableContainerUtility.getComponent(super.getComponent(n));
        }

        public void print(Graphics g) {
            fPrintableContainerUtility.setPrinting(true);
            try {
                super.print(g);
            } finally {
                fPrintableContainerUtility.setPrinting(false);
            }
        }

        public void printAll(Graphics g) {
            new FigurePanelContainerPrinter(this, fComponentContainer, fFigureContainer).printFigurePanel(g, fPrintUI, fDebug);
        }
    }

    /**
     * Holds one container's printing flag. While the flag is set, getComponent swaps a
     * UIComponentHost container for its child so print code reaches the real component.
     */
    public static class PrintableContainerUtility {
        private boolean fPrinting;

        public void setPrinting(boolean printing) {
            fPrinting = printing;
        }

        public Component getComponent(Component child) {
            Component result = child;
            // Both checks are needed because UIComponentHost is an interface; an implementer that
            // is not a Container passes through unchanged.
            if (fPrinting && child instanceof Container && child instanceof UIComponentHost) {
                Container container = (Container) child;
                // A host must wrap exactly one child. With assertions off, an empty host throws
                // ArrayIndexOutOfBoundsException at getComponent(0), and any extra children are
                // ignored.
                assert (container.getComponentCount() == 1);

                result = container.getComponent(0);
                // The child takes the host's bounds in the host parent's coordinates: a host at x
                // 10, y 20, 100 by 30 gives the child those same values. The change remains after
                // printing ends.
                result.setBounds(container.getBounds());
            }

            return result;
        }
    }

    //**************************************************************************
    //  PrintHelper
    //**************************************************************************
    public static class PrintHelper {
        private PrintHelper() {
        }

        public static void printAllComponents(Container c, Graphics g) {
            // Print all the child components, each into a graphics translated and clipped to its bounds.
            int count = c.getComponentCount();
            // Walks from the last index down to 0, so three children print as 2, 1, 0. In AWT
            // index 0 is top-most, so the bottom child prints first and later ones draw over it.
            while (count > 0) {
                Component child = c.getComponent(count - 1);
                // create translates the origin to the child's x and y and clips to its width and
                // height, so the child draws in its own coordinates.
                Graphics copy = g.create(child.getX(), child.getY(), child.getWidth(), child.getHeight());
                child.printAll(copy);
                // Each copy is disposed right after use; g itself stays owned by the caller.
                copy.dispose();
                count--;
            }
        }
    }

    /**
     * Lets FigurePanelContainerPrinter push print settings into nested containers before printing
     * starts.
     */
    public static interface FigurePrintable {
        void setPrintUI(boolean aPrintUI);
        void setDebug(boolean aDebug);
    }


    /**
     * Prints one container's children, filtered by type and by printUI. Known print failures
     * become a returned exception or a console message rather than a thrown exception.
     */
    public static class FigurePanelContainerPrinter {
        private Container fContainer;
        /**
         * The initial true is always overwritten by the constructor.
         */
        private boolean fComponentContainer = true;
        private boolean fFigureContainer;

        FigurePanelContainerPrinter(Container container, boolean componentContainer, boolean figureContainer) {
            super();
            fContainer = container;
            fComponentContainer = componentContainer;
            fFigureContainer = figureContainer;
        }

        /**
         * Recurses depth-first over the whole subtree, so a FigurePrintable nested under plain
         * containers also receives the flags.
         */
        private static void visitChildren(Container container, boolean printUI, boolean debug) {
            int count = container.getComponentCount();
            while (count > 0) {
                Component child = container.getComponent(count - 1);
                if (child instanceof FigurePrintable) {
                    ((FigurePrintable) child).setPrintUI(printUI);
                    ((FigurePrintable) child).setDebug(debug);
                }
                if (child instanceof Container) {
                    visitChildren((Container) child, printUI, debug);
                }
                count--;
            }
        }

        public Exception printFigurePanel(Graphics g, boolean printUI, boolean debug) {
            // Checked only when assertions are enabled; nothing below casts g, so other Graphics
            // types still run.
            assert (g instanceof Graphics2D);

            int numChildren = fContainer.getComponentCount();

            // Only figure containers propagate the settings. getFigurePanelContainer always sets
            // this flag; other containers have it only after setFigureContainer(true).
            if (fFigureContainer) {
                visitChildren(fContainer, printUI, debug);
            }

            // We create a temporary array to ensure that the children get printed in a pre-defined order.
            Component[] temp = new Component[numChildren];
            int counter = numChildren;
            while (counter > 0) {
                Component child1 = fContainer.getComponent(counter - 1);
                // In AWT getComponentZOrder returns the child's index, so each child lands in a
                // distinct slot and all slots 0 to numChildren-1 are filled.
                int place = fContainer.getComponentZOrder(child1);
                temp[place] = child1;
                counter--;
            }

            String workaroundMessage = "*** Detected known meta-file printing bug - g651078.";
            if (!debug)
                workaroundMessage += " Use print -DEBUG for details.";
            counter = numChildren;
            // Iterates from the highest slot down, so the bottom-most child prints first and the
            // top-most prints last, over it.
            while (counter > 0) {
                Component child = temp[counter - 1];
                // In a component container only FigureComponent and FigurePanelContainer children
                // print, and any other child goes to the log branch. When fComponentContainer is
                // false, every child passes.
                if (!fComponentContainer || (child instanceof FigureComponent) || (child instanceof FigurePanelContainer)) {
                    // With printUI false, as with -noui, FigurePanelContainer children are skipped
                    // while FigureComponent children still print.
                    if (printUI || !(child instanceof FigurePanelContainer)) {
                        // Catch known print failures rather than letting the print fail.
                        try {
                            child.printAll(g);
                        } catch (JavaSceneServerPeer.HGGLRuntimeException hgglExc) {
                            // The GL exception is returned to the caller instead of being thrown,
                            // and the remaining children are not printed.
                            return hgglExc;
                        } catch (IndexOutOfBoundsException ex) {
                            // Known print failure Java side.
                            System.out.println(workaroundMessage);
                            if (debug) {
                                ex.printStackTrace();
                            }
                            // Returns null, so the caller sees no failure even though the
                            // remaining children are not printed.
                            return null;
                        } catch (NullPointerException ex) {
                            // Known print failure Java side.
                            System.out.println(workaroundMessage);
                            if (debug) {
                                ex.printStackTrace();
                            }
                            return null;
                        } catch (TitledBorder.DrawStringException ex) {
                            // Print failure in uicontrols which use a titled border.
                            System.out.println(workaroundMessage);
                            if (debug) {
                                ex.printStackTrace();
                            }
                            return null;
                        }
                    } else {
                        if (debug) {
                            System.out.println("Not printing UI based on '-noui' flag");
                        }
                    }
                } else {
                    String msg = "Unexpected component requested print: " + child;
                    // Unexpected children are logged and skipped, and printing continues with the
                    // next child.
                    DebugUtilities.logMessage(16, msg, this);
                    if (debug) {
                        System.out.println(msg);
                    }
                }
                counter--;
            }
            // null is also returned after a caught Java-side failure, so it does not prove that
            // every child printed.
            return null;
        }
    }
}
