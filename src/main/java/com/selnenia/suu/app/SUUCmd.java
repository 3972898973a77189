package com.selnenia.suu.app;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * represents the different switches that can be passed to SUU on the command
 * line.
 */
public abstract class SUUCmd{
    
    /**
     * Constructor; registers the command under its name and all aliases.
     * 
     * @param cmd String representation of the SUU command parameter
     * @param alias String[] representation of alias for the SUU command
     *                       parameter 
     */    
    SUUCmd(String cmd, String[] alias) {
        name = cmd;
        this.alias = alias;
        // A later registration under the same name or alias replaces the earlier one. REBOOT lists
        // its own name as an alias, so it is stored twice under one key.
        allCommands.put(name,this);
        // alias must be non-null; an empty array registers only the name.
        for (int i=0; i < alias.length; ++i) {
            allCommands.put(alias[i],this);
        }
    }
       
    private String[] alias;
    /**
     * Declared before the constants below, so it already exists when their constructors register
     * them during class initialization.
     */
    private static Hashtable allCommands = new Hashtable(); 
    private static ResourceBundle cliProperties = 
                ResourceBundle.getBundle("cliui");
    private String name;
    
    /**
     * Return the alias of SUU command parameter.
     * 
     * @return String[] alias of SUU command parameter   
     */
    public String[] getAlias() { return this.alias; }
    
    /**
     * Return the SUU command parameter.
     * 
     * @return String SUU command parameter
     */    
    public String cmd() { return this.name; }
    
    /**
     * Takes in a String[] of args and returns the SUUCmd corresponding to 
     * the value in args[0] or throws an exception if the value is not 
     * understood. The remaining arguments are checked with validateParams().
     * @param args String[] command line arguments passed in
     * @return SUUCmd the corresponding SUU command
     * @throws IllegalArgumentException
     */
    public static SUUCmd processCmd(String[] args) throws IllegalArgumentException {
        // Lookup is exact and case-sensitive: "-U" is rejected even though setUpdateOperation in
        // SUUMain matches switches ignoring case. args must have at least one element.
        SUUCmd c = (SUUCmd)(allCommands.get(args[0]));
        if (c==null) {
            throw new IllegalArgumentException("\""+args[0]+"\" "+cliProperties.getString("cmd.invalidcmd"));
        }
        // Each constant may override validateParams; the default accepts no values after the
        // switch.
        c.validateParams(args);
        return c;
    }
    
    /**
     * Throws an exception unless the command is the only argument.
     * 
     * @param args String[] SUU parameters and possible arguments
     * @throws IllegalArgumentException
     */    
    void validateParams(String[] args) throws IllegalArgumentException {
        // args[0] is the switch itself, so any further element is a value; {"-u","x"} is rejected.
        if (args.length>1) {
            throw new IllegalArgumentException(args[0] + " "+cliProperties.getString("cmd.noargs"));
        }
    }

    /**
    * SUUCmd REPOSITORY
    */
    public static final SUUCmd REPOSITORY
        = new SUUCmd("-r", new String[] {"-repository"} ) {};

    /**
    * SUUCmd PROGRESS
    */
    public static final SUUCmd PROGRESS
        = new SUUCmd("-p", new String[] {"-progress"} ) {};
        /**
        * SUUCmd invColProgress
        */
        public static final SUUCmd INVCOL_PROGRESS
            = new SUUCmd("-iprog", new String[] {"-inventoryprogress"} ) {};

    /**
    * SUUCmd COMPARISON
    */
    public static final SUUCmd COMPARISON
        = new SUUCmd("-c", new String[] {"-comparison"} ) {};

    /**
    * SUUCmd HELP
    */
    public static final SUUCmd HELP 
        = new SUUCmd("-h", new String[] {"-help","-?"} ) {};

    /**
    * SUUCmd REBOOT
    */
    public static final SUUCmd REBOOT 
        = new SUUCmd("-pending_reboot", new String[] {"-pending_reboot"} ) {};

    /**
    * SUUCmd UPDATE 
    */
    public static final SUUCmd UPDATE
        = new SUUCmd("-u", new String[] {"-update"} ) {};
     
    /**
    * SUUCmd UPGRADE
    */
    public static final SUUCmd UPGRADE
        = new SUUCmd("-e", new String[] {"-upgradeonly"} ) {};
    /**
    * SUUCmd UPGRADE_COREQ
    */
    public static final SUUCmd UPGRADE_COREQ
        = new SUUCmd("-nc", new String[] {"-nocoreq"} ) {};


    /**
    * SUUCmd DOWNGRADE
    */
    public static final SUUCmd DOWNGRADE
        = new SUUCmd("-n", new String[] {"-downgradeonly"} ) {};
    
    /**
    *COF SUUCmd STOPONFAIL 
    */
    public static final SUUCmd COF_UPDATE
        = new SUUCmd("-s", new String[] {"-stoponfail"} ) {};

    /**
     * SUUCmd for command parameter -directory
     */  
    public static final SUUCmd DIRECTORY=
    new SUUCmd("-d", new String[] {"-directory"}) {
        
        void validateParams(String[] s) throws IllegalArgumentException {
            // Exactly one path is accepted: {"-d","/repo"} passes, while no path or two paths
            // throw.
            if (s.length!=2) {
                throw new IllegalArgumentException(s[0] + " "+cliProperties.getString("cmd.onepath"));
            }
        }
    };
    
    /**
     * SUUCmd for command parameter -gui
     */    
    public static final SUUCmd GUI=
        new SUUCmd("-g", new String[] {"-gui"}) {};
}
