/*
 * Polls the Swing event thread every 200 ms, for up to three minutes, until some frame holds a
 * showing comparison report table that already has rows. On success it prints a "ROWS" marker line
 * and the rows, then exits 0; on timeout it prints a message and exits 2, which makes
 * GuiReportTest's exit-value check fail.
 */
package com.selnenia.suu.ui.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Child-JVM side of GuiReportTest: opens the console as -g does (LaunchGUI), waits until the
 * comparison report table is on screen, prints its rows (cells joined by '|') and exits.
 */
public class GuiReportProbe
{
    public static void main( String[] args ) throws Exception
    {
        new LaunchGUI().execute( new Hashtable<Object, Object>() );
        long end = System.currentTimeMillis() + 180_000;
        while ( System.currentTimeMillis() < end )
        {
            AtomicReference<String> rows = new AtomicReference<String>();
            // The component tree is read inside invokeAndWait so Swing state is only touched on
            // the event thread; the AtomicReference carries the result out of the lambda. If
            // several frames hold such a table, the last frame's rows win.
            SwingUtilities.invokeAndWait( () -> {
                for ( Frame f : Frame.getFrames() )
                {
                    String r = rows( f );
                    if ( r != null )
                        rows.set( r );
                }
            } );
            if ( rows.get() != null )
            {
                // GuiReportTest keeps only what follows the first "ROWS\n", so log lines printed
                // earlier by the console are discarded.
                System.out.println( "ROWS\n" + rows.get() );
                System.exit( 0 );
            }
            Thread.sleep( 200 );
        }
        System.out.println( "no report table shown" );
        System.exit( 2 );
    }

    private static String rows( Component c )
    {
        // A table that is not yet showing or is still empty is skipped, so polling goes on until
        // the comparison has filled it.
        if ( c instanceof SUUComparisonReportTable && c.isShowing() && ( (JTable) c ).getRowCount() > 0 )
        {
            JTable t = (JTable) c;
            StringBuilder sb = new StringBuilder();
            for ( int r = 0; r < t.getRowCount(); r++ )
            {
                for ( int col = 0; col < t.getColumnCount(); col++ )
                    sb.append( col == 0 ? "" : "|" ).append( t.getValueAt( r, col ) );
                sb.append( '\n' );
            }
            return sb.toString();
        }
        // The search is depth-first, so the first matching table in component order is returned.
        if ( c instanceof Container )
            for ( Component child : ( (Container) c ).getComponents() )
            {
                String r = rows( child );
                if ( r != null )
                    return r;
            }
        return null;
    }
}
