/*
 * Accepts TCP connections on a port and hands each accepted socket to a new IPCServerThread with
 * the shared callback, so requests are answered concurrently. run is the accept loop; stopServer
 * closes the listening socket, which makes the blocked accept throw and ends the loop through the
 * catch block.
 */
package com.selnenia.suu.ipc;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class IPCServer extends Thread {
    private IPCMessageCallbackIfc cb = null;
    private ServerSocket serverSocket = null;
    private boolean stop = true;
    private boolean running = false;
    public static String END_MESSAGE = "##end message##";
    private static int count = 0;
    /**
     * Static, so constructing another IPCServer changes the port that every instance binds to in
     * run.
     */
    private static int port = -1;
    
    
    public IPCServer(IPCMessageCallbackIfc cb, int lport) {
        super("IPCServer-" + count++);
        this.cb = cb;
        IPCServer.port = lport;
    }

    @Override
    public void run() {
        stop = false;
        Socket socket = null;
        try {
            serverSocket = new ServerSocket(IPCServer.port);
            running = true;
            while ((stop == false) && !serverSocket.isClosed()) {
                socket = serverSocket.accept();
                (new IPCServerThread(socket, cb)).start();
            }
        } catch (Exception e) {
            // Any failure, including the close done by stopServer, leaves the server marked
            // stopped.
            running = false;
            serverSocket = null;
            stop = true;
        }
    }

    public boolean isRunning() {
        return running;
    }
    
    /*
     * closes the server socket and marks the server as stopped
     */
    public void stopServer() throws IOException {
        if (serverSocket != null && running == true && (serverSocket.isClosed() == false)) {
            serverSocket.close();           
        }
        running = false;
        stop = true;
    }

}
