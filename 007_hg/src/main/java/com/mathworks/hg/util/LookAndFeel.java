/*
 * Maps an architecture code to the class name of a Swing look-and-feel, using a table filled once
 * by the static initializer and read by getLookAndFeelString.
 */
package com.mathworks.hg.util;

import java.util.Hashtable;

public class LookAndFeel {

  static Hashtable lookAndFeelStrs = new Hashtable();

  static final String macPlaf =
      "com.sun.java.swing.plaf.mac.MacLookAndFeel";
  static final String motifPlaf =
      "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
  static final String metalPlaf =
      "javax.swing.plaf.metal.MetalLookAndFeel";
  static final String windowsPlaf =
      "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

  static { // this is sort of a static constructor...
    lookAndFeelStrs.put("MAC", macPlaf);
    lookAndFeelStrs.put("PCWIN", windowsPlaf);
    // The Unix codes, from SOL2 to GLNXI64, all map to the same Metal class.
    lookAndFeelStrs.put("SOL2", metalPlaf);
    lookAndFeelStrs.put("HPUX", metalPlaf);
    lookAndFeelStrs.put("GLNX86", metalPlaf);
    lookAndFeelStrs.put("GLNXA64", metalPlaf);
    lookAndFeelStrs.put("GLNXI64", metalPlaf);
  }

  public static String getLookAndFeelString(String arch) {
    // An unlisted code such as "XYZ" returns null, while a null arch throws NullPointerException
    // because Hashtable rejects null keys.
    if (lookAndFeelStrs.containsKey(arch)) {
      return (String) lookAndFeelStrs.get(arch);
    } else {
      return null;
    }
  }
};
