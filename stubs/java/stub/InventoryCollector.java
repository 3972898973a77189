// Stand-in for the inventory collector (IC), the outside program that reports the server's
// devices; started by bin/Linux/invcol. It reports the simulated server (see SimulatedServer).
// Protocol:
//   invcol -outc=<inventory file, written UTF-16 with BOM> -logc=<log file>
//   invcol -progress    prints <InvColProgress totalInvComponents=".." completedInvComponents=".."/>
// The progress of the collect run is kept in bin/Linux/invcol.state for -progress.
package stub;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InventoryCollector
{
    static final long PAUSE_MS = 150;

    public static void main( String[] args ) throws Exception
    {
        File home = homeDir();
        File stateFile = new File( home, "bin/Linux/invcol.state" );
        String out = null, log = null;
        for ( String arg : args )
        {
            if ( arg.equals( "-progress" ) )
            {
                System.out.println( progress( home, stateFile ) );
                System.exit( 0 );
            }
            if ( arg.startsWith( "-outc=" ) )
                out = arg.substring( 6 );
            else if ( arg.startsWith( "-logc=" ) )
                log = arg.substring( 6 );
        }
        if ( out == null )
        {
            System.err.println( "usage: invcol -outc=FILE [-logc=FILE] | -progress" );
            System.exit( 1 );
        }
        int count = collect( home, stateFile, new File( out ) );
        if ( log != null )
            Files.write( new File( log ).toPath(), ( "inventory of " + count + " devices written to " + out + "\n" ).getBytes( StandardCharsets.UTF_8 ) );
        System.exit( 0 );
    }

    /** The home folder is the one holding suu.jar, which holds this class. */
    static File homeDir() throws Exception
    {
        File jar = new File( InventoryCollector.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
        return jar.getAbsoluteFile().getParentFile();
    }

    /** The state of the last or running collect run; before any run, none of the devices done. */
    static String progress( File home, File stateFile ) throws Exception
    {
        if ( stateFile.exists() )
            return new String( Files.readAllBytes( stateFile.toPath() ), StandardCharsets.UTF_8 ).trim();
        return progressLine( new SimulatedServer( home ).getDevices().getLength(), 0 );
    }

    static String progressLine( int total, int completed )
    {
        return "<InvColProgress totalInvComponents=\"" + total + "\" completedInvComponents=\"" + completed + "\"/>";
    }

    static void writeState( File stateFile, int total, int completed ) throws Exception
    {
        File tmp = new File( stateFile.getPath() + ".tmp" );
        Files.write( tmp.toPath(), ( progressLine( total, completed ) + "\n" ).getBytes( StandardCharsets.UTF_8 ) );
        Files.move( tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE );
    }

    /** Writes the server's inventory to out, one device at a time; returns the number of devices. */
    static int collect( File home, File stateFile, File out ) throws Exception
    {
        SimulatedServer server = new SimulatedServer( home );
        NodeList devices = server.getDevices();
        int total = devices.getLength();
        writeState( stateFile, total, 0 );

        Document inv = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = inv.createElement( "SVMInventory" );
        inv.appendChild( root );

        Element serverOs = server.getOperatingSystem();
        Element os = inv.createElement( "OperatingSystem" );
        for ( String name : new String[] { "osCode", "osVendor", "majorVersion", "minorVersion" } )
            os.setAttribute( name, serverOs.getAttribute( name ) );
        Element osDisplay = inv.createElement( "Display" );
        osDisplay.setTextContent( serverOs.getAttribute( "display" ) );
        os.appendChild( osDisplay );
        root.appendChild( os );

        Element system = inv.createElement( "System" );
        system.setAttribute( "systemID", Integer.toHexString( Integer.parseInt( server.getSystemId().trim(), 16 ) ).toUpperCase() );
        root.appendChild( system );

        for ( int i = 0; i < total; i++ )
        {
            Element d = (Element) devices.item( i );
            Element device = inv.createElement( "Device" );
            device.setAttribute( "componentID", d.getAttribute( "componentID" ) );
            device.setAttribute( "display", d.getAttribute( "display" ) );
            Element app = inv.createElement( "Application" );
            app.setAttribute( "componentType", d.getAttribute( "componentType" ) );
            app.setAttribute( "version", d.getAttribute( "version" ) );
            app.setAttribute( "display", d.getAttribute( "application" ) );
            device.appendChild( app );
            root.appendChild( device );
            Thread.sleep( PAUSE_MS );
            writeState( stateFile, total, i + 1 );
        }

        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty( OutputKeys.ENCODING, "UTF-16" );
        t.setOutputProperty( OutputKeys.INDENT, "yes" );
        StringWriter text = new StringWriter();
        t.transform( new DOMSource( inv ), new StreamResult( text ) );
        // Java's UTF-16 encoder writes the byte order mark FE FF first.
        Files.write( out.toPath(), text.toString().getBytes( StandardCharsets.UTF_16 ) );
        return total;
    }
}
