// Stand-in for the absent OMCF console framework:
// writes a text to a file, replacing its contents.
package OMCF.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WriteFile
{
    private final String m_fileName;
    private final String m_contents;

    public WriteFile(String fileName, String contents)
    {
        m_fileName = fileName;
        m_contents = contents;
    }

    public void writeContents() throws IOException
    {
        Files.write(Paths.get(m_fileName), String.valueOf(m_contents).getBytes());
    }
}
