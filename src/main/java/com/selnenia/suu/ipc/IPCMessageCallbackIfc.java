/*
 * Callback that turns one received request string into a reply.
 */
package com.selnenia.suu.ipc;

public interface IPCMessageCallbackIfc {
    public String receiveMessage(String message);
}
