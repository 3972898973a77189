package com.selnenia.suu.ui.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.suu.SUURun;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/**
 * The GUI job under a display: the plug-in in the console, as -g opens it on a fresh copy of the
 * home, collects the inventory and shows the comparison report with the sample's rows.
 */
public class GuiReportTest
{
    @Test
    public void reportTableHoldsTheSampleRows() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        File home = SUURun.copyHome();
        File classes = new File( GuiReportProbe.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
        File log = File.createTempFile( "suugui", ".out" );
        Process p = new ProcessBuilder( "java", "-Dapp.home=" + home.getPath() + "/", "-cp",
            classes.getPath() + File.pathSeparator + new File( home, "suu.jar" ).getPath(),
            GuiReportProbe.class.getName() ).directory( home ).redirectErrorStream( true ).redirectOutput( log )
            .redirectInput( new File( "/dev/null" ) ).start();
        if ( !p.waitFor( 4, TimeUnit.MINUTES ) )
            p.destroyForcibly().waitFor();
        String out = new String( Files.readAllBytes( log.toPath() ), StandardCharsets.UTF_8 );
        log.delete();
        assertEquals( out, 0, p.exitValue() );
        String[] rows = out.substring( out.indexOf( "ROWS\n" ) + 5 ).trim().split( "\n" );
        // Criticality|Package|Component|Type|Installed|Repository|Prerequisites|Co-requisites
        String[] expected = {
            "|Urgent|BIOS_X100_2.1.0|BIOS|BIOS|2.0.0|2.1.0|[FRMW 3.0]|No dependency",
            "|Recommended|NIC_FW_3.0|NIC firmware|Firmware|2.5|3.0|No dependency|[BIOS 2.1.0]",
            "|Inapplicable|RAID_DRV_5.2|RAID driver|Driver|5.2|5.2|No dependency|No dependency",
            "|Optional|PSU_FW_1.2|PSU firmware|Firmware|1.4|1.2|No dependency|No dependency",
            "|Recommended|MGMT_7.1|Management agent|Application|6.5|7.1|No dependency|No dependency" };
        assertEquals( out, expected.length, rows.length );
        for ( String e : expected )
            assertTrue( e + " in " + Arrays.toString( rows ), Arrays.stream( rows ).anyMatch( r -> r.endsWith( e ) ) );
    }
}
