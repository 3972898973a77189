/*
 * Builds simulated server homes with SUURun.testHome, runs the program with -c, -r or -iprog, and
 * matches the printed device rows; other tests parse small XML snippets with the program's own
 * parsers or sort Comparison objects directly. serverA keeps system 0A01 and its five devices
 * fixed but lets the NIC and agent versions vary, because those decide the dependency and
 * application-chain cases. row and assertRow turn one printed device block into a regex, and
 * replace edits a home's catalog or scripts before a run.
 */
package com.selnenia.suu.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnenia.suu.SUURun;
import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.Package;
import com.selnenia.suu.util.ComparsionComparator;
import com.selnenia.suu.util.XMLUtil;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Inventory, repository and comparison (-c, -r, -iprog) on the test catalog. */
public class ComparisonTest
{
    private static final ResourceBundle CLI = ResourceBundle.getBundle( "cliui" );

    /** The server of system 0A01: BIOS, NIC and PSU firmware, a driver, and the APP agent. */
    static File serverA( String nic, String app ) throws Exception
    {
        // Each device is "componentID type version"; the NIC (2001) and the agent (5001) take the
        // caller's versions.
        return SUURun.testHome( "0A01", "159 BIOS 2.0.0", "2001 FRMW " + nic, "3001 DRVR 5.2", "4001 FRMW 1.4", "5001 APP " + app );
    }

    static String row( String device, String installed, String sign, String repository )
    {
        // The component type line is left as .* so only the device, both versions and the
        // comparison sign are pinned.
        return "Device: A" + device + "\n" + "Component Type: " + ".*\n" + CLI.getString( "pc.currentversion" ) + ": "
            + installed + " " + sign + " " + CLI.getString( "pc.repositoryversion" ) + ": " + repository + "\n";
    }

    /** The root of a small XML document, parsed as the program parses the catalog and inventory. */
    static Node xml( String text ) throws Exception
    {
        return XMLUtil.getRootNodeInputSource( new InputSource( new StringReader( text ) ), null, false );
    }

    /** Replaces text in a file of a test home. */
    static void replace( File f, String from, String to ) throws Exception
    {
        String text = new String( Files.readAllBytes( f.toPath() ), StandardCharsets.UTF_8 );
        Files.write( f.toPath(), text.replace( from, to ).getBytes( StandardCharsets.UTF_8 ) );
    }

    static void assertRow( SUURun r, String device, String installed, String sign, String repository )
    {
        // Every dot is escaped so versions match literally, then the escaped "\.*" of the type
        // line is turned back into a wildcard; for example "2.1.0" becomes "2\.1\.0" while ".*"
        // stays ".*".
        assertTrue( r.toString(), r.out.matches( "(?s).*" + row( device, installed, sign, repository ).replace( ".", "\\." )
            .replace( "\\.*", ".*" ) + ".*" ) );
    }

    @Test
    public void comparisonShowsUpgradeEqualAndDowngrade() throws Exception
    {
        // With the NIC at 2.5 and the agent at 6.5, the BIOS upgrades (<), the driver is equal (=)
        // and the PSU firmware downgrades (>).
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
        // Both 7.0 and 7.1 of the agent are offered against the installed 6.5.
        assertRow( r, "5001", "6.5", "<", "7.0" );
        assertRow( r, "5001", "6.5", "<", "7.1" );

        // With the agent at 5.0 no APP_7 package is listed, yet the BIOS row still appears and the
        // run exits 0.
        r = SUURun.runIn( serverA( "2.5", "5.0" ), "-c" );
        assertEquals( r.toString(), 0, r.exit );
        assertFalse( r.toString(), r.out.contains( "APP_7" ) );
        assertRow( r, "159", "2.0.0", "<", "2.1.0" );
    }

    @Test
    public void dependencyMetAndUnmet() throws Exception
    {
        // The BIOS package names NIC firmware 3.0 as a prerequisite: with the NIC at 2.5 the
        // message follows the BIOS_A.BIN line, with the NIC at 3.0 it is absent.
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
        // System 0B02 gets its own bundle: BIOS 1.5.0 is offered, and neither the agent 7 packages
        // nor BIOS 2.1.0 of the 0A01 bundle appear.
        SUURun r = SUURun.runIn( SUURun.testHome( "0B02", "159 BIOS 1.0.0", "5001 APP 6.5" ), "-c" );
        assertRow( r, "159", "1.0.0", "<", "1.5.0" );
        assertFalse( r.toString(), r.out.contains( "APP_7" ) || r.out.contains( "2.1.0" ) );

        // A system id that no bundle supports prints the applicable-bundle-not-found message.
        r = SUURun.runIn( SUURun.testHome( "0C03", "159 BIOS 1.0.0" ), "-c" );
        assertTrue( r.toString(), r.out.contains( CLI.getString( "all.applicableBundleNotFound" ) ) );
    }

    @Test
    public void repositoryListsBundlesUnderTheirOs() throws Exception
    {
        SUURun r = SUURun.runIn( serverA( "2.5", "6.5" ), "-r" );
        assertEquals( r.toString(), 0, r.exit );
        String out = r.out;
        // The Windows heading must come first; HW-AW lies between the two headings, HW-A and HW-B
        // after the Linux one, and ": HW-A\n" keeps HW-A from matching inside HW-AW.
        int windows = out.indexOf( CLI.getString( "rep.windowsBundles" ) );
        int linux = out.indexOf( CLI.getString( "rep.linuxBundles" ) );
        assertTrue( r.toString(), windows >= 0 && linux > windows );
        assertTrue( r.toString(), out.indexOf( "HW-AW" ) > windows && out.indexOf( "HW-AW" ) < linux );
        assertTrue( r.toString(), out.indexOf( ": HW-A\n" ) > linux && out.indexOf( "HW-B" ) > linux );
        // the software bundle of 0A01 joins each of its two hardware bundles once, not once per
        // package that supports 0A01: 3 lines a group (one from the hardware bundle, two from it)
        assertEquals( r.toString(), 6, out.split( "\\[APP_70\\.tar\\.gz\\]", -1 ).length - 1 );
    }

    @Test
    public void collectorRetriedAfterASecondInstanceWritesTheInventoryRead() throws Exception
    {
        // the first run finds another collector running (status 3); the retry is the stand-in
        File home = serverA( "2.5", "6.5" );
        // The script exits 3 on its first call and leaves a marker file named after itself; later
        // calls find the marker and run the collector class from suu.jar, so a correct row proves
        // the program retried.
        Files.write( new File( home, "bin/Linux/invcol" ).toPath(), ( "#!/bin/sh\nif [ ! -f \"$0.ran\" ]; then touch \"$0.ran\"; exit 3; fi\n"
            + "exec java -cp \"$(dirname \"$0\")/../../suu.jar\" stub.InventoryCollector \"$@\"\n" ).getBytes( StandardCharsets.UTF_8 ) );
        File logs = new File( home, "logs" );
        logs.mkdir();
        // -d sends logs to a fresh folder inside the home.
        SUURun r = SUURun.runIn( home, "-c", "-d", logs.getPath() );
        assertRow( r, "159", "2.0.0", "<", "2.1.0" );
    }

    @Test
    public void inventoryProgressIsCompleteAfterARun() throws Exception
    {
        File home = serverA( "2.5", "6.5" );
        // The -c run completes an inventory, after which -iprog must report 100 percent.
        SUURun.runIn( home, "-c" );
        SUURun r = SUURun.runIn( home, "-iprog" );
        assertTrue( r.toString(), r.out.contains( "100" + CLI.getString( "ic.percentComplete" ) ) );
    }

    @Test
    public void catalogDeviceWithANonNumericComponentId() throws Exception
    {
        File home = SUURun.testHome( "0A01", "159 BIOS 2.0.0", "DRV-1 DRVR 5.0" );
        // The catalog's driver id becomes DRV-1, matching the device added above, so the row
        // appears only if ids are compared as text.
        replace( new File( home, "repository/catalog.xml" ), "componentID=\"3001\"", "componentID=\"DRV-1\"" );
        SUURun r = SUURun.runIn( home, "-c" );
        assertEquals( r.toString(), 0, r.exit );
        assertRow( r, "DRV-1", "5.0", "<", "5.2" );
    }

    @Test
    public void catalogPackageKeepsItsOsesCriticalityTextAndMinVersionPerDevice() throws Exception
    {
        // Device 5001 carries an Applicability minVersion of 6.0 and 5002 has none, which must
        // give null.
        Package pkg = Package.parsePackage( xml( "<SoftwareComponent path=\"APP.tar.gz\" vendorVersion=\"7.0\">"
            + "<SupportedOperatingSystems><OperatingSystem osCode=\"LIN\" osVendor=\"OSV\"/></SupportedOperatingSystems>"
            + "<ComponentType value=\"APP\"/><Criticality value=\"2\"><Display>Urgent-apply now</Display></Criticality>"
            + "<SupportedDevices><Device componentID=\"5001\"><Applicability minVersion=\"6.0\"/></Device>"
            + "<Device componentID=\"5002\"/></SupportedDevices></SoftwareComponent>" ) );
        assertEquals( 1, pkg.getSupportedOsList().size() );
        assertEquals( "Urgent-apply now", pkg.getCriticalityDescription() );
        assertEquals( "6.0", String.valueOf( pkg.getSoftwareApplicabilityMinVersion( "5001" ) ) );
        assertEquals( null, pkg.getSoftwareApplicabilityMinVersion( "5002" ) );
    }

    @Test
    public void eachDeviceKeepsItsOwnIdentifiers() throws Exception
    {
        // Device A has a PCI entry and B has none; B must not report A's entry, so parsed devices
        // keep separate identifier lists.
        ComponentInfo a = ComponentInfo.parseComponentDeviceInfo( xml( "<Device ComponentName=\"A\"><PCIInfo deviceID=\"1\""
            + " vendorID=\"2\" subDeviceID=\"3\" subVendorID=\"4\"/></Device>" ) );
        ComponentInfo b = ComponentInfo.parseComponentDeviceInfo( xml( "<Device ComponentName=\"B\"/>" ) );
        assertFalse( b.isPCIInfoInDevice( (DevicePCIInfo) a.getComponentPCIInfoList().get( 0 ) ) );

        // The vendorID attribute of the Device element itself must be kept.
        Device d = Device.parseDevice( xml( "<Device componentID=\"2001\" vendorID=\"8086\" deviceID=\"10FB\">"
            + "<Application componentType=\"FRMW\" display=\"NIC\" version=\"2.5\"/></Device>" ) );
        assertEquals( "8086", d.getVendorId() );
    }

    @Test
    public void inventoryEndsWhenTheCollectorWritesMuchOutput() throws Exception
    {
        File home = serverA( "2.5", "6.5" );
        // Before exec the script prints 100000 lines to stdout and 100000 to stderr; the run must
        // still end with exit 0 and the usual BIOS row.
        replace( new File( home, "bin/Linux/invcol" ), "\nexec ", "\nseq 100000\nseq 100000 >&2\nexec " );
        SUURun r = SUURun.runIn( home, "-c" );
        assertEquals( r.toString(), 0, r.exit );
        assertRow( r, "159", "2.0.0", "<", "2.1.0" );
    }

    @Test
    public void catalogDateWithoutTimeStillCompares() throws Exception
    {
        File home = serverA( "2.5", "6.5" );
        // The catalog dateTime is cut to a date with no time part.
        replace( new File( home, "repository/catalog.xml" ), "dateTime=\"2026-12-01T00:00:00\"", "dateTime=\"2026-12-01\"" );
        SUURun r = SUURun.runIn( home, "-c" );
        assertEquals( r.toString(), 0, r.exit );
        assertRow( r, "159", "2.0.0", "<", "2.1.0" );
    }

    /** A comparison of the given package version and applicability, as the sort sees it. */
    private static Comparison comparison( final String version, final boolean applicable )
    {
        // Only getPkgVersion and getApplicability are overridden, the two values the sort under
        // test reads.
        return new Comparison()
        {
            public Version getPkgVersion()
            {
                return Version.parseVersion( version );
            }

            public boolean getApplicability()
            {
                return applicable;
            }
        };
    }

    @Test
    public void sortKeepsTheOrderOfEqualComparisons()
    {
        // From input c, a, d, b, newer the expected order is newer (7.1) first, then the
        // applicable 7.0s a and b, then the non-applicable c and d, each pair in its input order.
        Comparison a = comparison( "7.0", true ), b = comparison( "7.0", true ), c = comparison( "7.0", false ),
            d = comparison( "7.0", false ), newer = comparison( "7.1", false );
        List<Comparison> list = new ArrayList<Comparison>( Arrays.asList( c, a, d, b, newer ) );
        Collections.sort( list, new ComparsionComparator() );
        Comparison[] expected = { newer, a, b, c, d };
        // Compared with == because a and b, like c and d, are equal to the sort, so only identity
        // shows whether their order was kept.
        for ( int i = 0; i < expected.length; i++ )
            assertTrue( "place " + i, expected[i] == list.get( i ) );
    }
}
