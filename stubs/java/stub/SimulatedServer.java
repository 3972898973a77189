// Stand-in: the simulated server whose devices the inventory collector and bundle applicator
// stand-ins read and change. Its state is <app.home>/server/state.xml, first copied from
// server/server.xml; deleting state.xml resets the server.
package stub;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SimulatedServer
{
    private final File stateFile;
    private final Document doc;

    /** Loads the server of the home folder given (the folder holding server/). */
    public SimulatedServer( File home ) throws Exception
    {
        File dir = new File( home, "server" );
        stateFile = new File( dir, "state.xml" );
        if ( !stateFile.exists() )
            Files.copy( new File( dir, "server.xml" ).toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING );
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( stateFile );
    }

    public String getSystemId()
    {
        return doc.getDocumentElement().getAttribute( "systemID" );
    }

    public Element getOperatingSystem()
    {
        return (Element) doc.getElementsByTagName( "OperatingSystem" ).item( 0 );
    }

    /** The devices, each with componentID, display, componentType, version and application. */
    public NodeList getDevices()
    {
        return doc.getElementsByTagName( "Device" );
    }

    /** Sets the version of the device with that componentID; false when there is none. */
    public boolean setVersion( String componentID, String version ) throws Exception
    {
        NodeList devices = getDevices();
        for ( int i = 0; i < devices.getLength(); i++ )
        {
            Element device = (Element) devices.item( i );
            if ( device.getAttribute( "componentID" ).equals( componentID ) )
            {
                device.setAttribute( "version", version );
                TransformerFactory.newInstance().newTransformer().transform( new DOMSource( doc ), new StreamResult( stateFile ) );
                return true;
            }
        }
        return false;
    }
}
