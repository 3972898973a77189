/*
 * Serves one connection: reads a request, passes it to the callback and writes the reply back
 * before closing the socket.
 */
package com.selnenia.suu.ipc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class IPCServerThread extends Thread {
    private Socket socket = null;
    private IPCMessageCallbackIfc cb = null;
    private static int count = 0;
    
    public IPCServerThread(Socket socket, IPCMessageCallbackIfc cb) {
        super("IPCServerThread-" + count++);
        this.socket = socket;
        this.cb = cb;
    }
    
    public void run() {
        PrintWriter out;
        StringBuffer input = null;
        String output = null;
        String inputLine = null;
        try {
            out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            input  = new StringBuffer();
            // Lines up to the END_MESSAGE marker or end of stream are joined with no separator, so
            // "get_" then "state" becomes "get_state".
            while ((inputLine = in.readLine()) != null && !inputLine.equals(IPCServer.END_MESSAGE)) {
                input.append(inputLine);
            }
            output = cb.receiveMessage(input.toString());
            // The reply carries no END_MESSAGE marker; closing the socket is what lets
            // IPCClient.message stop reading at end of stream.
            out.print(output);
            out.close();
            in.close();
            socket.close();
        } catch (IOException e) {
            //ignore
        } finally {
            // Runs also after an IOException, so the socket is released on that path too.
            try {
                socket.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

}
