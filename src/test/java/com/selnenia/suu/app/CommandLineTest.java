/*
 * Runs the program in a child JVM through SUURun with switch combinations and checks the exit code
 * and printed text. Rejected command lines all go through one helper that expects exit 255, the
 * general invalid-command-line heading, the message for the specific case, and the usage text
 * after it. Expected wording is read from the cliui resource bundle, so the checks follow the
 * bundle's text; only the version string and the empty-argument message are written out literally.
 */
package com.selnenia.suu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.suu.SUURun;

import java.util.ResourceBundle;

import org.junit.Test;

/** The command-line rules of SUUMain and SUUCmd, run as the user runs the program. */
public class CommandLineTest
{
    private static final ResourceBundle CLI = ResourceBundle.getBundle( "cliui" );

    /**
     * Every rejection must show both the general heading under sum.invalidcl and the specific
     * message under key, with exit 255.
     */
    private static void assertRejected( String key, String... args ) throws Exception
    {
        SUURun r = SUURun.run( args );
        assertEquals( r.toString(), 255, r.exit );
        assertTrue( r.toString(), r.out.contains( CLI.getString( "sum.invalidcl" ) ) );
        assertTrue( r.toString(), r.out.contains( CLI.getString( key ) ) );
        // substring(1) drops the first character of usage0, so only the rest of it has to appear
        // in the output.
        assertTrue( "banner and help follow: " + r, r.out.contains( CLI.getString( "usage0" ).substring( 1 ) ) );
    }

    @Test
    public void helpAloneListsEverySwitch() throws Exception
    {
        SUURun r = SUURun.run( "-h" );
        assertEquals( r.toString(), 0, r.exit );
        assertTrue( r.toString(), r.out.contains( "1.0.0.1" ) );
        assertTrue( r.toString(), !r.out.contains( CLI.getString( "sum.invalidcl" ) ) );
        for ( String s : new String[] { "-r", "-p", "-iprog", "-c", "-h", "-pending_reboot", "-u", "-e", "-nc",
            "-n", "-s", "-d", "-g" } )
        {
            // (?s) lets .* span lines; the switch must follow the start of the output or
            // whitespace and be followed by whitespace or a comma, so "-n" is not found inside
            // "-nc" or "-iprog" inside other text.
            assertTrue( s + " in " + r, r.out.matches( "(?s).*(^|\\s)" + s + "[\\s,].*" ) );
        }
    }

    @Test
    public void unknownSwitchAndEmptyArgumentAreRejected() throws Exception
    {
        assertRejected( "cmd.invalidcmd", "-x" );
        // An empty argument has its own literal message rather than a cliui key, so it is checked
        // directly.
        SUURun r = SUURun.run( "-c", "" );
        assertEquals( r.toString(), 255, r.exit );
        assertTrue( r.toString(), r.out.contains( "Empty string is not a valid argument" ) );
        // -c takes no value, so a trailing word is rejected with the no-arguments message.
        assertRejected( "cmd.noargs", "-c", "value" );
    }

    @Test
    public void combinationsAreRejected() throws Exception
    {
        assertRejected( "sum.oneCmd", "-h", "-u" );
        assertRejected( "cmd.progressCmdLineError", "-p", "-c" );
        assertRejected( "cmd.progressCmdLineError", "-iprog", "-d", "/tmp" );
        assertRejected( "sum.stoponfail", "-s", "-nc" );
        assertRejected( "sum.oneCmd", "-c", "-r" );
        assertRejected( "sum.oneCmd", "-u", "-s", "-d", "/tmp", "-pending_reboot", "-g" );
    }

    @Test
    public void directoryTakesExactlyOnePath() throws Exception
    {
        assertRejected( "cmd.onepath", "-c", "-d" );
        assertRejected( "cmd.onepath", "-c", "-d", "/tmp", "/var" );
    }
}
