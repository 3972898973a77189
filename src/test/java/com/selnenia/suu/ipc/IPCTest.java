/*
 * Starts an IPCServer with a SUUMessageCallback on a free loopback port, waits until it runs, then
 * a client checks the server exists, reads back the state set on the callback, and sends an
 * unknown request; the server is stopped in finally whatever the outcome.
 */
package com.selnenia.suu.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/** The IPC API: a server with the SUU callback on a loopback port, and a client asking it. */
public class IPCTest
{
    @Test
    public void clientFindsServerAndReadsItsState() throws Exception
    {
        // Port 0 makes the system pick a free port; the socket is closed so the server can bind
        // the same number.
        int port;
        try ( ServerSocket free = new ServerSocket( 0 ) )
        {
            port = free.getLocalPort();
        }
        SUUMessageCallback cb = new SUUMessageCallback();
        IPCServer server = new IPCServer( cb, port );
        server.start();
        try
        {
            IPCClient client = new IPCClient();
            // start returns before the server is listening, so the test waits up to 100 times 50
            // ms, about five seconds.
            for ( int i = 0; i < 100 && !server.isRunning(); i++ )
                Thread.sleep( 50 );
            assertTrue( client.serverExists( "localhost", port ) );

            cb.setState( SUUState.UPDATE );
            client.open( "localhost", port );
            // Each open and close wraps a single message; the reply is text that parseState turns
            // back into a state.
            String state = client.message( SUUMessageCallback.GET_STATE );
            client.close();
            assertEquals( SUUState.UPDATE, SUUState.parseState( state ) );

            client.open( "localhost", port );
            assertTrue( client.message( "bogus" ).startsWith( "unknown request" ) );
            client.close();
        }
        finally
        {
            server.stopServer();
        }
    }
}
