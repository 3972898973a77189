package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import org.w3c.dom.Node;

/**
 * This class extends the ReportGeneratorIfc to create the ComparisonReport from a
 * file instead of generating it from a data stream.
 *
 * @see ReportGeneratorIfc
 * @see ComparisonReportIfc              
 */
public class FileReportGenerator implements ReportGeneratorIfc
{
    private String fileName;
    
    /**
     * This constructor only exists to initialize the object with the file name.
     * 
     * @param fileName the name of the file used to create the report
     */
    public FileReportGenerator(String fileName)
    {
        // The file is not opened until generateReport runs.
        this.fileName = fileName;
    }

    /**
     * This method creates the report.
     * @throws CMException if an error occurs when creating the report. <p> 
     * @see ComparisonReportIfc
     * @return ComparisonReport 
     */
    @Override
    public ComparisonReportIfc generateReport() throws CMException  
    {
        Node node = null;
        
        try
        {
            // Any failure reading or parsing the file becomes a CMException naming the file.
            node = XMLUtil.getRootNodeFromFile(fileName);
        }
        catch(Exception e)
        {
            throw new CMException("error creating node from file [" + fileName + "]",e);
        }
       
        // Errors from parsing the report itself are not wrapped here and propagate unchanged.
        return ComparisonReportImpl.parseReport(node);
    }

}
