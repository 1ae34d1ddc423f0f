package com.mathworks.hg.print;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StringReplaceOutputStream extends FilterOutputStream
{
    /**
     * Match and replacement strings are paired by index, so both lists always grow together.
     */
    private List<String> fMatch = new ArrayList<String>();
    private List<String> fReplace = new ArrayList<String>();
    private boolean      fEnable = false;
    
    public StringReplaceOutputStream(OutputStream i_out)
    {
        super(i_out);
    }
    
    public void addMatchAndReplace(String i_string1, String i_string2)
    {
        // Pairs are applied in the order they were added, so an earlier replacement can create or
        // remove text that a later match then sees.
        fMatch.add(i_string1);
        
        fReplace.add(i_string2);
    }
    
    /**
     * Set if the stream should check each block written for the matching
     * strings.
     */
    public void setMatchEnabled(boolean i_enable)
    {
        fEnable = i_enable;
    }
    
    public boolean isMatchEnabled()
    {
        return fEnable;
    }
    
    
    public void write(int i_byteToWrite) throws IOException
    {
        //  Single bytes are passed through unchanged.
        out.write(i_byteToWrite);
    }

    public void write(byte[] i_data, int i_offset, int i_length) throws IOException
    {
        //  The data is treated as single-byte text (ISO-8859-1)
        if (fEnable &&
            (i_length > 1))
        {
            // Decoded as ISO-8859-1, so every byte maps to one character and comes back as the
            // same byte when the text is re-encoded.
            String strToCheck = new String(i_data, i_offset, i_length, "ISO-8859-1");
            
            String newString = strToCheck;
            
            for (int i = 0; i < fMatch.size(); i++)
            {
                //  Text replacement
                newString = newString.replace(fMatch.get(i), fReplace.get(i));
            }
            
            //  Create new data if there was a change made
            if (newString != strToCheck)
            {
                i_data = newString.getBytes("ISO-8859-1");
                
                i_offset = 0;
                i_length = i_data.length;
            }
        }
        
        out.write(i_data, i_offset, i_length);
    }
}
