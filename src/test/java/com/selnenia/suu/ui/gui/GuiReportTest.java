package com.selnenia.suu.ui.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.suu.SUURun;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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
        String out = probe( SUURun.copyHome(), GuiReportProbe.class );
        String[] rows = out.split( "\n" );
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

    /**
     * An update under the GUI where the management agent's chain (MGMT_7.0, then MGMT_7.1) fails
     * at MGMT_7.0, whose package file lacks its componentID: the chain's row shows the group's
     * result.
     */
    @Test
    public void progressDialogShowsTheGroupResult() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        File home = SUURun.copyHome();
        Files.write( new File( home, "repository/MGMT_7.0.tar.gz" ).toPath(), "version=7.0\n".getBytes( StandardCharsets.UTF_8 ) );
        String out = probe( home, GuiUpdateProbe.class );
        String mgmt = Arrays.stream( out.split( "\n" ) ).filter( r -> r.contains( "|MGMT_7.1.tar.gz|" ) ).findFirst().orElse( out );
        assertEquals( "FAIL|MGMT_7.1.tar.gz|MGMT_7.1.tar.gz|Update failed", mgmt );
    }

    /** The system view when the comparison report cannot be made (its stylesheet is missing). */
    @Test
    public void failedReportShowsTheError() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        File home = SUURun.copyHome();
        assertTrue( new File( home, "xsl/report.xsl" ).delete() );
        String out = probe( home, GuiUpdateProbe.class, "report" );
        assertTrue( out, out.startsWith( "ERROR " ) && out.contains( "Error Message" ) );
    }

    /** Without a PMInfo file the personality allows updates, so the update button starts enabled. */
    @Test
    public void updateButtonStartsEnabledWhenUpdatesAreAllowed()
    {
        SUButtonSubPanel panel = new SUButtonSubPanel();
        assertTrue( ( (Container) panel.getComponent( 1 ) ).getComponent( 0 ).isEnabled() );
    }

    /** Runs a probe's main on home in a child JVM under the display; returns its output. */
    private static String probe( File home, Class<?> probe, String... args ) throws Exception
    {
        File classes = new File( probe.getProtectionDomain().getCodeSource().getLocation().toURI() );
        File log = File.createTempFile( "suugui", ".out" );
        List<String> cmd = new ArrayList<String>( Arrays.asList( "java", "-Dapp.home=" + home.getPath() + "/", "-cp",
            classes.getPath() + File.pathSeparator + new File( home, "suu.jar" ).getPath(), probe.getName() ) );
        cmd.addAll( Arrays.asList( args ) );
        Process p = new ProcessBuilder( cmd ).directory( home ).redirectErrorStream( true ).redirectOutput( log )
            .redirectInput( new File( "/dev/null" ) ).start();
        if ( !p.waitFor( 4, TimeUnit.MINUTES ) )
            p.destroyForcibly().waitFor();
        String out = new String( Files.readAllBytes( log.toPath() ), StandardCharsets.UTF_8 );
        log.delete();
        assertEquals( out, 0, p.exitValue() );
        return out.substring( out.indexOf( "ROWS\n" ) + 5 ).trim();
    }

    /** packColumn sets the column to its widest cell plus the margin on each side. */
    @Test
    public void packColumnAddsTheMargin()
    {
        SUUTable t = new SUUTable( Arrays.asList( (Object) "A" ) );
        t.addRow( new Row()
        {
            public Object getValueAt( int column )
            {
                return "a cell wider than its header";
            }

            public boolean isEnabled()
            {
                return true;
            }

            public Comparable getSortable( int column )
            {
                return "";
            }
        } );
        int cell = t.getCellRenderer( 0, 0 ).getTableCellRendererComponent( t, t.getValueAt( 0, 0 ), false, false, 0, 0 )
            .getPreferredSize().width;
        t.packColumn( 0, 5 );
        assertEquals( cell + 10, t.getColumnModel().getColumn( 0 ).getPreferredWidth() );
    }

    /**
     * Export Report's save dialog on an existing file whose write fails (/dev/full: no space left):
     * the user replaces it, the error is shown, and the dialog is not approved.
     */
    @Test( timeout = 60_000 )
    public void saveWhoseWriteFailsIsNotApproved() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        SUUFileChooser fc = new SUUFileChooser( new File( "/dev" ), JFileChooser.SAVE_DIALOG );
        fc.setContent( "report" );
        fc.setSelectedFile( new File( "/dev/full" ) );
        List<String> approved = new ArrayList<String>();
        fc.addActionListener( e -> approved.add( e.getActionCommand() ) );
        List<String> shown = new ArrayList<String>();
        Thread user = new Thread( () -> {
            try
            {
                while ( true )
                {
                    Thread.sleep( 200 );
                    SwingUtilities.invokeAndWait( () -> {
                        for ( Window w : Window.getWindows() )
                            if ( w instanceof JDialog && w.isShowing() )
                            {
                                shown.add( texts( w ) );
                                buttons( w ).get( 0 ).doClick(); // Replace, then OK
                            }
                    } );
                }
            }
            catch ( Exception e )
            {
            }
        } );
        user.setDaemon( true );
        user.start();
        fc.approveSelection();
        user.interrupt();
        assertEquals( shown.toString(), "[]", approved.toString() );
        assertTrue( shown.toString(), shown.size() == 2 && shown.get( 1 ).contains( "/dev/full" ) );
    }

    private static String texts( Component c )
    {
        String s = c instanceof JTextComponent ? ( (JTextComponent) c ).getText() : "";
        if ( c instanceof Container )
            for ( Component child : ( (Container) c ).getComponents() )
                s += texts( child );
        return s;
    }

    /** The buttons with a text (not the scroll bars' arrows). */
    private static List<AbstractButton> buttons( Component c )
    {
        List<AbstractButton> l = new ArrayList<AbstractButton>();
        if ( c instanceof AbstractButton && !( (AbstractButton) c ).getText().isEmpty() )
            l.add( (AbstractButton) c );
        if ( c instanceof Container )
            for ( Component child : ( (Container) c ).getComponents() )
                l.addAll( buttons( child ) );
        return l;
    }
}
