package com.selnenia.suu.ipc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class IPCClient {
    Socket socket = null;
    PrintWriter out = null;
    BufferedReader in = null;
    
    public IPCClient() {
        
    }
    
    /**
     * 
     * @param host
     * @param port
     * @return true if the server is a suu server
     */
    public boolean serverExists(String host, int port) {
        // Any connection or exchange failure is treated as "not a server": false is returned
        // instead of an exception.
        boolean rval = false;
        try {
            String response = null;
            open(host, port);
            if ((response = message(SUUMessageCallback.IS_SUU_SERVER)) != null) {
                // Per Boolean.valueOf, only the text "true", ignoring case, gives true.
                rval = Boolean.valueOf(response).booleanValue();
            }
            close();
        } catch (Exception e) {
            //ignore
            try {
                close();
            } catch (Exception ignore) {
                // not open
            }
        }
       return rval;
    }

    /**
     * Open a connection
     * @param host
     * @param port
     * @throws UnknownHostException
     * @throws IOException
     */
    public void open(String host, int port) throws UnknownHostException, IOException {
        socket = new Socket(host, port);
        // Autoflush sends each println immediately. Without it, the request would stay buffered
        // while the client blocks in readLine.
        out = new PrintWriter(socket.getOutputStream(), true);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }
    
    
    /**
     * Close an open connection
     * @throws IOException
     */
    public void close() throws IOException {
        // Valid only after open. The fields are reset so the same client can be opened again.
        out.close();
        in.close();
        socket.close();
        out = null;
        in = null;
        socket = null;
    }

    /**
     * Send a message to the connected socket.
     * @param message
     * @return The server's response to the message.
     * @throws IOException
     */
    public String message(String message) throws IOException {
        String fromServer = null;
        StringBuffer rval = new StringBuffer();
        if (message != null) {
            // The request goes out as its text followed by an END_MESSAGE line. Reply lines are
            // read until the marker or end of stream and joined without line breaks. A null
            // message sends nothing and returns "".
            out.println(message);
            out.println(IPCServer.END_MESSAGE);
            while ((fromServer = in.readLine()) != null && !fromServer.equals(IPCServer.END_MESSAGE)) {
                rval.append(fromServer);
            }
        }
        return rval.toString();
    }
    
}
