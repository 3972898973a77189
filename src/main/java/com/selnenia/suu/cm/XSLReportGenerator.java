package com.selnenia.suu.cm;

import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The Class XSLReportGenerator.
 */
public class XSLReportGenerator implements ReportGeneratorIfc
{
  
  /** The m_manifest xml. */
  private String m_manifestXML;
  
  /** The m_inventory xml string. */
  private String m_inventoryXMLString;
  
  /** The m_inv doc. */
  private Document m_invDoc;
  
  /** The m_inv node. */
  private Node m_invNode;
  
  /** The m_manifest doc. */
  private Document m_manifestDoc;
  
  /** The m_manifest report doc. */
  private Document m_manifestReportDoc;
  
  /** The m_result node. */
  private Node m_resultNode;
  
  /** The m_inv comp xsl. */
  private String m_invCompXSL;
  
  /** The m_hardware bundle id. */
  private String m_hardwareBundleID;
  
  /** The m_sofware bundle id. */
  private String m_softwareBundleID;
  
  /** The Constant softwareBundleType. */
  public final static String softwareBundleType = "SFBDL";
  
  /** The Constant hardwareBundleType. */
  public final static String hardwareBundleType = "SBDL";
  
  /** The Constant NN_MANIFEST_ROOT. */
  private static final String NN_MANIFEST_ROOT = "ManifestRoot";
  
  /**
   * Instantiates a new XSL report generator.
   * 
   * @param manifestXML
   *            the manifest xml
   * @param inventoryXML
   *            the inventory xml
   * @param invCompXSL
   *            the inv comp xsl
   * @param hardwareBundleId
   *            the hardware bundle id
   * @param softwareBundleId
   *            the software bundle id
   * 
   * @throws FileNotFoundException
   *             the file not found exception
   */
  public XSLReportGenerator(
			String manifestXML, 
			String inventoryXML, 
			String invCompXSL, 
			String hardwareBundleId,
			String softwareBundleId) 
  	throws FileNotFoundException
  {
	// Both files are checked up front so a missing file fails at construction rather than inside
	// generateReport. inventoryXML is XML text, not a path.
	File file = new File(manifestXML);
	if(!file.canRead()) {
		throw new FileNotFoundException("unable to read bundle manifest file [" + manifestXML + "]");
	}
	  
	file = new File(invCompXSL);
	if(!file.canRead()) {
		throw new FileNotFoundException("unable to read CE xsl file [" + invCompXSL + "]");
	}
	
    m_manifestXML = manifestXML;
    m_inventoryXMLString = inventoryXML;
    m_invCompXSL = invCompXSL;
    m_hardwareBundleID = hardwareBundleId;
    m_softwareBundleID = softwareBundleId;
  }

  /**
   * Returns the result node.
   * 
   * @return the result node
   */
  public Node getResultNode()
  {
    return m_resultNode;
  }
  
  /**
   * Creates the inventory doc.
   * 
   * @throws SAXException
   *             the SAX exception
   * @throws IOException
   *             Signals that an I/O exception has occurred.
   */
  public void createInventoryDoc() throws SAXException , IOException
  {
	SULogger.log(SULogger.TRACE, XSLReportGenerator.class.getName() + ".createInventoryDoc()");
    DOMParser p = new DOMParser();
    // External entities are switched off for the inventory text, and the same is done for the
    // manifest below.
    p.setFeature("http://xml.org/sax/features/external-general-entities", false);
    p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    StringReader r = new StringReader(m_inventoryXMLString);
    p.parse(new InputSource(r));
    m_invDoc = p.getDocument();
    
    // set the bundle id's
    Element systemNode = m_invDoc.getElementById("System");
    Element root = m_invDoc.getDocumentElement();
    
    // Both inserts use the same reference node, so the resulting order is Bundle, SFBundle,
    // System.
    if(m_hardwareBundleID != null) {
    	Element bundleNode = m_invDoc.createElement("Bundle");
    	bundleNode.setAttribute("releaseID", m_hardwareBundleID);
    	root.insertBefore(bundleNode, systemNode);
    }
    if(m_softwareBundleID != null) {
    	Element bundleNode = m_invDoc.createElement("SFBundle");
    	bundleNode.setAttribute("releaseID", m_softwareBundleID);
    	root.insertBefore(bundleNode, systemNode);
    }
  }

  /**
   * Returns the inventory document.
   * 
   * @return the inventory document
   */
  public Document getInventoryDocument() {
	  return m_invDoc;
  }
  
  /**
   * Creates the manifest doc.
   * 
   * @throws SAXException
   *             the SAX exception
   * @throws IOException
   *             Signals that an I/O exception has occurred.
   * @throws ParserConfigurationException
   *             the parser configuration exception
   */
  public void createManifestDoc() throws SAXException , IOException , ParserConfigurationException
  {
    SULogger.log(SULogger.TRACE, XSLReportGenerator.class.getName() + ".createManifestDoc()");
    
    DOMParser p = new DOMParser();
    p.setFeature("http://xml.org/sax/features/external-general-entities", false);
    p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    p.parse(new InputSource(XMLUtil.getByteStream(this.m_manifestXML)));
    m_manifestDoc = p.getDocument();
  }
  
  /**
   * Merges the manifest and inventory documents and runs the comparison
   * stylesheet over them.
   * 
   * @return the comparison report
   * 
   * @throws CMException
   *             if the transformation fails
   */
  public ComparisonReportIfc generateReport() throws CMException
  {
    SULogger.log(SULogger.TRACE, XSLReportGenerator.class.getName() + ".generateReport()");
    SULogger.log(SULogger.DEBUG, XSLReportGenerator.class.getName() + ".generateReport(): using bundle id [" + m_hardwareBundleID + "]");
    try
    {
    	// Both documents are parsed again on every call, so repeated calls never see Bundle
    	// elements added by an earlier call.
    	createManifestDoc();
    	createInventoryDoc();
  
      DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
      dfactory.setNamespaceAware(true);
      DocumentBuilder builder = dfactory.newDocumentBuilder();
      DOMImplementation dim = builder.getDOMImplementation();
      // The new root holds the manifest root and then the inventory root as its two children, in
      // that order, for the stylesheet.
      m_manifestReportDoc = dim.createDocument(null, NN_MANIFEST_ROOT, null);
      
      Element manifestDocElement = m_manifestDoc.getDocumentElement();
      Element inventoryDocElement = m_invDoc.getDocumentElement();
      
      // move the elements of the manifest document to properly namespaced document
      manifestDocElement = (Element)m_manifestReportDoc.importNode(manifestDocElement, true);
      inventoryDocElement = (Element)m_manifestReportDoc.importNode(inventoryDocElement, true);
      Element manifestRoot = m_manifestReportDoc.getDocumentElement();
      manifestRoot.appendChild(manifestDocElement);
      manifestRoot.appendChild(inventoryDocElement);
      
      NodeList swComponentList = m_manifestReportDoc.getElementsByTagName("SoftwareComponent");
      Element currentElement = null;
      String[] pathParts = null;
      
      //takes care of paths like compat/test.exe and ./version.xml
      for(int i = 0, l = swComponentList.getLength(); i < l; i++) {
	  	Node n = swComponentList.item(i);
	  	if(n.getNodeType() == Node.ELEMENT_NODE) {
	  		currentElement = (Element)n;
	  		// Only the last path segment is kept, e.g. "compat/test.exe" becomes "test.exe" and
	  		// "./version.xml" becomes "version.xml".
	  		pathParts = currentElement.getAttribute("path").split("/");
	            currentElement.setAttribute("path", 
	                		pathParts[pathParts.length-1]);
	  	}
	  }
    
      NodeList modelList = m_manifestReportDoc.getElementsByTagName("Model");
      Element modelElement = null;
      Matcher rMatch = null;
      // With matches(), this applies only to ids that have at least one leading zero and a
      // non-zero hex digit. The second group starts at the first non-zero digit, so "00A1" becomes
      // "A1". "A1" and "0000" stay unchanged.
      Pattern stripHexSystemIDZero = Pattern.compile("(0+?)([1-9a-fA-F][0-9a-fA-F]*)");
      
      for(int i = 0, l = modelList.getLength(); i < l; ++i) {
    	Node node = modelList.item(i);
    	if(node.getNodeType() == Node.ELEMENT_NODE) {
    		modelElement = (Element)node;
    		rMatch = stripHexSystemIDZero.matcher(modelElement.getAttribute("systemID"));
    		
    		if(rMatch.matches()) {
    			// groupCount() is 2 here, so this keeps the digits after the leading zeros.
    			modelElement.setAttribute("systemID", 
    					rMatch.group(rMatch.groupCount()));
    		}
    	}
      }
      
      // transform to the proper format
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = 
    	  tFactory.newTransformer(new StreamSource(XMLUtil.getByteStream(m_invCompXSL)));
      
      DocumentBuilderFactory documentBF = DocumentBuilderFactory.newInstance();
      documentBF.setValidating(false);
      Document d = documentBF.newDocumentBuilder().newDocument();
      
      // The stylesheet writes into a fresh document, and its root becomes the result node.
      DOMResult result = new DOMResult(d);
      transformer.transform(new DOMSource(m_manifestReportDoc), result);
      
      m_resultNode = d.getDocumentElement();
    }
    catch (Exception e1)
    {
      // Any parse, build or transform failure surfaces as CMException with the original cause
      // attached.
      throw new CMException("error in CE transformation", e1);
    }
    
    // Runs only after a successful transform, so m_resultNode has been set by this call.
    return ComparisonReportImpl.parseReport(m_resultNode);
  }
}
