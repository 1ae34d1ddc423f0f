/*
 * Collects written bytes in a 1024-byte array and passes them to the wrapped stream in blocks.
 * Both write methods go through addContentToBuffer, which first empties the array when new content
 * would overflow it. flush and close push out what remains before delegating.
 */
package com.mathworks.hg.print;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BufferingOutputStream extends FilterOutputStream {

   byte[] fBuffer;
   byte[] fByteBufForInt;
   protected int fBufPos;
   protected int BUFFER_LENGTH = 1024;

   public BufferingOutputStream(OutputStream out) {
       super(out);
       fBuffer = new byte[BUFFER_LENGTH];
       fBufPos = 0;
       fByteBufForInt = new byte[1];
   }

   public void write(int b) throws IOException {
       // The cast keeps only the low eight bits of the value, and one reused array carries it.
       fByteBufForInt[0] = (byte)b;
       addContentToBuffer(fByteBufForInt, 0, fByteBufForInt.length);
   }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        addContentToBuffer(buffer, offset, length);
    }

    public void flush() throws IOException {
        writeBufferContent();
        super.flush();
    }

    public void close() throws IOException {
        this.flush();
        super.close();
    }

    protected void addContentToBuffer(byte[] buffer, int offset, int length) throws IOException {

        // With 1000 bytes held, a 30-byte write exceeds 1024, so the 1000 go out first and the 30
        // start at position 0, keeping byte order.
        if (fBufPos + length > BUFFER_LENGTH)
            writeBufferContent();

        // Content larger than the buffer is written straight through
        if (length > BUFFER_LENGTH) {
            out.write(buffer, offset, length);
        } else {
            for (int i = offset; i < offset + length; i++) {
                fBuffer[fBufPos++] = buffer[i];
            }
        }
    }

    protected void writeBufferContent() throws IOException {
        if (fBufPos > 0) {
            out.write(fBuffer, 0, fBufPos);
            fBufPos = 0;
        }
    }
}
