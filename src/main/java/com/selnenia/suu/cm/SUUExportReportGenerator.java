/*
 * Writes a comparison export file in CSV, XML or HTML form. generateReport picks an XSL stylesheet
 * from the export file's extension and builds an in-memory ComparisonReport DOM. That DOM holds a
 * System element and one Comparison element per Comparison object, and the stylesheet is then run
 * over it into the file. The DOM, the stylesheet paths and the chosen format live in static
 * fields, so createReportDoc must fill the document before createExportReport reads it, and all
 * instances share these values.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SUUExportReportGenerator
{
    private static String NN_COMPARISON_REPORT            = "ComparisonReport";
    private static String NN_SYSTEM            = "System";
    private static String NN_MODEL             = "Model";
    private static String NN_HOSTNAME          = "HostName";
    private static String NN_COMPARISON        = "Comparison";
    private static String NN_PACKAGE_NAME      = "PackageName";
    private static String NN_COMPONENT_NAME    = "ComponentName";
    private static String NN_COMPONENT_TYPE    = "ComponentType";
    private static String NN_CURRENT_VERSION   = "CurrentVersion";
    private static String NN_REPOSITORY_VERSION = "RepositoryVersion";
    private static String NN_CRITICALITY        = "Criticality";
    private static String NN_STATE              = "State";
    private static String NN_PREREQ             = "Pre-requsites";
    private static String NN_COREQ              = "Co-requisites";
    private static final String CSV_OUTPUT = "CSV";
    private static final String XML_OUTPUT = "XML";
    private static final String HTML_OUTPUT = "HTML";
    private static final String CSV_STRING = ".csv";
    private static final String XML_STRING = ".xml";
    private static final String HTML_STRING = ".html";
    private static final String  HTM_STRING = ".htm";
    /**
     * Static, so each call overwrites the value seen by every instance; the shown code uses it
     * only in a debug log line.
     */
    private static String outputFormat = null;
    private static Document m_reportDoc;
    private static String m_reportCSVXSL;
    private static String m_reportHTMLXSL;
    private static String m_reportXMLXSL;
    /**
     * Assigned only when the file name ends in one of the recognised extensions.
     */
    private String m_finalXSLtoTransform;
    
    
    
    
   /**
     * This function generates a report of the complete comparison between the inventory
     * and the repository.
     * 
     * @param exportList ,List, List of Comparison objects.
     * @param exportFile the report file; its extension selects the output format.
     * @throws CMException 
     */
   
   public void generateReport(List<Comparison> exportList, File exportFile) throws TransformerFactoryConfigurationError, IOException, SAXException, CMException
   {
       // Stylesheet paths are re-read from properties on every call, before the extension test
       // chooses one.
       m_reportCSVXSL = SUUProperties.getPath(SUUProperties.REPORT_CSV_XSL_FILE_NAME);
       m_reportHTMLXSL = SUUProperties.getPath(SUUProperties.REPORT_HTML_XSL_FILE_NAME);
       m_reportXMLXSL = SUUProperties.getPath(SUUProperties.REPORT_XML_XSL_FILE_NAME);
       String fileName = exportFile.toString();
       
       // Matching is case-sensitive on the whole path text: "out.csv" selects the CSV stylesheet,
       // while "out.CSV" matches none of the branches. Both ".html" and ".htm" select HTML.
       if(fileName.endsWith(CSV_STRING))
       {
           outputFormat = CSV_OUTPUT;
           m_finalXSLtoTransform = m_reportCSVXSL;
       }
       else if(fileName.endsWith(XML_STRING))
       {
           outputFormat = XML_OUTPUT;
           m_finalXSLtoTransform = m_reportXMLXSL;
       }
       else if(fileName.endsWith(HTML_STRING) || fileName.endsWith(HTM_STRING))
       {
           outputFormat = HTML_OUTPUT;
           m_finalXSLtoTransform = m_reportHTMLXSL;
       }
       
       /* 
        * Create dom documents for the input xml file and xsl file
        * & try to do transformation
       */
       
       
       try
       {
           // Order matters: createExportReport transforms whatever document createReportDoc last
           // stored in the static field.
           createReportDoc(exportList);
           createExportReport(exportFile, m_finalXSLtoTransform);
       }
       catch (FactoryConfigurationError factoryConfigurationError)
       {
           // This error is only logged, so the call returns normally without a report.
           // TransformerFactoryConfigurationError is a different class and is not caught here. The
           // checked exceptions below are wrapped in CMException instead.
           SULogger.log(SULogger.WARN,"SUUExportReportGenerator.genratereport()"+"Could not locate a JAXP factory class");
       }
       catch (ParserConfigurationException parserConfigurationException)
       {
           throw new CMException("Could not locate a JAXP DocumentBuilder class",parserConfigurationException);
       }
       catch (DOMException domException)
       {
           throw new CMException(" Error in creating Dom Document and objects",domException);
       }
       catch (TransformerConfigurationException transformerConfigurationException)
       {
           // TransformerConfigurationException is a subclass of TransformerException, so its catch
           // must come before the general one for the compiler to accept both.
           throw new CMException(" Transformer Configuration Error ",transformerConfigurationException);
       }
       catch (TransformerException transformerException)
       {
           throw new CMException(" Error in Transforming the Document ",transformerException);
       } 
   }
   private void createExportReport(File exportFile, String finalXSLtoTransform)throws  TransformerConfigurationException, TransformerException,IOException
   {
       SULogger.log(SULogger.DEBUG,"outputformat : " + outputFormat);
       SULogger.log(SULogger.DEBUG,"m_finalXSLtoTransform :  " + finalXSLtoTransform);
       TransformerFactory tf = TransformerFactory.newInstance();
       // The transformer is compiled from the stylesheet path chosen by generateReport.
       Transformer transformer = tf.newTransformer(new StreamSource(finalXSLtoTransform));
       DOMSource source = new DOMSource(m_reportDoc);
       // try-with-resources closes the output stream even when the transformation throws. The file
       // is created or truncated before transforming starts.
       try (FileOutputStream fstream = new FileOutputStream(exportFile))
       {
           transformer.transform(source, new StreamResult(fstream));
       }
   }

   public void createReportDoc(List<Comparison> exportList) throws SAXException,IOException,ParserConfigurationException
   {
       
       // Calling exportList.size() in this log line means a null list throws before any document
       // is built.
       SULogger.log(SULogger.TRACE,SUUExportReportGenerator.class.getName() + ".createReportDoc()" + "Export list size :" + exportList.size());
       
       DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
       docFactory.setNamespaceAware(true);
       DocumentBuilder   docBuilder     =  docFactory.newDocumentBuilder();
       DOMImplementation domImpl        =  docBuilder.getDOMImplementation();
       // Creates the document with ComparisonReport as root element and no namespace or doctype,
       // replacing any earlier report document.
       m_reportDoc  = domImpl.createDocument(null, NN_COMPARISON_REPORT, null);
       // Model and host name are read once and written to a single System element ahead of all
       // Comparison elements.
       String model = SUUProperties.getModelName();
       String hostName = SUUProperties.retrieveHostname();
       //  Get the document element
       Element  root = m_reportDoc.getDocumentElement();
       Element system = m_reportDoc.createElement(NN_SYSTEM);
       system.setAttribute(NN_MODEL, model);
       system.setAttribute(NN_HOSTNAME, hostName);
       root.appendChild(system);
       Iterator listIt = exportList.iterator();
       while (listIt.hasNext())
       {
           Comparison comp = (Comparison) listIt.next();
           Element comparison = m_reportDoc.createElement(NN_COMPARISON);
           comparison.setAttribute(NN_PACKAGE_NAME, comp.pkgParsePath());
           // Commas in the device display text become spaces, so "NIC, Port 1" becomes "NIC  Port
           // 1".
           String deviceDisplay = comp.getDeviceDisplay().replace(",", " ");
           comparison.setAttribute(NN_COMPONENT_NAME, deviceDisplay);
           comparison.setAttribute(NN_COMPONENT_TYPE, comp.getComponentType());
           String currentVersion = comp.getDeviceVersion().toString();
           String repoVersion = comp.getPkgVersion().toString();
           comparison.setAttribute(NN_CURRENT_VERSION, currentVersion);
           comparison.setAttribute(NN_REPOSITORY_VERSION, repoVersion);
           comparison.setAttribute(NN_CRITICALITY, comp.determineCriticality());
           comparison.setAttribute(NN_STATE, comp.getCompObjState());           
           // Every Comparison element carries both dependency attributes, falling back to the text
           // "No Dependency" when the list tested is empty.
           if(comp.getHardDependencyList().size() > 0)
           {
               comparison.setAttribute(NN_PREREQ, comp.getDependencyList().toString());
           }
           else
           {
               comparison.setAttribute(NN_PREREQ, "No Dependency");
           }
           if(comp.getSoftDependencyList().size() > 0)
           {
               comparison.setAttribute(NN_COREQ, comp.getSoftDependencyNames().toString());
           }
           else
           {
               comparison.setAttribute(NN_COREQ, "No Dependency");
           }
           comparison.appendChild(m_reportDoc.createTextNode(""));
           // Elements are appended in list order, so the report keeps the order of exportList.
           root.appendChild(comparison);
       }
       
   }
   

}
