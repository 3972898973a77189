package com.selnenia.suu;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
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
        if ( !p.waitFor( 10, TimeUnit.MINUTES ) )
        {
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

    public String toString()
    {
        return "exit " + exit + ":\n" + out;
    }
}
