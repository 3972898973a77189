/*
 * Fixed set of named progress states, each a single shared instance, so states can be compared
 * with ==; toString gives the name sent over IPC and parseState maps a name back to its instance.
 */
package com.selnenia.suu.ipc;

import java.util.Hashtable;

public class SUUState {
    private final String name;
    /**
     * Declared before the constants so the table exists when the static block fills it.
     */
    private static Hashtable states = new Hashtable();

    private SUUState(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
    
    public final static SUUState IDLE = new SUUState("idle");
    public final static SUUState INVENTORY = new SUUState("inventory");
    public final static SUUState COMPARISON = new SUUState("comparison");
    public final static SUUState REPOSITORY = new SUUState("repository");
    public final static SUUState APPLICABLE_BUNDLE = new SUUState("applicable_bundle");
    public final static SUUState PREREQUISITE = new SUUState("prerequisite");
    public final static SUUState PROGRESS = new SUUState("progress");
    public final static SUUState STARTUP = new SUUState("startup");
    public final static SUUState UPDATE = new SUUState("update");
    public final static SUUState UNKNOWN = new SUUState("unknown");
        
    static {
        // UNKNOWN is left out of the table; parseState still returns it for "unknown" through its
        // fallback.
        states.put(IDLE.toString(), IDLE);
        states.put(INVENTORY.toString(), INVENTORY);
        states.put(COMPARISON.toString(), COMPARISON);
        states.put(REPOSITORY.toString(), REPOSITORY);
        states.put(APPLICABLE_BUNDLE.toString(), APPLICABLE_BUNDLE);
        states.put(PREREQUISITE.toString(), PREREQUISITE);
        states.put(PROGRESS.toString(), PROGRESS);
        states.put(STARTUP.toString(), STARTUP);
        states.put(UPDATE.toString(), UPDATE);
    }
    
    /**
     * Any unregistered name, for example "stopped", gives UNKNOWN; a null name makes Hashtable.get
     * throw NullPointerException.
     */
    public static SUUState parseState(String name) {
        Object rval = states.get(name);
        if (rval == null) {
            return SUUState.UNKNOWN;
        }
        return (SUUState) rval;
    }
}
