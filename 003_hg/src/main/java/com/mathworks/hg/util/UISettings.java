/*
 * Reads colour settings from a graphics settings file and compares colours against the factory
 * uicontrol background. The file lives under the MATLAB root, or under the MWE_INSTALL folder when
 * MATLAB is unavailable. The file path is resolved once, when the class loads. Each colour lookup
 * walks a path of root, then key, then element, and the factory colour is fetched on first
 * comparison and then cached.
 */
package com.mathworks.hg.util;

import com.mathworks.fl.i18n.XMLMessageSystem;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingPath;

import java.awt.Color;
import java.io.File;

public class UISettings {

    /**
     * Resolved once at class load; relative to the working folder when neither MATLAB nor
     * MWE_INSTALL is available.
     */
    private static File sGraphics2SettingsPath = getSettingFilePath("graphics.mlsettings");
    
    /** Get the factory pref for a uicontrol BackgroundColor */
    private static Color sFactoryUIControlBackgroundColor = null;  // Lazy load

    /**
     * Builds the setting path from the settings file down through graphics2Key and elementName,
     * then reads color_setting_id.
     */
    public static Color getGraphicsColorSetting(String graphics2Key, String elementName, String color_setting_id) {
        Color color = Color.BLACK;

        try {
            SettingPath rootPath = new SettingPath(sGraphics2SettingsPath);
            SettingPath levelPath = new SettingPath(rootPath, new String[] { graphics2Key });
            SettingPath nodePath = new SettingPath(levelPath, new String[] { elementName });
            Setting styleSetting = new Setting(nodePath, color_setting_id);
            // Expects a Double array with at least three entries. A different type or a shorter
            // array throws, and the catch below handles it.
            Double[] rgb = (Double[]) styleSetting.get();
            // Scales each 0..1 component by 255 and rounds: 0.94 gives 239.7, which becomes 240.
            // Components outside 0..1 make Color throw, which the catch also handles.
            color = new Color((int) Math.round(255 * rgb[0]),
                              (int) Math.round(255 * rgb[1]),
                              (int) Math.round(255 * rgb[2]));
        } catch (Exception ex) {
            // Any failure prints a localized message and leaves the result black.
            System.out.println(XMLMessageSystem.getBundle("MATLAB:hg").getString("UnableToLoadGraphicsSettings")); //$NON-NLS-1$
        }

        return color;
    }

    private static File getSettingFilePath(final String fileName) {
        File matlabRoot = null;

        if (Matlab.isMatlabAvailable()) {
            matlabRoot = new File(Matlab.matlabRoot());
        } else {
            final String standalonePath = System.getenv("MWE_INSTALL"); //$NON-NLS-1$
            matlabRoot = standalonePath == null ? null : new File(standalonePath);
        }

        final File toolbox = new File(matlabRoot, "toolbox"); //$NON-NLS-1$
        final File matlab = new File(toolbox, "matlab"); //$NON-NLS-1$
        final File uitools = new File(matlab, "uitools"); //$NON-NLS-1$
        final File atMatlab = new File(uitools, "+matlab"); //$NON-NLS-1$
        final File ui = new File(atMatlab, "+ui"); //$NON-NLS-1$
        final File internal = new File(ui, "+internal"); //$NON-NLS-1$
        return new File(internal, fileName);
    }

    
    /**
     * A failed lookup caches black, so later calls do not retry. The color argument must be
     * non-null, since equals is called on it.
     */
    public static boolean isColorSameAsUIControlFactoryValue(Color color) {
        if (sFactoryUIControlBackgroundColor == null) {
            sFactoryUIControlBackgroundColor = getGraphicsColorSetting("factory", "uicontrol", "BackgroundColor");
        }
        return color.equals(sFactoryUIControlBackgroundColor);
    }
}
