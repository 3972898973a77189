// Stand-in for the bundle applicator (BA), the outside program that applies update packages;
// started by bin/Linux/ba. Applying a package sets the simulated server's device to the
// package's version (see SimulatedServer). Protocol:
//   ba -update [-force] [-continueonfailure] -preinstenv -path <custom bundle, UTF-16>
//   ba -progress
// A package file lies beside the custom bundle; it is a properties text with the keys
// componentID and version; a missing one fails. Without -continueonfailure the run stops at the
// first failure and the packages left are reported not applied (code 3). Exit: 0 all applied,
// 7 some failed (-continueonfailure), 3 stopped on a failure, 2 bad arguments or bundle.
// The running update is kept in bin/Linux/ba.state for -progress.
package stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BundleApplicator
{
    static final int EXIT_OK = 0, EXIT_FAILED = 2, EXIT_STOPPED = 3, EXIT_SOME_FAILED = 7;
    static final long PAUSE_MS = 300;

    /** One package of the run: its path in the bundle and its current status. */
    static class Pkg
    {
        String path, state = "running", log = "";
        int status = -1, code = -1;
    }

    final File home;
    final File stateFile;

    BundleApplicator( File home )
    {
        this.home = home;
        this.stateFile = new File( home, "bin/Linux/ba.state" );
    }

    public static void main( String[] args ) throws Exception
    {
        BundleApplicator ba = new BundleApplicator( homeDir() );
        if ( args.length > 0 && args[0].equals( "-progress" ) )
        {
            System.out.println( ba.progress() );
            System.exit( 0 );
        }
        boolean update = false, cont = false, force = false;
        String path = null;
        for ( int i = 0; i < args.length; i++ )
        {
            switch ( args[i] )
            {
                case "-update": update = true; break;
                case "-continueonfailure": cont = true; break;
                case "-force": force = true; break;
                case "-preinstenv": break;
                case "-path": path = ++i < args.length ? args[i] : null; break;
                default: System.err.println( "ba: unknown option " + args[i] );
            }
        }
        if ( !update || path == null )
        {
            System.err.println( "usage: ba -update [-force] [-continueonfailure] -preinstenv -path FILE | ba -progress" );
            System.out.println( "<BundleLog></BundleLog>" );
            System.exit( EXIT_FAILED );
        }
        System.exit( ba.update( new File( path ), cont, force ) );
    }

    /** The home folder is the one holding suu.jar, which holds this class. */
    static File homeDir() throws Exception
    {
        File jar = new File( BundleApplicator.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
        return jar.getAbsoluteFile().getParentFile();
    }

    /** The BundleLog of the running update; an empty one when none runs. */
    String progress()
    {
        try
        {
            if ( stateFile.exists() )
            {
                String text = new String( Files.readAllBytes( stateFile.toPath() ), StandardCharsets.UTF_8 );
                int nl = text.indexOf( '\n' );
                // first line: the process id of the update run; a dead run's file is stale
                if ( nl > 0 && ProcessHandle.of( Long.parseLong( text.substring( 0, nl ).trim() ) ).isPresent() )
                    return text.substring( nl + 1 ).trim();
                stateFile.delete();
            }
        }
        catch ( Exception e )
        {
            // the run ended while reading, or the file is damaged: report no running update
            stateFile.delete();
        }
        return "<BundleLog/>";
    }

    int update( File bundle, boolean cont, boolean force ) throws Exception
    {
        List<Pkg> pkgs = new ArrayList<>();
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( bundle );
            NodeList contents = doc.getElementsByTagName( "Contents" );
            for ( int i = 0; i < contents.getLength(); i++ )
                for ( Node n = contents.item( i ).getFirstChild(); n != null; n = n.getNextSibling() )
                    if ( n instanceof Element && n.getNodeName().equals( "Package" )
                         && !( (Element) n ).getAttribute( "path" ).isEmpty() )
                    {
                        Pkg p = new Pkg();
                        p.path = ( (Element) n ).getAttribute( "path" );
                        pkgs.add( p );
                    }
        }
        catch ( Exception e )
        {
            System.err.println( "ba: cannot read the bundle " + bundle + ": " + e.getMessage() );
            System.out.println( "<BundleLog></BundleLog>" );
            return EXIT_FAILED;
        }

        File dir = bundle.getAbsoluteFile().getParentFile();
        boolean failed = false, stopped = false;
        try
        {
            writeState( pkgs );
            for ( Pkg p : pkgs )
            {
                if ( stopped )
                {
                    p.state = "skipped";
                    p.code = 3;      // not applied
                    p.status = -2;   // shown as never started
                    p.log = "Not run: the update stopped at an earlier failure.";
                    continue;
                }
                Thread.sleep( PAUSE_MS );
                apply( p, new File( dir, lastSegment( p.path ) ), force );
                if ( p.code != 0 )
                {
                    failed = true;
                    stopped = !cont;
                }
                writeState( pkgs );
            }
        }
        finally
        {
            stateFile.delete();
        }
        System.out.println( bundleLog( pkgs ) );
        return stopped ? EXIT_STOPPED : failed ? EXIT_SOME_FAILED : EXIT_OK;
    }

    /** "Runs" one package file: sets the server's device of its componentID to its version. */
    void apply( Pkg p, File file, boolean force )
    {
        p.state = "complete";
        try
        {
            if ( !file.isFile() )
                throw new Exception( "package file not found: " + file.getName() );
            Properties props = new Properties();
            try ( InputStream in = new FileInputStream( file ) )
            {
                props.load( in );
            }
            String id = props.getProperty( "componentID", "" ).trim();
            String version = props.getProperty( "version", "" ).trim();
            if ( id.isEmpty() || version.isEmpty() )
                throw new Exception( "package file lacks componentID or version: " + file.getName() );
            SimulatedServer server = new SimulatedServer( home );
            String old = versionOf( server, id );
            if ( !server.setVersion( id, version ) )
                throw new Exception( "no device with componentID " + id + " on this system" );
            p.status = 2;
            p.code = 0;
            p.log = "Device " + id + " updated from version " + old + " to " + version + ( force ? " (forced)." : "." );
        }
        catch ( Exception e )
        {
            p.status = 4;
            p.code = 1;
            p.log = "Update failed: " + e.getMessage();
        }
    }

    static String versionOf( SimulatedServer server, String id )
    {
        NodeList devices = server.getDevices();
        for ( int i = 0; i < devices.getLength(); i++ )
        {
            Element d = (Element) devices.item( i );
            if ( d.getAttribute( "componentID" ).equals( id ) )
                return d.getAttribute( "version" );
        }
        return "";
    }

    /** The state file: the process id on the first line, then the run's BundleLog. */
    void writeState( List<Pkg> pkgs )
    {
        File tmp = new File( stateFile.getPath() + ".tmp" );
        String text = ProcessHandle.current().pid() + "\n" + bundleLog( pkgs ) + "\n";
        try
        {
            Files.write( tmp.toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
            Files.move( tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE );
        }
        catch ( Exception e )
        {
            // progress is a courtesy: the update itself goes on
            System.err.println( "ba: cannot write " + stateFile + ": " + e );
        }
    }

    static String bundleLog( List<Pkg> pkgs )
    {
        int done = 0;
        for ( Pkg p : pkgs )
            if ( p.code != -1 )
                done++;
        StringBuilder sb = new StringBuilder( "<BundleLog>\n" );
        sb.append( "  <Progress value=\"" ).append( pkgs.isEmpty() ? 100 : done * 100 / pkgs.size() ).append( "\"/>\n" );
        for ( Pkg p : pkgs )
        {
            sb.append( "  <Package path=\"" ).append( esc( p.path ) ).append( "\">\n" );
            sb.append( "    <Status state=\"" ).append( p.state ).append( "\" code=\"" ).append( p.code )
              .append( "\" status=\"" ).append( p.status ).append( "\"/>\n" );
            sb.append( "    <PkgLog>" ).append( esc( p.log ) ).append( "</PkgLog>\n" );
            sb.append( "  </Package>\n" );
        }
        return sb.append( "</BundleLog>" ).toString();
    }

    static String lastSegment( String path )
    {
        return path.substring( Math.max( path.lastIndexOf( '/' ), path.lastIndexOf( '\\' ) ) + 1 );
    }

    static String esc( String s )
    {
        return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
    }
}
