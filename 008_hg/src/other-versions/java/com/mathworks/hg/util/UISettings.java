/*
 * Reads color values from a graphics settings file located under the product install root and
 * converts them to AWT colors. The file path is resolved once when the class loads. The factory
 * uicontrol background color is fetched on first comparison and then cached. Any failure to read a
 * setting logs a localized message and yields black.
 */
package com.mathworks.hg.util;

import com.mathworks.fl.i18n.XMLMessageSystem;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingPath;

import java.awt.Color;
import java.io.File;

public class UISettings {
    private static File sGraphics2SettingsPath;
    private static Color sFactoryUIControlBackgroundColor;

    public UISettings() {}

    static {
        // The root directory is decided here, so a later change to availability or the environment
        // variable has no effect.
        sGraphics2SettingsPath = getSettingFilePath("graphics.settings");
        sFactoryUIControlBackgroundColor = null;
    }

    /**
     * The color argument must be non-null. Because getGraphicsColorSetting returns black on
     * failure, the cached value is never null after the first call, so a failed read is not
     * retried.
     */
    public static boolean isColorSameAsUIControlFactoryValue(Color color) {
        if (sFactoryUIControlBackgroundColor == null) {
            sFactoryUIControlBackgroundColor = getGraphicsColorSetting("factory", "uicontrol", "BackgroundColor");
        }

        return color.equals(sFactoryUIControlBackgroundColor);
    }

    public static Color getGraphicsColorSetting(String categoryName, String typeName, String settingName) {
        Color uiControlColor = Color.BLACK;

        try {
            SettingPath rootPath = new SettingPath(sGraphics2SettingsPath);
            SettingPath groupPath = new SettingPath(rootPath, new String[]{categoryName});
            SettingPath typePath = new SettingPath(groupPath, new String[]{typeName});
            Setting colorSetting = new Setting(typePath, settingName);
            Double[] typeValue = (Double[])colorSetting.get();
            // Components are stored as fractions of one and scaled to 0 to 255, for example 0.94
            // gives round(239.7) = 240.
            uiControlColor = new Color((int)Math.round(255.0D * typeValue[0].doubleValue()), (int)Math.round(255.0D * typeValue[1].doubleValue()), (int)Math.round(255.0D * typeValue[2].doubleValue()));
        } catch (Exception e) {
            // Every exception, including a bad cast or a short array, ends up here, and the method
            // still returns black.
            System.out.println(XMLMessageSystem.getBundle("MATLAB:hg").getString("UnableToLoadGraphicsSettings"));
        }

        return uiControlColor;
    }

    private static File getSettingFilePath(String fileName) {
        File mRoot;
        // Outside a running session the root comes from the MWE_INSTALL environment variable,
        // which must be set for the File constructor to succeed.
        if (Matlab.isMatlabAvailable()) {
            mRoot = new File(Matlab.matlabRoot());
        } else {
            mRoot = new File(System.getenv("MWE_INSTALL"));
        }

        File toolboxPath = new File(mRoot, "toolbox");
        File matlabPath = new File(toolboxPath, "matlab");
        File uitoolsPath = new File(matlabPath, "uitools");
        File pkgPath = new File(uitoolsPath, "+matlab");
        File uiPkgPath = new File(pkgPath, "+ui");
        File internalPkgPath = new File(uiPkgPath, "+internal");
        return new File(internalPkgPath, fileName);
    }
}
