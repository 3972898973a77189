/*
 * Parses a bundle applicator log with XMLUtil and UpdateStatus.parseStatus and looks up one
 * package by its path; a Package element with a releaseID but no Status child must keep the id and
 * report itself incomplete.
 */
package com.selnenia.suu.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selnenia.suu.util.XMLUtil;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;

/** The status of each package of an update, as the program reads the bundle applicator's log. */
public class UpdateStatusTest
{
    @Test
    public void packageStatusKeepsItsReleaseIdAndIsIncompleteWithoutStatus() throws Exception
    {
        UpdateStatus status = UpdateStatus.parseStatus( XMLUtil.getRootNodeInputSource( new InputSource( new StringReader(
            "<BundleLog><Progress value=\"10\"/><Package path=\"NIC_A.BIN\" releaseID=\"R1003\"/></BundleLog>" ) ), null, false ) );
        // Looked up by the path attribute, NIC_A.BIN.
        PkgUpdateStatus pkg = status.getStatusByPath( "NIC_A.BIN" );
        assertEquals( "R1003", pkg.getReleaseId() );
        assertFalse( pkg.isComplete() );
    }
}
