// Stand-in for getOEMSystemId, the outside program that tells the system id of the server;
// started by bin/Linux/getOEMSystemId. Prints two lines, the second ending in the simulated
// server's 4-character system id.
package stub;

import java.io.File;

public class OEMSystemId
{
    public static void main( String[] args ) throws Exception
    {
        File jar = new File( OEMSystemId.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
        String id = new SimulatedServer( jar.getAbsoluteFile().getParentFile() ).getSystemId().toUpperCase();
        while ( id.length() < 4 )
            id = "0" + id;
        System.out.println( "OEM system id" );
        System.out.println( "System ID: 0x" + id );
    }
}
