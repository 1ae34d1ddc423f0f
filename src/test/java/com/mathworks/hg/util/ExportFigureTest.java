/*
 * Exports a figure with a known background colour to raster images and checks the size, the pixels
 * and which helper is chosen. The figure is opened once for all tests and closed after them.
 * Images come from two paths. The host's "export-png" output command writes a PNG file that is
 * read back with ImageIO. The render method builds a raster job from job and runs the helper
 * through open, generateOutput, close and getBufferedImage. Other tests check that printing a
 * figure container gives the job's clear-background flag to each child, that driver names map to
 * raster or print helpers through the two factories, and that clipboard data decodes as a PNG.
 */
package com.mathworks.hg.util;

import static com.mathworks.hg.TestHelpers.await;
import static com.mathworks.hg.TestHelpers.close;
import static com.mathworks.hg.TestHelpers.showFigure;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.HeavyweightLightweightContainerFactory.FigureComponentContainerLight;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.FigureExportable;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.jmi.HostStart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Export of a figure to an image file as the host asks for it: size, resolution and format choice. */
class ExportFigureTest {

    static final Color BACKGROUND = new Color(0x20, 0x80, 0xC0);
    /**
     * Shared by every test: set in openFigure and closed in closeFigure.
     */
    static FigurePeer sFigure;
    static Container sPanel;

    @BeforeAll
    static void openFigure() throws Throwable {
        sFigure = showFigure("Figure 1", new Rectangle(100, 100, 240, 180), BACKGROUND);
        sPanel = sFigure.getFigurePanelContainer();
    }

    @AfterAll
    static void closeFigure() throws Exception {
        close(sFigure);
    }

    /** The host's raster job for the figure at the given dpi. */
    static MPrintJob job(double dpi) {
        // The paper size in inches is the panel's pixel size divided by the screen dpi, so output
        // at the screen dpi matches the panel pixel for pixel. For example, a 240-pixel width at
        // 96 dpi is 2.5 inches, and at 192 dpi that becomes 480 pixels.
        double screenDpi = GraphicsDeviceUtilities.getDefaultScreenResolution();
        MPrintJob job = new MPrintJob();
        job.setDriver("raster@toolbox");
        job.setDPI(dpi);
        job.setScaledDPI(dpi);
        job.setDesired_Width(sPanel.getWidth());
        job.setDesired_Height(sPanel.getHeight());
        job.setPaperPosition_Width((float) (sPanel.getWidth() / screenDpi));
        job.setPaperPosition_Height((float) (sPanel.getHeight() / screenDpi));
        return job;
    }

    /** Renders the figure through the raster helper the factory makes for the host's job at the given dpi. */
    static BufferedImage render(double dpi) throws Exception {
        // The factory chooses the helper from the job's driver, "raster@toolbox", which is set in
        // job.
        OutputHelper helper = com.mathworks.hg.print.OutputHelperFactory.getInstance().createHelperFor(job(dpi));
        FigureExportable source = new FigureExportable((FigurePanelContainer) sPanel);
        // The image is read only after open, generateOutput and close have run in that order.
        helper.open(source);
        helper.generateOutput(source);
        helper.close();
        return helper.getBufferedImage();
    }

    @Test
    void pngOfTheFigureReadsBackWithItsSizeAndBackground() throws Throwable {
        File file = File.createTempFile("figure", ".png");
        file.deleteOnExit();
        int dpi = GraphicsDeviceUtilities.getDefaultScreenResolution();
        // The arguments are the format, the file path and the dpi as a string.
        HostStart.output(sFigure, new String[] {"export-png", file.getPath(), String.valueOf(dpi)});

        BufferedImage image = ImageIO.read(file);
        // At the screen dpi the file has exactly the panel's size in pixels.
        assertEquals(sPanel.getSize(), new Dimension(image.getWidth(), image.getHeight()));
        // This samples a point three pixels above the bottom edge at mid-width, which is expected
        // to show the plain figure background.
        assertEquals(BACKGROUND.getRGB(), image.getRGB(image.getWidth() / 2, image.getHeight() - 3));
    }

    @Test
    void resolutionScalesTheImage() throws Exception {
        int screenDpi = GraphicsDeviceUtilities.getDefaultScreenResolution();
        // Doubling the dpi doubles each side: a panel W pixels wide gives an image 2W wide.
        BufferedImage doubled = render(2 * screenDpi);
        assertEquals(2 * sPanel.getWidth(), doubled.getWidth());
        assertEquals(2 * sPanel.getHeight(), doubled.getHeight());
        assertEquals(BACKGROUND.getRGB(), doubled.getRGB(doubled.getWidth() - 3, doubled.getHeight() - 3));

        // inches times dpi, rounded to the nearest pixel
        assertEquals(new Dimension(1275, 1650), PrintUtilities.getTargetRasterSize(150, 8.5, 11));
        // 96 × 3.3333 = 319.9968 gives 320, and 96 × 2.5060 = 240.576 gives 241, so the size is
        // rounded to the nearest pixel rather than cut down to 240.
        assertEquals(new Dimension(320, 241), PrintUtilities.getTargetRasterSize(96, 3.3333, 2.5060));
    }

    @Test
    void exportAboveTheScreenResolutionDrawsTheCanvasOnceScaled() throws Throwable {
        FigurePeer figure = showFigure("Canvas", new Rectangle(100, 100, 400, 360), Color.WHITE);
        try {
            Component canvas = HostStart.addCanvas(figure, false).getJavaSceneServerPeer().getComponent();
            // The peer queue is flushed before waiting, so the canvas can be laid out to the
            // figure's 400-pixel width before the export.
            HGUtils.flushHGPeerQueue();
            await(() -> canvas.getWidth() == 400);
            File file = File.createTempFile("figure", ".png");
            file.deleteOnExit();
            // At twice the screen dpi, the apex at screen point (160, 100) is read at (320, 200)
            // in the file.
            int dpi = 2 * GraphicsDeviceUtilities.getDefaultScreenResolution();
            HostStart.output(figure, new String[] {"export-png", file.getPath(), String.valueOf(dpi)});

            // the image is drawn in tiles: the blue apex of the scene's triangle (160, 100) lands at twice its place
            Color apex = new Color(ImageIO.read(file).getRGB(320, 200));
            // The channel bounds accept any strongly blue pixel rather than one exact value.
            assertTrue(apex.getBlue() > 200 && apex.getRed() < 40 && apex.getGreen() < 40, "blue apex " + apex);
        } finally {
            // The second figure is closed even when an assertion fails, so it does not stay open
            // for later tests.
            close(figure);
        }
    }

    @Test
    void everyChildOfTheFigurePrintsWithTheJobsFlags() {
        List<Boolean> clears = new ArrayList<Boolean>();
        FigureComponentContainerLight figure = new FigureComponentContainerLight();
        figure.setFigureContainer(true);
        for (int i = 0; i < 2; i++) {
            // Each child overrides printAll to record its clear-background state at the moment it
            // is printed, instead of drawing.
            figure.add(new FigureComponentContainerLight() {
                public void printAll(Graphics g) {
                    clears.add(getClearBackground());
                }
            });
        }
        HGOutputFlags flags = new HGOutputFlags();
        flags.setClearBackground(false);
        // The 10 × 10 image only provides a Graphics2D target; the children draw nothing into it.
        Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        figure.printFigurePanel(g, flags);
        g.dispose();
        // Both entries must be false: every child, not only the first, is printed with the job's
        // flag.
        assertEquals(Arrays.asList(false, false), clears, "the second child keeps the job's flags too");
    }

    @Test
    void formatChoosesTheHelper() throws Exception {
        MPrintJob job = new MPrintJob();
        // Two factories share the class name. The print package's factory returns null for a name
        // it does not know, while this package's registering factory throws.
        com.mathworks.hg.print.OutputHelperFactory definitions = com.mathworks.hg.print.OutputHelperFactory.getInstance();
        assertTrue(definitions.createHelperFor("raster@toolbox", job) instanceof HGRasterOutputHelper);
        assertTrue(definitions.createHelperFor("prn", job) instanceof HGPrintOutputHelper);
        assertNull(definitions.createHelperFor("png", job), "an image format is no driver");

        OutputHelperCreator creator = new OutputHelperCreator();
        assertTrue(creator.create("raster@toolbox", job) instanceof HGRasterOutputHelper);
        assertTrue(creator.create("prn", job) instanceof HGPrintOutputHelper);
        // The creator knows only the driver names above; any other name, such as "tiff", throws.
        assertThrows(OutputHelperInstantiationException.class, () -> creator.create("tiff", job));

        // the registering factory names an unknown format in its error
        OutputHelperFactory factory = OutputHelperFactory.getInstance();
        job.setDriver("xyz");
        OutputHelperFactoryException unknown = assertThrows(OutputHelperFactoryException.class,
                                                            () -> factory.createOutputHelper(job));
        assertTrue(unknown.getMessage().contains("No output helper is registered for format: xyz"), unknown.getMessage());
        // Registering the same name a second time throws. The finally block unregisters the name
        // so the shared factory instance is left without it for later tests.
        factory.registerOutputHelperCreator("raster@toolbox", creator);
        try {
            job.setDriver("raster@toolbox");
            assertTrue(factory.createOutputHelper(job) instanceof HGRasterOutputHelper);
            assertThrows(OutputHelperFactoryException.class, () -> factory.registerOutputHelperCreator("raster@toolbox", creator));
        } finally {
            assertTrue(factory.unregisterOutputHelperCreator("raster@toolbox"));
        }
    }

    @Test
    void clipboardDataIsAPngOfTheImage() throws Exception {
        HGRasterOutputHelper helper = new HGRasterOutputHelper(job(GraphicsDeviceUtilities.getDefaultScreenResolution()));
        // Before open and generateOutput have produced an image, asking for clipboard data throws
        // with this message.
        OutputHelperProcessingException none = assertThrows(OutputHelperProcessingException.class, helper::getDataForClipboard);
        assertTrue(none.getMessage().contains("Unable to retrieve the figure image data"), none.getMessage());

        FigureExportable source = new FigureExportable((FigurePanelContainer) sPanel);
        helper.open(source);
        helper.generateOutput(source);
        // The clipboard bytes decode with ImageIO as an image as wide as the panel.
        BufferedImage copied = ImageIO.read(new ByteArrayInputStream(helper.getDataForClipboard().toByteArray()));
        assertEquals(sPanel.getWidth(), copied.getWidth());
        assertEquals(BACKGROUND.getRGB(), copied.getRGB(copied.getWidth() / 2, copied.getHeight() - 3));
    }
}
