package com.selnenia.suu.ui.gui;

import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * SUUComparisonReportTable - GUI table to display a list of comparison report to the user
 * </p>
 */
public class SUUComparisonReportTable extends SUUTable
{
	
    /**
     * 
     * 
     * @param columnNames The headings of the table's columns
     */
    SUUComparisonReportTable( List<Object> columnNames )
    {
        // The base table is built with these headings before the click listener is attached.
        super( columnNames );

        // The click listener is attached only when the network flag is set and the personality is
        // in default mode. In any other state, clicks on the release notes column do nothing.
        if( networkAvailable && SUUPersonality.getSUUPersonality().isDefaultMode() )
        {
            // Listener to keep track of link on the component
            MouseListener mouseListener = new MouseAdapter()
            {
                Cursor	origCursor	= null;

                @Override
                public void mouseClicked( MouseEvent me_ )
                {
                    // rowAtPoint and columnAtPoint return -1 for a point outside every cell, so
                    // only a click inside column 3 reaches handleMouseClick.
                    int row_ = rowAtPoint( me_.getPoint() );
                    int column_ = columnAtPoint( me_.getPoint() );
                    // release notes column
                    if( column_ == Comparison.PACKAGE_PATH_COLUMN )
                    {
                        handleMouseClick( row_, column_ );
                    }
                }
            };
            addMouseListener( mouseListener );
        }
    }

    /**
     * Shading runs after the base renderer has configured the component, so the colors chosen here
     * override the ones it set.
     */
    public Component prepareRenderer( TableCellRenderer renderer_, int row_, int column_ )
    {

        Component component_ = super.prepareRenderer( renderer_, row_, column_ );
        return cellShading( component_, row_, isCellSelected( row_, column_ ) );

    }

    @Override
    // @return a link renderer for the release notes column, otherwise the
    // default renderer
    public TableCellRenderer getCellRenderer( int row_, int column_ )
    {
        // Cells look like links only when the network flag is set and PM status is off. This is a
        // different test from the one that attaches the click listener in the constructor. A new
        // renderer is made for each cell of column 3 because every row carries its own link.
        if( networkAvailable && !SUUPersonality.getSUUPersonality().isPMStatusON()
            && column_ == Comparison.PACKAGE_PATH_COLUMN )
        {
            // Take the release notes column and render it a different way
            SUUTableModel model_ = (SUUTableModel) getModel();
            Row tableRow_ = model_.getRowAtIndex( row_ );
            // Column 10 holds the link target and column 3 holds the visible text. The value must
            // be a String or null, or the cast throws.
            String url_ = (String) tableRow_.getValueAt( Comparison.URL_COLUMN );
            return new HttpLinkRenderer( url_ );
        }
        return super.getCellRenderer( row_, column_ );
    }

    /**
     * Returns true when the local host resolves to a non-loopback address. On Linux, a false
     * result is checked again against the network interfaces. Every failure ends in false and
     * never in an exception.
     */
    protected boolean checkNetworkConnection()
    {
        boolean rc_ = false;

        InetAddress inetAddress_ = null;
        try
        {
            /*
             * A non-loopback InetAddress for the local host is taken as a sign
             * that a network connection is available.
             */
            inetAddress_ = InetAddress.getLocalHost();
            if( inetAddress_ == null
                || inetAddress_.isLoopbackAddress() )
            {
                rc_ = false;
                SULogger.log( SULogger.INFO, SUUTable.class.getName()
                             + ".checkNetworkConnection(): Network connection NOT available InetAddress" + inetAddress_ );
            }
            else
            {
                rc_ = true;
                SULogger.log( SULogger.INFO, SUUTable.class.getName()
                             + ".checkNetworkConnection(): Network connection available InetAddress" + inetAddress_ );
            }
        }
        catch( UnknownHostException e )
        {
            rc_ = false;
            SULogger.log( SULogger.INFO, SUUTable.class.getName()
                         + ".checkNetworkConnection(): Network connection NOT available" );
            SULogger.log( SULogger.INFO, SUUTable.class.getName() + ".checkNetworkConnection(): " + e.getMessage() );
        }
        // On Linux the host name can resolve to a loopback address while a network is up, so an
        // interface that is up is accepted in its place.
        try
        {
            // check for an active network interface on Linux
            if( !rc_ && SUUProperties.getOsType() == SUUProperties.LINUX )
            {
                rc_ = checkSocketConnection();
            }
        }
        catch( Exception e )
        {
            rc_ = false;
            SULogger.log( SULogger.INFO, SUUTable.class.getName()
                         + ".checkNetworkConnection(): Network connection NOT available" );
            SULogger.log( SULogger.INFO, SUUTable.class.getName() + ".checkNetworkConnection(): " + e.getMessage() );
        }
        SULogger.log( SULogger.INFO, SUUTable.class.getName()
                     + ":: CheckNetworkConnection() -  Connection status at returning " + rc_ );
        return rc_;
    }

    /**
     * True if at least one interface is up, not loopback and not virtual. The loop keeps scanning
     * after a match, which does not change the result. A null enumeration or a SocketException
     * gives false.
     */
    protected static boolean checkSocketConnection()
    {
        boolean rc_ = false;
        try
        {
            Enumeration enumerationNWIFs = NetworkInterface.getNetworkInterfaces();
            if( enumerationNWIFs != null )
            {
                while( enumerationNWIFs.hasMoreElements() )
                {
                    NetworkInterface nwIF = (NetworkInterface) enumerationNWIFs.nextElement();
                    if( nwIF != null && nwIF.isUp() && !nwIF.isLoopback() && !nwIF.isVirtual() )
                        rc_ = true;
                }
            }
        }
        catch( SocketException broken )
        {
            SULogger.log( SULogger.INFO, SUUTable.class.getName()
                         + "::checkSocketConnection() Socket Exception thrown in method checkSocketConnection()" );
        }
        return rc_;
    }

    /**
     * Checks whether the support site can be reached over HTTP, using the
     * configured proxy settings.
     * <ol>
     * <li>Tries to setup a HTTP connection to the support site to see whether
     * the connection is available or not.</li>
     * <li>If the host is unknown, prompts the user for proxy host:port and
     * tries again opening the HTTP connection</li>
     * <li>If connection is not successful, tells the user that no release
     * information links will be available</li>
     * </ol>
     * 
     * @return True if able to connect, else false
     */
    protected boolean checkHTTPConnection()
    {
        HttpURLConnection http_ = null;

        boolean isContinue_ = true;
        try
        {
            URL connection = new URL( "http://support.vendor.example" );

            http_ = (HttpURLConnection) connection.openConnection();
            String proxyHost = SUUProperties.getProperty( SUUProperties.PROXY_HOST );
            String proxyPort = SUUProperties.getProperty( SUUProperties.PROXY_PORT );
            if( proxyHost != null && !proxyHost.isEmpty() )
            {
                System.setProperty( SUUProperties.PROXY_HOST, proxyHost );
                if( proxyPort != null && !proxyPort.isEmpty() )
                {
                    System.setProperty( SUUProperties.PROXY_PORT, proxyPort );
                }
            }
            // Waits at most 3000 ms (3 seconds) for the connection, then fails with an
            // IOException.
            http_.setConnectTimeout( 3000 );
            http_.connect();
            isContinue_ = true;
        }
        catch( UnknownHostException uhe )
        {
            // UnknownHostException is a subclass of IOException, so it must be caught first to
            // reach the proxy prompt instead of the generic failure.
            isContinue_ = handleUnknowHostException( uhe );
        }
        catch( IOException ex )
        {
            isContinue_ = false;
            SULogger.log( SULogger.INFO, SUUTable.class.getName()
                         + ".checkNetworkConnection(): Network connection NOT available" );
            SULogger.log( SULogger.INFO, SUUTable.class.getName() + ".checkNetworkConnection(): " + ex.getMessage() );
        }
        finally
        {
            // The connection is only a probe, so it is closed whether connect succeeded or not.
            if( http_ != null )
            {
                http_.disconnect();
            }
        }
        // The warning also appears when the user cancels the proxy prompt, because that path
        // returns false as well.
        if( !isContinue_ )
        {
            JOptionPane.showMessageDialog( getParent(), "Error connecting to support.vendor.example"
                                                        + "\nNote that no links will be available to "
                                                        + "the Release information from the comparison report\n" );

        }
        return isContinue_;
    }

    // asks the user for proxy host:port and retries the connection
    private boolean handleUnknowHostException( UnknownHostException uhe )
    {

        boolean isContinue_;
        String host = null;
        String port = null;
        // Cancel returns null and an empty entry returns an empty string. Both skip the retry and
        // return false.
        String ret = (String) JOptionPane.showInputDialog( getParent(),
                                                           "<html> <b>Please enter proxy information in the form of host:port</b></html>\n"
                                                               + "if you want to be able to navigate to the release information on  \n"
                                                               + "support.vendor.example from SUU",
                                                           "Unable to connect to support.vendor.example",
                                                           JOptionPane.WARNING_MESSAGE, null, null, null );
        if( ret != null && !ret.isEmpty() )
        {
            // Only the first two parts are used. For example, "proxy:8080" gives host "proxy" and
            // port "8080", and "proxy" alone leaves the port null. ":8080" gives an empty host, so
            // no proxy is set. A lone ":" splits into an empty array, hence the length checks.
            String strArr[] = ret.split( ":" );
            if( strArr.length > 0 )
            {
                host = strArr[0];
            }
            if( strArr.length > 1 )
            {
                port = strArr[1];
            }

            // Stays false unless the retry below connects.
            isContinue_ = false;
            SULogger.log( SULogger.INFO, SUUTable.class.getName()
                         + ".checkNetworkConnection(): UnknownhostException detected" );
            SULogger.log( SULogger.INFO, SUUTable.class.getName() + ".checkNetworkConnection(): " + uhe.getMessage() );

            // Use the proxy entered by the user

            HttpURLConnection http_;
            try
            {
                URL connection = new URL( "http://support.vendor.example" );
                http_ = (HttpURLConnection) connection.openConnection();
                if( host != null && !host.isEmpty() )
                {
                    System.setProperty( SUUProperties.PROXY_HOST, host );
                    if( port != null && !port.isEmpty() )
                    {
                        System.setProperty( SUUProperties.PROXY_PORT, port );
                    }
                }
                http_.setConnectTimeout( 3000 );
                http_.connect();
                isContinue_ = true;
            }
            catch( IOException ioe )
            {
                // Any failure of the retry, including another unknown host, returns false without
                // asking again.
                isContinue_ = false;
            }
        }
        else
        {
            isContinue_ = false;
        }
        return isContinue_;
    }

    /**
     * Shade a row in the table according to its position in the table and
     * whether it is selected
     * 
     * @param component_ The component to be shaded.
     * @param row_ The row of the table
     * @param isSelected_ a boolean that is true if the cell is selected
     */
    private Component cellShading( Component component_, int row_, boolean isSelected_ )
    {

        SUUTableModel model_ = (SUUTableModel) getModel();
        Row tableRow_ = model_.getRowAtIndex( row_ );
        // Choose the foreground and background of the component to be an odd
        // row color or an even row color
        boolean enabled_ = tableRow_.isEnabled();

        if( enabled_ )
            component_.setForeground( Color.black );
        else
            component_.setForeground( Color.black );

        // If the renderer is a DefaultTableCellRenderer, set the Enabled
        // flag to true
        // Enable the values for hyperlink display by passing true
        component_.setEnabled( component_ instanceof DefaultTableCellRenderer ? true : enabled_ );

        // Unselected rows at even indices get the first alternate color, while odd rows and all
        // selected cells get the second. For example, row 4 unselected uses COLOR1, and row 4
        // selected or row 5 uses COLOR2.
        if( row_ % 2 == 0 && !isSelected_ )
            component_.setBackground( SUUTable.ALTERNATE_BACKGROUND_COLOR1 );
        else
            component_.setBackground( SUUTable.ALTERNATE_BACKGROUND_COLOR2 );
        return component_;
    }

    /**
     * An inner class to override the table cell renderers used for the release
     * notes column. It wraps the cell value in an anchor tag.
     * 
     */
    private static class HttpLinkRenderer extends DefaultTableCellRenderer
    {
        /**
         * Link target for every cell this instance renders. getCellRenderer makes one instance per
         * cell.
         */
        private String	m_url;

        /**
         * Constructor
         * 
         * @param url_
         */
        public HttpLinkRenderer( String url_ )
        {
            this.m_url = url_;
        }

        /**
         * Set the value to the component of the anchor tag around it
         * 
         * @param value_
         */
        @Override
        public void setValue( Object value_ )
        {
            // Values must be Strings or null, or the cast throws. Without a link the plain text is
            // shown, and a blank value shows nothing rather than an empty anchor.
            if( m_url == null || m_url.isEmpty() )
            {
                setText( value_ == null ? "" : (String) value_ );
            }
            else
            {
                setText( value_ == null || ( (String) value_ ).trim().isEmpty() ? "" : insertHref( value_ ) );
            }
        }

        private String insertHref( Object value_ )
        {
            // The html wrapper only makes the label draw an anchor. Clicks are handled by the
            // table's mouse listener, not by the href.
            return "<html><a href=\"" + m_url + "\">" + value_ + "</a></html>";
        }
    }

    /**
     * Opens the release notes link of the clicked row. This method is called by a
     * listener in reaction to mouse click events.
     * 
     * @param row_
     * @param column_
     */
    private void handleMouseClick( int row_, int column_ )
    {
        // If column 10 is not valid URI syntax, the error is only logged and the click has no
        // effect.
        if( isNetworkConnectionAvailable() && column_ == Comparison.PACKAGE_PATH_COLUMN )
        {
            SUUTableModel model = (SUUTableModel) getModel();
            String uri_String = (String) model.getValueAt( row_, Comparison.URL_COLUMN );
            // A row without a link shows plain text (see HttpLinkRenderer); a click opens nothing.
            if( uri_String == null )
            {
                return;
            }
            URI uri = null;
            try
            {
                uri = new URI( uri_String );
                // Where the desktop cannot browse, a browser is launched directly instead. That
                // happens only on Linux, so on other systems the click then does nothing.
                if( !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported( Desktop.Action.BROWSE ) )
                {
                    showInBrowser( uri );
                    return;
                }
                Desktop desktop_ = Desktop.getDesktop();
                try
                {
                    desktop_.browse( uri );
                }
                catch( IOException e )
                {
                    SULogger.log( SULogger.INFO, SUUTable.class.getName()
                                                 + " handleMouseClick()::IOException thrown" + e.getMessage() );
                    // When the desktop browse call fails, the direct browser launch is tried as a
                    // fallback.
                    showInBrowser( uri );
                }
            }
            catch( URISyntaxException use )
            {
                SULogger
                    .log( SULogger.INFO, SUUTable.class.getName()
                                         + " handleMouseClick()::URISyntaxException thrown" + use.getMessage() );
            }
        }

    }

    // opens a browser programmatically on Linux systems
    private void showInBrowser( URI uri_ )
    {
        if( SUUProperties.getOsType() == SUUProperties.LINUX )
        {
            final String[] browsers_ =
            { "firefox", "mozilla", "epiphany", "konqueror", "netscape", "opera", "links", "lynx" };
            // This builds firefox "$1" || mozilla "$1" || ... so each browser is tried in order
            // until one exits with status 0.
            StringBuffer cmd_ = new StringBuffer();
            // the URI is passed as a positional parameter so the shell does not interpret it
            for( int i = 0; i < browsers_.length; i++ )
                cmd_.append( ( i == 0 ? "" : " || " ) + browsers_[i] + " \"$1\" " );
            Runtime rt_ = Runtime.getRuntime();
            try
            {
                // With sh -c, the argument after the script becomes $0 and the next one becomes
                // $1, so the URI is the single $1 used by every alternative. The process is not
                // waited for; only a failure to start sh is logged.
                rt_.exec( new String[]
                { "sh", "-c", cmd_.toString(), "sh", uri_.toString() } );
            }
            catch( Exception e )
            {
                SULogger.log( SULogger.INFO, SUUTable.class.getName()
                                             + " handleMouseClick()::Exception occured thrown" + e.getMessage() );
            }
        }
    }

}
