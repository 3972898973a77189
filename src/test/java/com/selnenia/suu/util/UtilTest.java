/*
 * Exercises SystemExec and XMLUtil outside any job. One SystemExec instance run twice must report
 * each run's own output. exec(false) must return INCOMPLETE without waiting for the child.
 * XMLUtil.serialize must release its file handle after a write and must pass a failed write to the
 * caller. The tests need a Unix-like host with cat, sleep and /proc/self/fd.
 */
package com.selnenia.suu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The utilities called directly, as the program calls them, where no job's test holds the case. */
public class UtilTest
{
    @Test
    public void execTwiceOnOneInstanceReturnsTheSecondOutput() throws Exception
    {
        File f = File.createTempFile( "suuexec", ".txt" );
        f.deleteOnExit();
        SystemExec se = new SystemExec( new String[] { "cat", f.getPath() } );
        Files.write( f.toPath(), "first".getBytes( StandardCharsets.UTF_8 ) );
        se.exec();
        assertEquals( "first", se.getOutput() );
        // The file changes between the two runs, so a getOutput that kept the first run's text, or
        // appended to it, would give something other than "second".
        Files.write( f.toPath(), "second".getBytes( StandardCharsets.UTF_8 ) );
        se.exec();
        assertEquals( "second", se.getOutput() );
    }

    @Test( timeout = 5000 )
    public void execWithoutWaitingReturnsBeforeTheChildEnds() throws Exception
    {
        // sleep 10 outlasts the 5000 ms timeout, so an exec(false) that waited for the child makes
        // this test fail.
        assertEquals( SystemExec.INCOMPLETE, new SystemExec( new String[] { "sleep", "10" } ).exec( false ) );
    }

    @Test
    public void serializeClosesTheFileAndReportsAFailure() throws Exception
    {
        File f = File.createTempFile( "suuxml", ".xml" );
        f.deleteOnExit();
        org.w3c.dom.Document doc = XMLUtil.createDocument();
        doc.appendChild( doc.createElement( "Report" ) );
        XMLUtil.serialize( doc, f.getPath() );
        // other threads of the test JVM open files too: look for this one alone
        for ( File fd : new File( "/proc/self/fd" ).listFiles() )
            assertNotEquals( f.getCanonicalPath(), fd.getCanonicalPath() );
        try
        {
            // The parent folder does not exist, so the file cannot be created and serialize has to
            // throw.
            XMLUtil.serialize( doc, new File( f.getPath() + ".missing", "report.xml" ).getPath() );
            fail( "a file in a missing folder was reported saved" );
        }
        catch ( Exception e )
        {
            // the failure reaches the caller
        }
    }
}
