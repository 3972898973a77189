package com.selnenia.suu.ui.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Child-JVM side of GuiReportTest's update case: opens the console as -g does, presses Upgrade
 * once the report is shown, answers each question with its first option and each message with
 * OK, and when the progress dialog's OK is enabled prints the dialog's rows (icon description,
 * file, name, status) and exits.
 * With the argument "report" it only waits for the system view and prints which card it shows:
 * the report table (REPORT and its row count) or the error text (ERROR and the text).
 */
public class GuiUpdateProbe
{
    public static void main( String[] args ) throws Exception
    {
        new LaunchGUI().execute( new Hashtable<Object, Object>() );
        long end = System.currentTimeMillis() + 180_000;
        boolean pressed = false;
        while ( System.currentTimeMillis() < end )
        {
            Thread.sleep( 500 );
            AtomicReference<String> rows = new AtomicReference<String>();
            AtomicReference<JButton> press = new AtomicReference<JButton>();
            boolean started = pressed;
            SwingUtilities.invokeAndWait( () -> {
                for ( Window w : Window.getWindows() )
                {
                    JOptionPane pane = find( w, JOptionPane.class, null );
                    JButton ok = find( w, JButton.class, "OK" );
                    JButton upgrade = find( w, JButton.class, "Upgrade" );
                    if ( !w.isShowing() )
                        continue;
                    SUUComparisonReportTable report = find( w, SUUComparisonReportTable.class, null );
                    OMCF.ui.EditorPane error = find( find( w, SUChartSubPanel.class, null ), OMCF.ui.EditorPane.class, null );
                    if ( args.length > 0 && report != null && report.isShowing() )
                        rows.set( "REPORT " + report.getRowCount() );
                    else if ( args.length > 0 && error != null && error.isShowing() )
                        rows.set( "ERROR " + error.getText() );
                    else if ( w instanceof SUProgressDialog_II && ok != null && ok.isEnabled() )
                        rows.set( rows( find( w, JTable.class, null ) ) );
                    else if ( pane != null && pane.getOptions() != null && pane.getOptions()[0] instanceof JButton )
                        press.set( (JButton) pane.getOptions()[0] );
                    else if ( pane != null )
                        pane.setValue( JOptionPane.YES_OPTION );
                    else if ( args.length == 0 && !started && upgrade != null && upgrade.isEnabled() && upgrade.isShowing() )
                        press.set( upgrade );
                }
            } );
            if ( rows.get() != null )
            {
                System.out.println( "ROWS\n" + rows.get() );
                System.exit( 0 );
            }
            if ( press.get() != null )
            {
                pressed |= "Upgrade".equals( press.get().getText() );
                SwingUtilities.invokeLater( press.get()::doClick );
            }
        }
        System.out.println( "no finished update shown" );
        System.exit( 2 );
    }

    private static String rows( JTable t )
    {
        StringBuilder sb = new StringBuilder();
        for ( int r = 0; r < t.getRowCount(); r++ )
        {
            for ( int col = 0; col < 4; col++ )
            {
                Object v = t.getValueAt( r, col );
                sb.append( col == 0 ? "" : "|" ).append( v instanceof ImageIcon ? ( (ImageIcon) v ).getDescription() : v );
            }
            sb.append( '\n' );
        }
        return sb.toString();
    }

    private static <T> T find( Component c, Class<T> type, String text )
    {
        if ( type.isInstance( c ) && ( text == null || text.equals( ( (AbstractButton) c ).getText() ) ) )
            return type.cast( c );
        if ( c instanceof Container )
            for ( Component child : ( (Container) c ).getComponents() )
            {
                T r = find( child, type, text );
                if ( r != null )
                    return r;
            }
        return null;
    }
}
