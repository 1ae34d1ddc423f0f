package com.mathworks.hg.util;

import com.mathworks.fl.i18n.XMLMessageSystem;
import com.mathworks.hg.GraphicsVersion;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingPath;

import java.awt.Color;
import java.io.File;

/**
 * utility class for properties which allows to know the color settings under graphics2 : factory, current, or default.
 */
public class UISettings {

    /**
     * Resolved once during class initialization, so the install root must be available when the
     * class loads; a later root change is not seen.
     */
    private static File sGraphics2SettingsPath = getSettingFilePath("graphics2.settings");

    /**
     * Process-wide flag; when set, it forces the version 1 color environment even on newer
     * graphics.
     */
    private static boolean sUseGraphicsVersion1Settings = false;

    public static void setUseGraphicsVersion1Settings(boolean use_v1_settings) {
        sUseGraphicsVersion1Settings = use_v1_settings;
    }

    public static boolean isGraphicsVersion1ColorSettingsEnvironment() {
        return GraphicsVersion.isGraphicsVersion1() || sUseGraphicsVersion1Settings;
    }

    private static Color sFactoryUIControlBackgroundColor = null;

    /*
     * Checks if the specified color is the same as the factory settings for the
     * back ground color of the uicontrol .
     *
     * @param fColor color to check
     * @return true if specified color is the same as the factory setting
     */

    public static boolean isColorSameAsUIControlFactoryValue(Color fColor) {

        // The factory color is fetched once and cached. A failed load caches the black fallback
        // permanently.
        if (sFactoryUIControlBackgroundColor == null) {
            sFactoryUIControlBackgroundColor = getGraphics2ColorSetting("factory",
                                                                       "uicontrol", "BackgroundColor");
        }

        // A null fColor throws NullPointerException here.
        return fColor.equals(sFactoryUIControlBackgroundColor);
    }

    /*
     * Retrieve the color setting.
     * @param strSetting String stage/bundle: current or factory
     * @param strHandle type of HG object eg: figure root ...
     * @param strParam property name
     * @return Color object for the setting.
     */

    public static Color getGraphics2ColorSetting(String strSetting,
                                                 String strHandle,
                                                 String strParam){
        // Fallback returned whenever the lookup or conversion fails.
        Color fColor = Color.BLACK;
        try {
            SettingPath fSettingsPath = new SettingPath(sGraphics2SettingsPath);
            SettingPath fSettingPath  = new SettingPath(fSettingsPath,  new String[] {strSetting});
            SettingPath fHandlePath   = new SettingPath(fSettingPath,   new String[] {strHandle});
            Setting   fParam     = new Setting(fHandlePath, strParam);
            // The setting is expected to hold at least three doubles in 0..1. For example, 0.94 *
            // 255 = 239.7 rounds to 239 + 1 = 240.
            Double [] afColorValue = (Double[]) fParam.get();
            // A value outside 0..1 makes the Color constructor throw; the catch below turns that
            // into black.
            fColor = new Color((int )Math.round(afColorValue[0]*255.0),
                    (int )Math.round(afColorValue[1]*255.0),
                    (int )Math.round(afColorValue[2]*255.0));
        }
        catch (Exception e) {
            // Every failure (missing file, wrong type, short array) only prints a message and
            // keeps the default.
            System.out.println(XMLMessageSystem.getBundle("MATLAB:hg").getString("UnableToLoadGraphicsSettings"));
        }
        return fColor;
    }

    private static File getSettingFilePath(String aFileName) {
        /**
         * get the settings path
         */
        File fMatlabRoot;
        if (Matlab.isMatlabAvailable()) {
            fMatlabRoot = new File(Matlab.matlabRoot());
        } else {
            // Outside MATLAB the MWE_INSTALL environment variable must be set; if it is null, new
            // File throws NullPointerException during class initialization.
            fMatlabRoot = new File(System.getenv("MWE_INSTALL"));
        }
        File fTbPath = new File(fMatlabRoot, "toolbox");
        File fMatlabTbPath = new File(fTbPath, "matlab");
        File fUIToolsPath  = new File(fMatlabTbPath, "uitools");
        File fMatlabPkgsPath = new File(fUIToolsPath, "+matlab");
        File fUIPkgsPath = new File(fMatlabPkgsPath, "+ui");
        File fInternalPkgsPath = new File(fUIPkgsPath, "+internal");
        return new File(fInternalPkgsPath, aFileName);
    }
}
