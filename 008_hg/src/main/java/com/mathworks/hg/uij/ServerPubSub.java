/*
 * Connects the message service to native code through a static facade. initialize must run first:
 * until then publish, subscribe and unsubscribe silently do nothing. Outgoing payloads are UTF-8
 * encoded and published, and optionally appended to a text file. Incoming messages on subscribed
 * channels go to one shared ForwardingSubscriber, which decodes them as UTF-8 and hands channel
 * and text to ServerProxy's native handleMessage.
 */
package com.mathworks.hg.uij;

import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.Subscriber;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

public class ServerPubSub {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static ServerImpl    sServer = null;
    
    // Prevent instantiation of ServerPubSub
    private ServerPubSub() {}

    /**
     * Repeated calls keep the first ServerImpl, so the message service is fetched only once.
     */
    public static void initialize() {
        if (sServer == null) {
            sServer = new ServerImpl();
        }
    }
    
    /**
     * fileName must be non-null; an empty name publishes without writing a file copy.
     */
    public static void publish(final String channel, final String payload, final String fileName) {
        if (sServer != null) {
            sServer.publish(channel, payload, fileName);
        }
    }
    
    public static void subscribe(final String channel) {
        if (sServer != null) {
            sServer.subscribe(channel);
        }
    }
    
    public static void unsubscribe(final String channel) {
        if (sServer != null) {
            sServer.unsubscribe(channel);
        }
    }
    
    // Class to handle the subscription requests and forward the messages to the ServerProxy
    private static class ServerImpl {
        /**
         * May be null if the factory returns none, in which case every publish, subscribe and
         * unsubscribe call is skipped.
         */
        private MessageServiceOpaque fMsgServiceOpaque = null;
        /**
         * A single handler instance serves every channel and is the same object passed to
         * unsubscribe.
         */
        private Subscriber           fHandler = null;
        
        public ServerImpl() {
            fMsgServiceOpaque = MessageServiceFactory.getMessageServiceOpaque();
            fHandler = new ForwardingSubscriber();
        }

        public void publish(final String channel, final String payload, final String fileName) {
            if (fMsgServiceOpaque != null) {
                fMsgServiceOpaque.publish(channel, payload.getBytes(UTF_8));

                // The file copy is written only after the publish call and only when a message
                // service exists.
                if (!fileName.isEmpty()) {
                    writeDataToFile(payload, fileName);
                }
            }
        }
        
        public void subscribe(final String channel) {
            if (fMsgServiceOpaque != null) {
                fMsgServiceOpaque.subscribe(channel, fHandler);
            }
        }
        
        public void unsubscribe(final String channel) {
            if (fMsgServiceOpaque != null) {
                fMsgServiceOpaque.unsubscribe(channel, fHandler);
            }
        }
        
        /**
         * Opens in append mode, so each payload is added as one line to documentName plus ".txt",
         * for example "log" becomes log.txt; I/O errors are printed to stderr and not passed on to
         * the caller.
         */
        private void writeDataToFile(final String payload, final String documentName) {
            try {
                // Open the file and append
                final String fileName = documentName + ".txt";
                final BufferedWriter bw = new BufferedWriter(new FileWriter(fileName, true));
                bw.write(payload + "\n");
                bw.close();
            } catch (final IOException e) {
                // An error occured when trying to log message to the file
                System.err.println("Caught IOException: " + e.getMessage());
            }
        }
        
        // Class to forward received messages to the native ServerProxy
        private static class ForwardingSubscriber implements Subscriber {            
            public void handle(final Message message) {
                // The payload is expected as a raw byte array; it is decoded with the same UTF-8
                // charset that publish uses to encode.
                final byte[] data = (byte[]) message.getData();
                final String payload = new String(data, UTF_8);
                final String channel = message.getChannel();
                // Hand the received message to the native side
                ServerProxy.getInstance().handleMessage(channel, payload);
            }
        }
    }
}
