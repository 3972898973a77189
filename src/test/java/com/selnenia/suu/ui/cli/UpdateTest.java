/*
 * Each test builds a simulated server home with SUURun.testHome, runs an update switch in a child
 * JVM, and checks the exit code, the printed text and the device versions the simulated server
 * records in server/state.xml. Some tests first change the home: the Contents of the bundle
 * HW-A.xml, the applicator script bin/Linux/ba, its state file, or a deleted package file.
 * copyHome skips state.xml, so a home starts with no recorded state until a run writes one.
 */
package com.selnenia.suu.ui.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.suu.SUURun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Updates from the command line (-u, -e, -n, -nc, -s, -p) applied to the simulated server. */
public class UpdateTest
{
    private static final ResourceBundle CLI = ResourceBundle.getBundle( "cliui" );

    /**
     * System 0A01: BIOS 2.0.0 and NIC 2.5 upgrade, the driver is equal, PSU 1.4 downgrades, APP 6.5
     * chains; the CPLD and controller that the PSU firmware needs are up to date.
     */
    static File server() throws Exception
    {
        // CPLD 6001 at 1.1 and controller 7001 at 3.0 are the versions the custom-bundle test
        // updates them to, so here they need no update.
        return SUURun.testHome( "0A01", "159 BIOS 2.0.0", "2001 FRMW 2.5", "3001 DRVR 5.2", "4001 FRMW 1.4", "5001 APP 6.5",
            "6001 FRMW 1.1", "7001 DRVR 3.0" );
    }

    /** The version of a device in the simulated server's state after a run. */
    static String version( File home, String componentID ) throws Exception
    {
        String state = new String( Files.readAllBytes( new File( home, "server/state.xml" ).toPath() ), StandardCharsets.UTF_8 );
        // [^>]* keeps the match within one element; group 1 is the version of the first device
        // with that id.
        Matcher m = Pattern.compile( "componentID=\"" + componentID + "\"[^>]*version=\"([^\"]*)\"" ).matcher( state );
        // Fails with the whole state printed if no run recorded the device.
        assertTrue( state, m.find() );
        return m.group( 1 );
    }

    @Test
    public void updateAppliesEveryPackageAndTheNextInventoryShowsIt() throws Exception
    {
        File home = server();
        SUURun r = SUURun.runIn( home, "-u" );
        assertEquals( r.toString(), 0, r.exit );
        assertTrue( r.toString(), r.out.contains( CLI.getString( "su.success" ) ) );

        r = SUURun.runIn( home, "-c" );
        // A row counts as updated when it shows the same version on both sides, e.g. "2.1.0 = ...
        // 2.1.0".
        String equal = CLI.getString( "pc.currentversion" ) + ": %s = " + CLI.getString( "pc.repositoryversion" ) + ": %s";
        for ( String v : new String[] { "2.1.0", "3.0", "1.2", "7.1" } )
            assertTrue( v + " " + r, r.out.contains( String.format( equal, v, v ) ) );
    }

    @Test
    public void upgradeOnlyAndDowngradeOnly() throws Exception
    {
        File home = server();
        // -e applies upgrades only, so BIOS, NIC and agent rise and the PSU stays at 1.4; -n
        // applies only the PSU downgrade and leaves the BIOS at 2.0.0.
        SUURun r = SUURun.runIn( home, "-e" );
        assertEquals( r.toString(), 0, r.exit );
        assertEquals( "2.1.0", version( home, "159" ) );
        assertEquals( "3.0", version( home, "2001" ) );
        assertEquals( "7.1", version( home, "5001" ) );
        assertEquals( "1.4", version( home, "4001" ) );

        home = server();
        r = SUURun.runIn( home, "-n" );
        assertEquals( r.toString(), 0, r.exit );
        assertEquals( "1.2", version( home, "4001" ) );
        assertEquals( "2.0.0", version( home, "159" ) );
    }

    @Test
    public void customBundleCarriesDriverAndFirmwareDependencies() throws Exception
    {
        // the PSU firmware needs a CPLD firmware and a controller driver that no bundle holds
        File home = SUURun.testHome( "0A01", "159 BIOS 2.1.0", "4001 FRMW 1.4", "6001 FRMW 1.0", "7001 DRVR 2.0" );
        // CPLD 1.0 and controller 2.0 are below what the PSU firmware needs, so the -n downgrade
        // of the PSU must bring both to 1.1 and 3.0.
        SUURun r = SUURun.runIn( home, "-n" );
        assertEquals( r.toString(), 0, r.exit );
        assertEquals( "1.2", version( home, "4001" ) );
        assertEquals( "1.1", version( home, "6001" ) );
        assertEquals( "3.0", version( home, "7001" ) );
    }

    /** Writes the Contents of the test bundle file HW-A.xml in the home's repository. */
    static void bundleContents( File home, String contents ) throws Exception
    {
        File bundle = new File( home, "repository/HW-A.xml" );
        String xml = new String( Files.readAllBytes( bundle.toPath() ), StandardCharsets.UTF_8 );
        // (?s) lets .* span lines, and the greedy match replaces everything from the first
        // <Contents> to the last </Contents>.
        Files.write( bundle.toPath(), xml.replaceAll( "(?s)<Contents>.*</Contents>", "<Contents>" + contents + "</Contents>" )
            .getBytes( StandardCharsets.UTF_8 ) );
    }

    @Test
    public void customBundleGroupsAdjacentPackagesByType() throws Exception
    {
        // no text between the packages; drivers are applied before firmware, so the driver is
        // applied before the NIC firmware, whose file is missing, stops the update
        File home = SUURun.testHome( "0A01", "159 BIOS 2.0.0", "2001 FRMW 2.5", "3001 DRVR 5.0", "5001 APP 6.5" );
        // The packages are written with no whitespace between them.
        bundleContents( home, "<Package path=\"BIOS_A.BIN\"/><Package path=\"NIC_A.BIN\"/><Package path=\"DRV_A.BIN\"/>"
            + "<Package path=\"PSU_A.BIN\"/>" );
        new File( home, "repository/NIC_A.BIN" ).delete();
        // With stop on failure the driver still reaches 5.2, and the BIOS stays at 2.0.0 because
        // the update stops at the NIC firmware.
        SUURun r = SUURun.runIn( home, "-e", "-s" );
        assertEquals( r.toString(), "5.2", version( home, "3001" ) );
        assertEquals( r.toString(), "2.0.0", version( home, "159" ) );
    }

    @Test
    public void bundlePackageMissingFromTheCatalogFailsTheUpdate() throws Exception
    {
        File home = server();
        // OLD_A.BIN is listed in the bundle but not in the catalog; the update must exit non-zero
        // without the success message.
        bundleContents( home, "\n<Package path=\"BIOS_A.BIN\"/>\n<Package path=\"OLD_A.BIN\"/>\n<Package path=\"NIC_A.BIN\"/>\n" );
        SUURun r = SUURun.runIn( home, "-e" );
        assertTrue( r.toString(), r.exit != 0 && !r.out.contains( CLI.getString( "su.success" ) ) );
    }

    @Test
    public void stopOnFailureAgainstContinue() throws Exception
    {
        // the bundle applies the firmware before the BIOS
        File home = server();
        new File( home, "repository/NIC_A.BIN" ).delete();
        // Stop on failure exits 255 and the BIOS is untouched; continuing exits 7 with the
        // continue-failure message, the NIC stays 2.5 and the BIOS reaches 2.1.0.
        SUURun r = SUURun.runIn( home, "-e", "-s" );
        assertEquals( r.toString(), 255, r.exit );
        assertEquals( "2.0.0", version( home, "159" ) );

        home = server();
        new File( home, "repository/NIC_A.BIN" ).delete();
        r = SUURun.runIn( home, "-e" );
        assertEquals( r.toString(), 7, r.exit );
        assertTrue( r.toString(), r.out.contains( CLI.getString( "su.updatecontinuefailure" ).trim() ) );
        assertEquals( "2.5", version( home, "2001" ) );
        assertEquals( "2.1.0", version( home, "159" ) );
    }

    @Test
    public void applicatorExitCodesMapToProcessExitCodes() throws Exception
    {
        // Pairs of applicator exit code and expected program exit code, e.g. an applicator exit of
        // 4 must end the program with 1 and 6 with 255.
        int[][] codes = { { 4, 1 }, { 5, 3 }, { 6, 255 }, { 8, 8 } };
        for ( int[] c : codes )
        {
            File home = server();
            File ba = new File( home, "bin/Linux/ba" );
            // The script prints a finished log at progress 100 and exits with the code under test.
            Files.write( ba.toPath(), ( "#!/bin/sh\necho '<BundleLog><Progress value=\"100\"/></BundleLog>'\nexit " + c[0] + "\n" )
                .getBytes( StandardCharsets.UTF_8 ) );
            SUURun r = SUURun.runIn( home, "-u" );
            assertEquals( "applicator exit " + c[0] + ": " + r, c[1], r.exit );
        }
    }

    @Test
    public void everyUpdateSwitchMeetsTheLicenceCheck() throws Exception
    {
        // PMInfo.properties goes into the Linux directory named in the suuapp bundle, outside any
        // test home, so it is deleted in finally and the runs use the shared home.
        File pmInfo = new File( ResourceBundle.getBundle( "suuapp" ).getString( "suu_dir_linux" ), "PMInfo.properties" );
        pmInfo.getParentFile().mkdirs();
        Files.write( pmInfo.toPath(), "PMStatus=ON\nPMBrandStatus=DEFAULT\nPMLicense=no\n".getBytes( StandardCharsets.UTF_8 ) );
        try
        {
            for ( String update : new String[] { "-u", "-e", "-n", "-nc" } )
            {
                // Each update switch must exit 5 and print the licence message.
                SUURun r = SUURun.run( update );
                assertEquals( update + ": " + r, 5, r.exit );
                assertTrue( update + ": " + r, r.out.contains( CLI.getString( "cmd.licenseflag" ) ) );
            }
        }
        finally
        {
            pmInfo.delete();
        }
    }

    @Test
    public void progressPrintsEachPackageOfTheRunningUpdate() throws Exception
    {
        File home = server();
        // With no update running, -p exits 0 and prints the no-progress message.
        SUURun r = SUURun.runIn( home, "-p" );
        assertEquals( r.toString(), 0, r.exit );
        assertTrue( r.toString(), r.out.contains( CLI.getString( "up.noUpdateProgress" ) ) );

        // the applicator's own record of a running update (first line: the process that runs it)
        Files.write( new File( home, "bin/Linux/ba.state" ).toPath(), ( ProcessHandle.current().pid() + "\n<BundleLog><Progress value=\"50\"/>"
            + "<Package path=\"NIC_A.BIN\"><Status state=\"complete\" code=\"0\" status=\"2\"/></Package>"
            + "<Package path=\"BIOS_A.BIN\"><Status state=\"running\" code=\"-1\" status=\"-1\"/></Package></BundleLog>\n" )
            .getBytes( StandardCharsets.UTF_8 ) );
        r = SUURun.runIn( home, "-p" );
        // While an update is recorded as running, -p exits 1 and lists the packages in log order
        // with their statuses.
        assertEquals( r.toString(), 1, r.exit );
        assertTrue( r.toString(), r.out.matches( "(?s).*NIC_A\\.BIN\\s+Status : " + CLI.getString( "up.successful" )
            + ".*BIOS_A\\.BIN\\s+Status : " + CLI.getString( "up.inprogress" ) + ".*" ) );
    }
}
