package com.selnenia.suu.util;

import java.io.File;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
 * A generic process execution utility class. This class allows you to execute a
 * command in another process (using java.lang.Runtime.exec(String[])), wait
 * sychronously for its completion, and then make the output and error streams
 * avaiable for subsequent inspection.
 * Notes:
 * 1. The command must terminate or this method will hang forever. Make sure
 * the executable doesn't rely on user input.
 * 2. System.in for the spawned process will be closed, so don't count on user
 * input
 */

public class SystemExec
{

	/**
	 * Sentinel exit value meaning the process was not waited for.
	 */
	public static int INCOMPLETE = -1;
	private String outfile = null;
	private String dir = null;

	private Process proc = null;

	private StreamConsumer outputSc = null;
	private StreamConsumer errorSc = null;

	private String args[] = null;

	private int exitValue = INCOMPLETE;
	private String errStr = null;
	private String outStr = null;

	public SystemExec(String exec, String dir)
	{
		this.dir = dir;
		// Tokenize the arguments, because runtime doesn't work if
		// all arguments are in a single string
		StringTokenizer st = new StringTokenizer(exec);
		args = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens())
		{
			args[i++] = st.nextToken();
		}
	}

	public SystemExec(String exec)
	{
		this(exec, null);
	}

	public SystemExec(String[] args, String dir)
	{
		this.dir = dir;
		this.args = args;
	}

	public SystemExec(String[] args)
	{
		this(args, null);
	}

	// return error stream String
	public String getError()
	{

		// Blocks until the error stream reaches end of file; the first result is cached, and any
		// failure while joining leaves null.
		if (errStr == null)
		{
			try
			{
				if (errorSc != null)
				{
					errorSc.join();
					errStr = errorSc.getStream();
				}

			}
			catch (Exception e)
			{
			}
		}
		return errStr;
	}

	public String getOutput()
	{

		if (outStr == null)
		{
			SULogger.log(SULogger.DEBUG, SystemExec.class.getName() + ".getOutput(): output String is null ");
			try
			{
				if (outputSc != null)
				{
					// Blocks until standard output is closed by the child; an interrupt leaves the
					// result null.
					outputSc.join();
					outStr = outputSc.getStream();
				}
				SULogger.log(SULogger.DEBUG, SystemExec.class.getName() + ".getOutput(): output String [" + outStr);
			}
			catch (InterruptedException e)
			{
			}
			
		}
		return outStr;
	}

	/**
	 * execute the command def. in the process and wait for completion
	 * 
	 * @return exit code of process
	 * @throws SystemExecException
	 */

	public int exec() throws SystemExecException
	{
		// Waits for exit and captures both streams.
		return exec(true, true, true);
	}

	/**
	 * execute the command def. in the process if waitForExit is true, method
	 * will wait for process to finish before returning otherwise we do not wait
	 * to finish real time error and output will be retrieve by using
	 * getError(),getOutput() -1 will be returned if we do not wait
	 * 
	 * @return exit code of process - possible versions of exit codes
	 * @throws SystemExecException
	 */

	public int exec(boolean waitForExit) throws SystemExecException
	{
		return exec(waitForExit, true, true);
	}

	public int exec(boolean waitForExit, boolean showOutput, boolean showError) throws SystemExecException
	{
		String argLine = "";
		for (int i = 0; i < args.length; i++)
			argLine = argLine + args[i] + " ";

		SULogger.log(SULogger.DEBUG, SystemExec.class.getName() + ".exec(): " + argLine);

		int exitVal = INCOMPLETE;

		// Resets the exit value, stream consumers and cached streams so each run starts from a
		// clean state.
		exitValue = INCOMPLETE;
		errorSc = null;
		outputSc = null;
		errStr = null;
		outStr = null;

		StringBuffer commandArgs = null;
		try
		{
			commandArgs = new StringBuffer();
			for (int i = 0; i < args.length; i++)
				commandArgs.append(args[i] + " ");

			SULogger.log(SULogger.DEBUG, SystemExec.class.getName() + ".exec(): " + "before call, args [" + commandArgs.toString());

			Runtime rt = Runtime.getRuntime();


			// A null or empty dir runs in the current working directory; the environment is always
			// inherited.
			if ((dir == null) || dir.isEmpty())
			{
				proc = rt.exec(args);
			}
			else
			{
				proc = rt.exec(args, null, new File(dir));
			}

			// Consumers start before waitFor so the child cannot stall on a full stdout or stderr
			// pipe. A stream that is not captured is still drained, and its text dropped.
			if (showError)
			{ // do we need to capture error stream ?
				errorSc = new StreamConsumer(proc.getErrorStream());
				errorSc.start();
			}
			else
			{
				new StreamConsumer(proc.getErrorStream()).start();
			}

			if (showOutput)
			{ // do we need to capture output stream ?
				outputSc = new StreamConsumer(proc.getInputStream());
				outputSc.start();
			}
			else
			{
				new StreamConsumer(proc.getInputStream()).start();
			}

			// close the spawned process input stream
			OutputStream outputStream = proc.getOutputStream();
			outputStream.flush();
			outputStream.close();

			// When not waiting, exitVal stays -1.
			if (waitForExit)
				exitVal = proc.waitFor();

			SULogger.log(SULogger.DEBUG, SystemExec.class.getName() + ".exec(): " + "Process returned with exit code [" + exitVal + "]");

			// wait for threads to end before exiting; without waiting, getError() and
			// getOutput() wait for them later
			if (showError && waitForExit)
			{
				// Joins the reader threads so errStr and outStr are complete before they are
				// logged.
				getError(); // wait for error stream to finish
			}

			if (showOutput && waitForExit)
			{
				getOutput();
			}

			SULogger.log(SULogger.DEBUG, SystemExec.class.getName() + ".exec(): " + "after call, args [" + commandArgs.toString());
			SULogger.log(SULogger.DEBUG, SystemExec.class.getName() + ".exec(): " + "error output: " + errStr);
			SULogger.log(SULogger.DEBUG, SystemExec.class.getName() + ".exec(): " + "args [" + commandArgs.toString() + "] output: " + outStr);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any failure, including an interrupted wait, is rethrown with the argument vector
			// attached.
			throw new SystemExecException(ex.getMessage(), args, ex);
		}
		return exitVal;
	}

	/**
	 * Runs the joined command-line arguments as one command and prints the environment, output and
	 * error.
	 */
	public static void main(String args[]) throws Exception
	{
		StringBuffer command = new StringBuffer();
		for (int i = 0; i < args.length; i++)
			command.append(args[i] + " ");
		System.out.println("======== environment ========");
		System.getProperties().list(System.out);
		SystemExec se = new SystemExec(command.toString());
		se.exec();
		System.out.println("======== output ========");
		System.out.println(se.getOutput());
		System.out.println("======== error ========");
		System.out.println(se.getError());

	}
}
