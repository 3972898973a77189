package com.selnenia.suu.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnenia.suu.SUURun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.Test;

/** Inventory, repository and comparison (-c, -r, -iprog) on the test catalog. */
public class ComparisonTest
{
    private static final ResourceBundle CLI = ResourceBundle.getBundle( "cliui" );

    /** The server of system 0A01: BIOS, NIC and PSU firmware, a driver, and the APP agent. */
    static File serverA( String nic, String app ) throws Exception
    {
        return SUURun.testHome( "0A01", "159 BIOS 2.0.0", "2001 FRMW " + nic, "3001 DRVR 5.2", "4001 FRMW 1.4", "5001 APP " + app );
    }

    static String row( String device, String installed, String sign, String repository )
    {
        return "Device: A" + device + "\n" + "Component Type: " + ".*\n" + CLI.getString( "pc.currentversion" ) + ": "
            + installed + " " + sign + " " + CLI.getString( "pc.repositoryversion" ) + ": " + repository + "\n";
    }

    static void assertRow( SUURun r, String device, String installed, String sign, String repository )
    {
        assertTrue( r.toString(), r.out.matches( "(?s).*" + row( device, installed, sign, repository ).replace( ".", "\\." )
            .replace( "\\.*", ".*" ) + ".*" ) );
    }

    @Test
    public void comparisonShowsUpgradeEqualAndDowngrade() throws Exception
    {
        SUURun r = SUURun.runIn( serverA( "2.5", "6.5" ), "-c" );
        assertEquals( r.toString(), 0, r.exit );
        assertRow( r, "159", "2.0.0", "<", "2.1.0" );
        assertRow( r, "3001", "5.2", "=", "5.2" );
        assertRow( r, "4001", "1.4", ">", "1.2" );
    }

    @Test
    public void applicationChainAndNoDirectlyApplicableVersion() throws Exception
    {
        SUURun r = SUURun.runIn( serverA( "2.5", "6.5" ), "-c" );
        assertRow( r, "5001", "6.5", "<", "7.0" );
        assertRow( r, "5001", "6.5", "<", "7.1" );

        r = SUURun.runIn( serverA( "2.5", "5.0" ), "-c" );
        assertEquals( r.toString(), 0, r.exit );
        assertFalse( r.toString(), r.out.contains( "APP_7" ) );
        assertRow( r, "159", "2.0.0", "<", "2.1.0" );
    }

    @Test
    public void dependencyMetAndUnmet() throws Exception
    {
        String prerequisites = CLI.getString( "all.packagePrerequisiteMessage" ) + ": [FRMW 3.0]";
        SUURun r = SUURun.runIn( serverA( "2.5", "6.5" ), "-c" );
        assertTrue( r.toString(), r.out.contains( "BIOS_A.BIN\n" + prerequisites ) );

        r = SUURun.runIn( serverA( "3.0", "6.5" ), "-c" );
        assertRow( r, "2001", "3.0", "=", "3.0" );
        assertFalse( r.toString(), r.out.contains( prerequisites ) );
    }

    @Test
    public void applicableBundleIsChosenBySystemIdAndOs() throws Exception
    {
        SUURun r = SUURun.runIn( SUURun.testHome( "0B02", "159 BIOS 1.0.0", "5001 APP 6.5" ), "-c" );
        assertRow( r, "159", "1.0.0", "<", "1.5.0" );
        assertFalse( r.toString(), r.out.contains( "APP_7" ) || r.out.contains( "2.1.0" ) );

        r = SUURun.runIn( SUURun.testHome( "0C03", "159 BIOS 1.0.0" ), "-c" );
        assertTrue( r.toString(), r.out.contains( CLI.getString( "all.applicableBundleNotFound" ) ) );
    }

    @Test
    public void repositoryListsBundlesUnderTheirOs() throws Exception
    {
        SUURun r = SUURun.runIn( serverA( "2.5", "6.5" ), "-r" );
        assertEquals( r.toString(), 0, r.exit );
        String out = r.out;
        int windows = out.indexOf( CLI.getString( "rep.windowsBundles" ) );
        int linux = out.indexOf( CLI.getString( "rep.linuxBundles" ) );
        assertTrue( r.toString(), windows >= 0 && linux > windows );
        assertTrue( r.toString(), out.indexOf( "HW-AW" ) > windows && out.indexOf( "HW-AW" ) < linux );
        assertTrue( r.toString(), out.indexOf( ": HW-A\n" ) > linux && out.indexOf( "HW-B" ) > linux );
    }

    @Test
    public void collectorRetriedAfterASecondInstanceWritesTheInventoryRead() throws Exception
    {
        // the first run finds another collector running (status 3); the retry is the stand-in
        File home = serverA( "2.5", "6.5" );
        Files.write( new File( home, "bin/Linux/invcol" ).toPath(), ( "#!/bin/sh\nif [ ! -f \"$0.ran\" ]; then touch \"$0.ran\"; exit 3; fi\n"
            + "exec java -cp \"$(dirname \"$0\")/../../suu.jar\" stub.InventoryCollector \"$@\"\n" ).getBytes( StandardCharsets.UTF_8 ) );
        File logs = new File( home, "logs" );
        logs.mkdir();
        SUURun r = SUURun.runIn( home, "-c", "-d", logs.getPath() );
        assertRow( r, "159", "2.0.0", "<", "2.1.0" );
    }

    @Test
    public void inventoryProgressIsCompleteAfterARun() throws Exception
    {
        File home = serverA( "2.5", "6.5" );
        SUURun.runIn( home, "-c" );
        SUURun r = SUURun.runIn( home, "-iprog" );
        assertTrue( r.toString(), r.out.contains( "100" + CLI.getString( "ic.percentComplete" ) ) );
    }
}
