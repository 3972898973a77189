package com.selnenia.suu.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * This class logs messages to log file.  SULogger uses java.util.logging package does the logging.
 * There are two sets of public static methods: init () and log().  init() defines log file and log level.
 * log() logs specified messages based level.
 * 
 * There are six level 1) WARNING 2) INFO 3) DEBUG 4) TRACE 5) ALL 6) OFF.
 */
public class SULogger {
	/**
	 * Integer levels taken by log and setLogLevel; getLogLevel maps them to java.util.logging
	 * levels.
	 */
	public final static int OFF = 0;
	public final static int WARN = 1;
	public final static int INFO = 2;
	public final static int DEBUG = 3;
	public final static int TRACE = 4;
	public final static int ALL = 5;

	/** file name of support log */
	public static String SUPPORT_LOG_FILE_NAME = SUUProperties.getProperty( SUUProperties.SUPPORT_LOG_FILE_NAME) + ".log";
    /**
     * Both file names are read from properties at class load, with ".log" appended.
     */
    public static String INSTALL_LOG_FILE_NAME = SUUProperties.getProperty( SUUProperties.INSTALL_LOG_FILE_NAME)+ ".log";

	/** Default log level.  Level ALL will turn on all tracing. */
	private static final int globalLogLevel = ALL;

	/** Directory in which log file will be stored */
	private static String log_directory = System.getProperty("java.io.tmpdir");

	/** File location of support log */
	private static String support_location = System.getProperty("java.io.tmpdir") + File.separator + SUPPORT_LOG_FILE_NAME;
	
	/** File location of install log */
	private static String install_location = System.getProperty("java.io.tmpdir") + File.separator + INSTALL_LOG_FILE_NAME;

	/** The underlying java.util.logging.Logger  */
	private static Logger supportLogger = Logger.getLogger( SULogger.class.getName() + ".support" );
	/**
	 * Separate named loggers, so support and install messages go to different files.
	 */
	private static Logger installLogger = Logger.getLogger( SULogger.class.getName() + ".install" );

	private static FileHandler sfh;  //support file handler
	private static FileHandler ifh;  //install file handler

	/**
	 * Paths are set before init() so the handler opens in the given directory. Each call adds
	 * another handler to the support logger.
	 */
	public static void init (String log_directory ){
		SULogger.log_directory = log_directory;
		SULogger.support_location = log_directory + File.separator + SUPPORT_LOG_FILE_NAME;
		SULogger.install_location = log_directory + File.separator + INSTALL_LOG_FILE_NAME;
		init();
	}
    
	/**
	 * This method set up the support log: create a File handler and error manager for support log.
	 */
	public static void init ()
	{

		/**
       Sets log file size and log file count.
       -file size must be a valid integer. Otherwise, NumberFormatException will be raised.
		 */
		int logFileSize = Integer.parseInt( SUUProperties.getProperty( SUUProperties.LOG_FILE_SIZE));
		// A missing or non-numeric size or count property throws NumberFormatException, which is
		// not caught here.
		int logFileCount = Integer.parseInt( SUUProperties.getProperty( SUUProperties.LOG_FILE_COUNT));


		try {
			// Appends to earlier logs and rotates across logFileCount files of up to logFileSize
			// bytes.
			sfh = new FileHandler( support_location, logFileSize, logFileCount, true );

			//creation of the error manager for the support log
			if(sfh instanceof StreamHandler){
				// Handler failures are printed to stderr instead of being thrown to callers.
				sfh.setErrorManager(  new ErrorManager (){
					public synchronized void error(String msg, Exception ex,int code) {
						System.err.println( "The SUU logging system has failed : " + ex.getMessage());
					}});
			}


		}catch (IOException e) {
			// If no handler was created, sfh stays null and the logger is switched off below.
			System.out.println( "unable to create support log");
		}


		//Send the file handler pointer to the logging system
		if ( sfh != null ){
			sfh.setFormatter( new SimpleFormatter() );
			supportLogger.addHandler( sfh );
			// The logger lets every level through; filtering is left to the handler level set by
			// setLogLevel.
			supportLogger.setLevel( Level.ALL );

		/**
		 * The level of each message is given in the interim logger methods: logInstall() and log().
		 */
		}else{
		    //If the handler creation failed, turn the logger off.
			supportLogger.setLevel( Level.OFF );
	        }

	}

	/**
	 * The interface for logging setting is supposed to be INT. This method is to facilitate mapping to the logger levels.
     * 0 maps to "Off"; any unknown value maps to TRACE.
     *
	 * @param index
     * @return logger level.
	 */
	private static Level getLogLevel(int index)
	{
		Level logLevel;
		// INFO maps to Level.CONFIG, below Level.INFO. Unknown values print a notice and fall back
		// to FINER.
		switch(index){
			case WARN: logLevel = Level.WARNING; break;
			case INFO: logLevel = Level.CONFIG; break;
			//can't find quantifier for DEBUG
			case DEBUG: logLevel = Level.FINE; break;
			case TRACE: logLevel = Level.FINER; break;
			case ALL:logLevel = Level.ALL; break;
			case OFF:logLevel = Level.OFF;break;
			default: System.out.println("Not a valid log level");logLevel = Level.FINER;
		}
		return logLevel;
	}

	/**
	 * This is a public interface for setting the log level
	 *
	 * @param level: log level
	 */
	public static void setLogLevel(int level){
		Level logLevel = getLogLevel(level);
		// Only affects handlers already attached to the support logger; before init nothing
		// changes, and the install log is never affected.
		Handler [] handlers = supportLogger.getHandlers();

		//filter messages based on level with each handler
		for (int i = 0;i < handlers.length;i++ ) {
			handlers[i].setLevel( logLevel );
		}
	}

	/**
	 * This is a generic log interface with specified message.
	 * @param level
	 * @param message
	 */
	public static void log(int level, String message)
	{
		//filter the message based on level
		supportLogger.log( getLogLevel(level), message );
	}

	/**
	 * This is a generic log interface with specified message and throwable.
	 * @param level
	 * @param message
	 * @param throwable
	 */
	public static void log( int level, String message, Throwable throwable )
	{
		//filter the message based on level
		supportLogger.log( getLogLevel(level), message, throwable );

	}

	/**
	 * This method logs information needed for installation.
	 * @param message
	 */
   public static void logInstall(String message)
   {
	   // The install handler is created on first use and reused after that. If creating it fails,
	   // ifh stays null and the next call tries again.
	   if(ifh==null) {  //install file handler

		   /**
		    * Sets log file size; the install log always uses one file.
		    */
		   int logFileSize = Integer.parseInt( SUUProperties.getProperty( SUUProperties.LOG_FILE_SIZE));
		   int logFileCount = Integer.parseInt( SUUProperties.getProperty( SUUProperties.LOG_FILE_COUNT));


		   try {
			   // Appends to a single install file of up to logFileSize bytes.
			   ifh = new FileHandler( install_location, logFileSize, 1, true );
			   //creation of the error manager for the install log
		       if(ifh instanceof StreamHandler){
			      ifh.setErrorManager(  new ErrorManager (){
				   public synchronized void error(String msg, Exception ex,int code) {
					   System.err.println( "SUU logging failure"  + ex.getMessage());
				   }
			       });
		        }


		        ifh.setFormatter( new SUUSimpleFormatter() );
		        installLogger.addHandler( ifh );

		        // sets the lowest level of logging that this logger is going to log.
		        installLogger.setLevel( getLogLevel( INFO ));
		   }catch (IOException e) {
			       System.out.println( "unable to create update log");
			   }
	   }
       installLogger.log(getLogLevel(INFO),message);

    }

   /**
    * returns the location of the log directory.
    * @return
    */
   public static String getLogDir(){
	    // Holds java.io.tmpdir unless init(String) was called.
	    return log_directory;
   }

   /**
    * Returns the name of the support log file.
    * @return
    */
   public static String getSupportLogFileName()
   {
       return SUPPORT_LOG_FILE_NAME;
   }

   /**
    * Returns the name of the install log file.
    * @return
    */
    public static String getInstallLogFileName()
    {
        return INSTALL_LOG_FILE_NAME;
    }

   /**
    * Writes a test message to each log.
    */
   public static void main(String[] args) {

	   init(SUUProperties.getSUUDir());
	   SULogger.log(WARN, "Please Work");
	   SULogger.logInstall("Why?");

   }
}
