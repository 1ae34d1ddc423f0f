package com.mathworks.hg;

/**
 * <p>Keeps track of the graphics version: HG2 and higher versions, or HG1</p>
 */
public class GraphicsVersion 
{
    private static boolean isHG1 = true;

    private GraphicsVersion()
    {
    }

    /**
     * @param version integer indicating the graphics version
     */
    private static void initGraphicsVersion(int version)
    {
        // Any version other than 2 leaves the HG1 default in place, and once cleared the flag is
        // never set back.
        if(version == 2)
        {
            isHG1 = false;
        }
    }
    
    /**
     * Whether the graphics is version 1.0
     * @return true if graphics is HG1
     */
    public static boolean isGraphicsVersion1()
    {
        return isHG1;
    }
}
