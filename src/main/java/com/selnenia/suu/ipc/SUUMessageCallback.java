/*
 * Answers IPC requests with the current progress state or message, which the owning process
 * updates through the setters while connection threads read them.
 */
package com.selnenia.suu.ipc;

public class SUUMessageCallback implements IPCMessageCallbackIfc {
    public static String IS_SUU_SERVER = "is_suu_server";
    public static String INVALID_REQUEST = "invalid_request";
    public static String GET_STATE = "get_state";
    public static String GET_MESSAGE = "get_message";
    
    private SUUState currentState = SUUState.UNKNOWN;
    private String currentMessage = "";
    /* (non-Javadoc)
     * @see com.selnenia.suu.ipc.IPCMessageCallbackIfc#receiveMessage(java.lang.String)
     */
    public synchronized String receiveMessage(String message) {
        // Only exact, case-sensitive matches are recognized; the reply to is_suu_server is "true",
        // which IPCClient.serverExists reads with Boolean.valueOf.
        String rval = INVALID_REQUEST;
        if (message.equals(GET_STATE)) {
            rval = currentState.toString();
        } else if (message.equals(GET_MESSAGE)) {
            rval = currentMessage;
        } else if (message.equals(IS_SUU_SERVER)) {
            rval = Boolean.TRUE.toString();
        } else {
            rval = "unknown request: " + message;
        }
        return rval;
    }
    
    /**
     * Synchronized with receiveMessage so a connection thread sees the latest value.
     */
    synchronized public void setState(SUUState state) {
        this.currentState = state;
    }

    synchronized public void setMessage(String message) {
        this.currentMessage = message;
    }

}
