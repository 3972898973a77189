/*
 * Points app.home at a fresh copy of the home inside this JVM, asks CMFactoryImpl once for the
 * sample system's comparison report, and writes it with SUUExportReportGenerator to a file whose
 * extension is the only thing that differs between the CSV, HTML and XML tests. EXPECTED lists the
 * five rows every format must show, as package, component, type, current and repository version.
 * Each test reads its written file back and checks the header, the row count and each row's
 * contents.
 */
package com.selnenia.suu.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.suu.SUURun;
import com.selnenia.suu.core.Comparison;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Export Report: the program's export code writes the report rows of the sample system as CSV,
 * HTML and XML through the stylesheets of the home.
 */
public class ExportReportTest
{
    /**
     * Shared by every test and filled once in report before any of them runs.
     */
    private static List<Comparison> rows;

    private static File dir;

    /** One line per sample row: package, component, type, current and repository versions. */
    private static final String[][] EXPECTED = {
        { "BIOS_X100_2.1.0", "BIOS", "BIOS", "2.0.0", "2.1.0" },
        { "NIC_FW_3.0", "NIC firmware", "Firmware", "2.5", "3.0" },
        { "RAID_DRV_5.2", "RAID driver", "Driver", "5.2", "5.2" },
        { "PSU_FW_1.2", "PSU firmware", "Firmware", "1.4", "1.2" },
        { "MGMT_7.1", "Management agent", "APP", "6.5", "7.1" } };

    @BeforeClass
    public static void report() throws Exception
    {
        // app.home is read on each lookup: this JVM runs no other code of the program.
        System.setProperty( "app.home", SUURun.copyHome().getPath() + "/" );
        // The size check stops all tests at once if the sample system no longer yields exactly the
        // five expected rows.
        rows = new ArrayList<Comparison>( CMFactoryImpl.getInstance().getComparisonReport().getAllComparisonsList() );
        assertEquals( EXPECTED.length, rows.size() );
        dir = Files.createTempDirectory( "suuexport" ).toFile();
    }

    private static String export( String name ) throws Exception
    {
        File f = new File( dir, name );
        // The generator is given the same rows each time; the file name alone selects the format.
        new SUUExportReportGenerator().generateReport( rows, f );
        return new String( Files.readAllBytes( f.toPath() ), StandardCharsets.UTF_8 );
    }

    @Test
    public void csvHasHeaderAndALinePerRow() throws Exception
    {
        // One header line plus one line per row, so six lines for the five rows.
        String[] lines = export( "report.csv" ).split( "\n" );
        assertEquals( "Package,Component,Type,Current Version,Repository Version,Criticality,State,Prerequisites,Corequisites",
            lines[0] );
        assertEquals( String.join( "\n", lines ), EXPECTED.length + 1, lines.length );
        for ( String[] e : EXPECTED )
            assertTrue( String.join( ",", e ), contains( lines, String.join( ",", e ) + "," ) );
        // The BIOS row has an empty State, its prerequisite as a quoted list and "No Dependency"
        // for corequisites; the agent row is Upgradable with no dependencies.
        assertTrue( String.join( "\n", lines ), contains( lines, "BIOS_X100_2.1.0,BIOS,BIOS,2.0.0,2.1.0,Urgent,,\"[NIC_FW_3.0.BIN]\",\"No Dependency\"" ) );
        assertTrue( String.join( "\n", lines ), contains( lines, "MGMT_7.1,Management agent,APP,6.5,7.1,Recommended,Upgradable,\"No Dependency\",\"No Dependency\"" ) );
    }

    @Test
    public void htmlHasATableRowPerRow() throws Exception
    {
        String html = export( "report.html" );
        assertTrue( html, html.contains( "<table" ) );
        // split with limit -1 keeps trailing pieces, so pieces minus one counts every "<tr>": one
        // header row plus one per row.
        assertEquals( html, EXPECTED.length + 1, html.split( "<tr>", -1 ).length - 1 );
        for ( String[] e : EXPECTED )
            assertTrue( e[0] + " in " + html, html.contains( "<td>" + String.join( "</td><td>", e ) + "</td>" ) );
    }

    @Test
    public void xmlIsTheReportDocument() throws Exception
    {
        String xml = export( "report.xml" );
        assertTrue( xml, xml.contains( "<ComparisonReport>" ) );
        // The trailing space in "<Comparison " keeps <ComparisonReport> out of the count.
        assertEquals( xml, EXPECTED.length, xml.split( "<Comparison ", -1 ).length - 1 );
        for ( String[] e : EXPECTED )
            assertTrue( e[0] + " in " + xml, xml.matches( "(?s).*<Comparison [^>]*PackageName=\"" + e[0].replace( ".", "\\." )
                + "\"[^>]*/>.*" ) && xml.contains( "ComponentName=\"" + e[1] + "\"" ) );
    }

    /**
     * Rows are matched by prefix because each line carries columns after those in EXPECTED.
     */
    private static boolean contains( String[] lines, String prefix )
    {
        for ( String l : lines )
            if ( l.startsWith( prefix ) )
                return true;
        return false;
    }
}
