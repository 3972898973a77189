// Stand-in for the absent OMCF console framework:
// reads a whole text file.
package OMCF.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ReadFile
{
    private final String m_fileName;

    public ReadFile(String fileName)
    {
        m_fileName = fileName;
    }

    public String getFileContents() throws IOException
    {
        return new String(Files.readAllBytes(Paths.get(m_fileName)));
    }
}
