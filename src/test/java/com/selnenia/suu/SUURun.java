package com.selnenia.suu;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Runs the program as its user does, from the laid-out home target/suu, in a child JVM
 * (it ends with System.exit).
 */
public class SUURun
{
    public static final File HOME = new File( System.getProperty( "suu.home", "target/suu/" ) ).getAbsoluteFile();

    public final int exit;
    public final String out;

    private SUURun( int exit, String out )
    {
        this.exit = exit;
        this.out = out;
    }

    public static SUURun run( String... args ) throws IOException, InterruptedException
    {
        return runIn( HOME, args );
    }

    /** Runs the program with app.home and the working directory at home. */
    public static SUURun runIn( File home, String... args ) throws IOException, InterruptedException
    {
        List<String> cmd = new ArrayList<String>( Arrays.asList( "java", "-Djava.awt.headless=true",
            "-Dapp.home=" + home.getPath() + "/", "-jar", new File( home, "suu.jar" ).getPath() ) );
        cmd.addAll( Arrays.asList( args ) );
        File log = File.createTempFile( "suu", ".out" );
        Process p = new ProcessBuilder( cmd ).directory( home ).redirectErrorStream( true )
            .redirectOutput( log ).redirectInput( new File( "/dev/null" ) ).start();
        if ( !p.waitFor( 3, TimeUnit.MINUTES ) )
        {
            // a terminated run releases its lock file in its shutdown hook; a killed one cannot
            p.destroy();
            if ( !p.waitFor( 20, TimeUnit.SECONDS ) )
                p.destroyForcibly();
            throw new IllegalStateException( "suu " + cmd + " did not end" );
        }
        String out = new String( Files.readAllBytes( log.toPath() ), StandardCharsets.UTF_8 );
        log.delete();
        return new SUURun( p.exitValue(), out );
    }

    /** A fresh copy of the laid-out home: its own simulated server, repository and settings. */
    public static File copyHome() throws IOException
    {
        Path to = Files.createTempDirectory( "suuhome" );
        Runtime.getRuntime().addShutdownHook( new Thread( () -> {
            try ( Stream<Path> all = Files.walk( to ) )
            {
                all.sorted( Comparator.reverseOrder() ).forEach( p -> p.toFile().delete() );
            }
            catch ( IOException e )
            {
                // left for the system's temporary folder clean-up
            }
        } ) );
        try ( Stream<Path> all = Files.walk( HOME.toPath() ) )
        {
            for ( Path p : (Iterable<Path>) all::iterator )
            {
                Path q = to.resolve( HOME.toPath().relativize( p ).toString() );
                if ( !Files.isDirectory( q ) && !p.getFileName().toString().equals( "state.xml" ) )
                    Files.copy( p, q, StandardCopyOption.COPY_ATTRIBUTES );
            }
        }
        return to.toFile();
    }

    /**
     * A fresh home whose repository holds the test files of src/test/resources/repo and whose
     * simulated server has the system id and devices given, each "componentID type version".
     */
    public static File testHome( String systemId, String... devices ) throws Exception
    {
        File home = copyHome();
        for ( File f : new File( SUURun.class.getResource( "/repo" ).toURI() ).listFiles() )
            Files.copy( f.toPath(), new File( home, "repository/" + f.getName() ).toPath(), StandardCopyOption.REPLACE_EXISTING );
        StringBuilder xml = new StringBuilder( "<Server systemID=\"" + systemId + "\"><OperatingSystem osCode=\"LIN\""
            + " osVendor=\"OSV\" majorVersion=\"9\" minorVersion=\"0\" display=\"Linux\"/>" );
        for ( String d : devices )
        {
            String[] f = d.split( " " );
            xml.append( "<Device componentID=\"" + f[0] + "\" display=\"D" + f[0] + "\" componentType=\"" + f[1]
                + "\" version=\"" + f[2] + "\" application=\"A" + f[0] + "\"/>" );
        }
        Files.write( new File( home, "server/server.xml" ).toPath(), xml.append( "</Server>" ).toString().getBytes( StandardCharsets.UTF_8 ) );
        return home;
    }

    public String toString()
    {
        return "exit " + exit + ":\n" + out;
    }
}
