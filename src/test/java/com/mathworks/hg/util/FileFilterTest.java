/*
 * Checks how dFilter matches file names by extension, how patterns are parsed, and how
 * dFileChooser picks a filter from a save name. The returnExtensionString method turns "*.m;*.fig"
 * into "m;fig", keeps "*.*" as it is, and returns dFilter.extError for any other input. The
 * addExtension method takes that result. The chooser must have its filters noted before a name is
 * given, so that it can choose among them.
 */
package com.mathworks.hg.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file chooser's filters: which names a filter lets through, and which filter a save name picks. */
class FileFilterTest {

    @Test
    void filterAcceptsOnlyItsExtensions(@TempDir File folder) {
        dFilter filter = new dFilter();
        // Matching ignores case, as "RUN.M" shows, and folders always pass. A name needs a
        // non-empty base and a last extension in the list: "run.m.txt" ends in txt, and "m", ".m"
        // and "run." have no usable extension.
        filter.addExtension(dFilter.returnExtensionString("*.m;*.fig"));
        assertTrue(filter.accept(new File("plot.fig")));
        assertTrue(filter.accept(new File("run.m")));
        assertTrue(filter.accept(new File("RUN.M")));
        assertTrue(filter.accept(folder));
        assertFalse(filter.accept(new File("data.mat")));
        assertFalse(filter.accept(new File("run.m.txt")));
        assertFalse(filter.accept(new File("m")));
        assertFalse(filter.accept(new File(".m")));
        assertFalse(filter.accept(new File("run.")));
        assertTrue(new AllFileFilter().accept(new File("data.mat")));

        // the all-files pattern lets every file through
        dFilter all = new dFilter();
        all.addExtension(dFilter.returnExtensionString("*.*"));
        assertTrue(all.accept(new File("data.mat")));
    }

    @Test
    void patternsParseToExtensionsOrAnError() {
        assertEquals("m", dFilter.returnExtensionString("*.m"));
        assertEquals("m;fig", dFilter.returnExtensionString("*.m;*.fig"));
        assertEquals("*.*", dFilter.returnExtensionString("*.*"));
        // Each of these gives the error value: null, a bare "*.", a wildcard inside the extension,
        // a name without "*.", and a list whose second entry lacks "*.".
        for (String bad : new String[] { null, "*.", "*.t*", "m", "*.m;fig" }) {
            assertEquals(dFilter.extError, dFilter.returnExtensionString(bad), bad);
        }
    }

    @Test
    void saveNamePicksTheFilterOfItsExtension() {
        dFileChooser chooser = new dFileChooser();
        chooser.init(true, chooser.getDefaultPutfileTitle());
        dFilter figures = new dFilter();
        figures.setDescription("Figures (*.fig)");
        figures.addExtension("fig");
        AllFileFilter all = new AllFileFilter();
        chooser.noteFilter(figures);
        chooser.noteFilter(all);
        // Given a name ending in .fig, the chooser selects the filter noted with the extension
        // fig.
        chooser.noteName("plot.fig");
        assertSame(figures, chooser.getFileFilter());
        // a later name with no filter of its own falls back to all files, not the earlier match
        chooser.noteName("notes.txt");
        assertSame(all, chooser.getFileFilter());
    }
}
