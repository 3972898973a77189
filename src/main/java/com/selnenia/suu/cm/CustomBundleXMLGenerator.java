/*
 * Builds a custom bundle XML string from a system bundle file and a list of comparisons.
 * generateXSL turns an XSL template into a stylesheet by replacing its two placeholder lines with
 * xsl:when tests and Package elements built from package and dependency paths. generateXML parses
 * the bundle, regroups its Package elements by type with dependency paths added, applies that
 * stylesheet, and rewrites the system ID in the output. The four static path lists are shared
 * state: each run clears them, fills them from the document, then from the comparisons, then
 * appends them.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.ComparisonGroup;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class generates the custom bundle XML.
 *
 */
public class CustomBundleXMLGenerator
{
   
    /**
     * A template line containing this marker is replaced as a whole, not just the marker, by the
     * generated xsl:when clauses.
     */
    public final static String PLACEHOLDER = "%FILL_IN_PACKAGE_CONDITIONS_HERE%";    
    /**
     * A template line containing this marker is replaced as a whole by Package elements for the
     * children of each ComparisonGroup.
     */
    public final static String PLACEHOLDER_OMCOMPONENT = "%FILL_IN_OMPACKAGE%";
    
    /**
     * Number of characters in a system ID; used both to cut the ID out of the transformed XML and
     * to take it from the end of the command output line.
     */
    private static final int SYS_ID_LENGTH = 4;
    
    //get the full path of the file from SUUProperties.java
    private  static String xslTemplateFile = SUUProperties.getPath(SUUProperties.CUSTOMBUNDLE_XSL_FILE_NAME);

     /**
      * Reset to a new empty map on each call of modifySystemBundleToAddDependencies.
      */
     static Map<String, String> packageTypesMap;
    
    /**
     * Builds an XSL from the comparisons and applies it to the system bundle. Every checked
     * failure is logged at level 1 and rethrown as CMException. SAX and parser-configuration
     * failures share one message. A CMException from regrouping the bundle passes through as is.
     */
    public static String generateBundleXML(List<Comparison> comparisons, String bundlePath) throws CMException
    {
        try
        {
            // The stylesheet is built from the template first; generateXML then regroups the
            // bundle at bundlePath and transforms it.
            return generateXML(generateXSL(comparisons), bundlePath, comparisons);       
        } 
        catch (IOException e)
        {
            String errMsg = "An error occured during the creation of the Custom XML String";
            SULogger.log(SULogger.WARN, CustomBundleXMLGenerator.class.getName() + ".generateBundleXML() " + errMsg);
            throw new CMException(errMsg,e);            
        }
        catch(TransformerException e)
        {
            String errMsg = "An error occured during the transformation of the XSL while creating the custom XML";
            SULogger.log(SULogger.WARN, CustomBundleXMLGenerator.class.getName() + ".generateBundleXML() " + errMsg);
            throw new CMException(errMsg,e);            
        }
        catch(SAXException e)
        {
            String errMsg = "An error occured while adding dependency nodes into the bundle xml";
            SULogger.log(SULogger.WARN, CustomBundleXMLGenerator.class.getName() + ".generateBundleXML() " + errMsg);
            throw new CMException(errMsg,e);            
        } catch (ParserConfigurationException e)
        {
            String errMsg = "An error occured while adding dependency nodes into the bundle xml";
            SULogger.log(SULogger.WARN, CustomBundleXMLGenerator.class.getName() + ".generateBundleXML() " + errMsg);
            throw new CMException(errMsg,e);
        }
    }
    
    /**
     * Returns the template text with both placeholder lines expanded. Line breaks are dropped
     * because readLine strips them and none are appended.
     */
    protected static String generateXSL(List<Comparison> comparisons) throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(xslTemplateFile));
        String line = null;
        StringBuffer finalString = new StringBuffer();
        
        // Lines without either marker are copied unchanged; at most one marker is acted on per
        // line, and PLACEHOLDER is checked first.
        while((line = reader.readLine()) != null)
        {
            // Each clause copies a Package element whose path attribute equals the given path.
            // Example: hard dependency A with no reboot, soft dependency B needing a reboot, base
            // package C gives clauses for A and B but none for C.
            if(line.contains(PLACEHOLDER))
            {
                Iterator iter = comparisons.iterator();
                while(iter.hasNext())
                {
                    Comparison comparison = (Comparison)iter.next();
                    
                    // With no dependencies, only the comparison's own package path gets a clause.
                    if (comparison.hasAnyDependency())
                    {
                                                
                        // Set by any hard or soft dependency that needs a reboot, and decides
                        // below whether the base package is kept.
                        boolean rebootRequired = false;
                        
                        Dependency hardDependency;                        
                        // Hard dependency clauses come first, then soft ones, then possibly the
                        // base package, so the xsl:when order follows that sequence.
                        Iterator hardDependencyItr = comparison.getSystemApplicableHardDependencyNodes().iterator();
                        while (hardDependencyItr.hasNext())
                        {
                            hardDependency = (Dependency)hardDependencyItr.next();
                            if(hardDependency.dependencyRequiresReboot())
                            {
                                rebootRequired = true;
                                SULogger.log(SULogger.DEBUG, CustomBundleXMLGenerator.class.getName() +
                                		"rebootRequired is getting true for hard dependency" + hardDependency.getDependencyPackagePath());
                                
                            }
                            
                            finalString.append("<xsl:when test=\"./@path='");
                            finalString.append(hardDependency.getDependencyPackagePath());
                            finalString.append("'\"><xsl:copy-of select=\".\"/></xsl:when>");
                        }
                        
                        SoftDependency softDependency;
                        // Soft dependencies here come from the system-applicable list, while
                        // appendNodesFromComparisons reads getSoftDependencies.
                        Iterator softIter = comparison.getSystemApplicableSoftDependencyNodes().iterator();
                        while (softIter.hasNext())
                        {
                            softDependency = (SoftDependency)softIter.next();
                            if(softDependency.softDependencyRequiresReboot())
                            {
                                rebootRequired = true;
                                SULogger.log(SULogger.DEBUG, CustomBundleXMLGenerator.class.getName() +
                                		"rebootRequired is getting true here for soft dependency" + softDependency.getSoftDependencyPackagePath());
                            }
                            
                            finalString.append("<xsl:when test=\"./@path='");
                            finalString.append(softDependency.getSoftDependencyPackagePath());
                            finalString.append("'\"><xsl:copy-of select=\".\"/></xsl:when>");
                        }
                        
                        // The base package is listed only when none of its dependencies needs a
                        // reboot.
                        if(! rebootRequired)
                        {
                            SULogger.log(SULogger.DEBUG, CustomBundleXMLGenerator.class.getName() +
                            		"reboot required is false, hence adding base component");
                            
                            finalString.append("<xsl:when test=\"./@path='");                            
                            finalString.append(comparison.getPkgPath());
                            finalString.append("'\"><xsl:copy-of select=\".\"/></xsl:when>");
                            
                        }
                        
                    }
                    else
                    {
                        finalString.append("<xsl:when test=\"./@path='");
                        finalString.append(comparison.getPkgPath());
                        finalString.append("'\"><xsl:copy-of select=\".\"/></xsl:when>");
                    }
                }
            }
            else         
            if(line.contains(PLACEHOLDER_OMCOMPONENT))
            {
            	Iterator i = comparisons.iterator();
            	while(i.hasNext())
                {
                    Comparison comparison = (Comparison)i.next();   
                          	
                    // Only the direct children of a group are listed; a group's own path is not
                    // written here.
                    if (comparison instanceof ComparisonGroup) 
                	{
                       ComparisonGroup compGrp = (ComparisonGroup)comparison;
                       Iterator j =compGrp.getCompChildren().iterator();
                      
                       Comparison individual_component;
                       
                          while(j.hasNext())
                          {
                        	individual_component = (Comparison)j.next();
        	                                             
                            // Each child becomes an empty Package element carrying only its path
                            // attribute.
                            finalString.append("<Package path=\"");
                            finalString.append(individual_component.getPkgPath());
                            finalString.append("\"/>");
                          }
                	 }
                }	
               
            }
            else
            {
                // Unmarked line copied as is, without its line break.
                finalString.append(line);
            }
        } 
        reader.close();        
        return finalString.toString();
    }

    /**
     * Package paths per type, filled in bundle order and then dependency order and appended to
     * Contents in the order APAC, DRVR, FRMW, BIOS. Each path is kept once per list by contains
     * checks.
     */
    static List<String>  apacNodes = new ArrayList<String>();
    static List<String> biosNodes = new ArrayList<String>();
    static List<String> driverNodes = new ArrayList<String>();
    static List<String> firmwareNodes  = new ArrayList<String>();
   
    /**
     * Element and attribute names of the bundle, and the type codes from the repository map,
     * accepted in upper and lower case.
     */
    public static final String NN_CONTENTS = "Contents";
    public static final String NN_PACKAGE = "Package";
    public static final String NN_PATH = "path";
    public static final String NN_BIOS_C = "BIOS";
    public static final String NN_BIOS = "bios";
    public static final String NN_DRVR_C = "DRVR";
    public static final String NN_DRVR = "drvr";
    public static final String NN_FRMW_C = "FRMW";
    public static final String NN_FRMW = "frmw";
    public static final String NN_APAC_C = "APAC";
    public static final String NN_APAC = "apac";

     
	 /**
	  * Rebuilds the Contents of the bundle grouped by type: APAC, then DRVR, then FRMW, then BIOS.
	  * Each group is document order followed by dependency paths. Package paths of those four
	  * types, in upper or lower case, are pulled out and re-added. Other types stay where they
	  * were. Any failure, such as a bundle package path missing from the repository map, is
	  * printed and thrown as CMException, so no partly regrouped bundle is transformed.
	  */
	 private static DOMSource modifySystemBundleToAddDependencies(String bundlePath, List<Comparison> comparisons) throws CMException
     {

		  Document document =  null;
		  try
		  {   
			  // The shared lists are cleared here so paths from an earlier run are not appended
			  // again.
			  packageTypesMap = new HashMap<String, String>();
			  apacNodes.clear();
			  biosNodes.clear();
			  driverNodes.clear();
			  firmwareNodes.clear();
			  // Maps a package path to its type code; each bundle package is looked up here by its
			  // path attribute.
			  Map<String, String> repoPackages = CMFactoryImpl.getInstance().getRepoPackages(); 
   	          
   	        
   	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
   	        // do not resolve external entities from the parsed bundle
   	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   	        factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();    
            // parse(String) treats bundlePath as a URI, so it must name the bundle file, not hold
            // its text.
            document = builder.parse(bundlePath);    
            // Run before walking Contents so adjacent text nodes are merged into one before the
            // child list is read.
            document.normalizeDocument();
             
	        // Every Contents element is walked here, although new nodes are appended below only
	        // when there is exactly one.
	        NodeList nodeList = document.getElementsByTagName(NN_CONTENTS);
	      
	        if(nodeList != null)
	        {
	        	for(int s = 0; s < nodeList.getLength(); s++) 
	            {
	              Node contentNode = nodeList.item(s);
	              // The child list is live: removing a package shrinks it. The loop bound is taken
	              // once, so after removals the last indexes return null, which the null check
	              // skips. Example: children P1 (BIOS), P2 (other), bound 2. P1 is removed and i
	              // goes back, so P2 is read at index 0; index 1 then gives null.
	              NodeList packageNodes = contentNode.getChildNodes(); 
	              int numberOfPackageNodes = packageNodes.getLength();
	              for (int i = 0; i < numberOfPackageNodes; i++) 
	              {  
	            	  Node packageNode = packageNodes.item(i);
	            	  if(packageNode !=null)
	            	  {
	            		  // Only Package children are regrouped; text nodes and other elements are
	            		  // left in place.
	            		  if (packageNode.getNodeName().equals(NN_PACKAGE))
	            		  { 
	            			  // The path attribute is read without a null check, so a Package
	            			  // element must carry it.
	            			  String path     = (packageNode.getAttributes().getNamedItem(NN_PATH)).getNodeValue();
	            			  String pkgType = repoPackages.get(path);
	            			  // A duplicated path is listed once, but every Package node with that
	            			  // path is still removed from the document.
	            			  if (pkgType.equals(NN_BIOS_C) || pkgType.equals(NN_BIOS))
	            			  {
	            				  if(!biosNodes.contains(path))
	            					  biosNodes.add(path);
	            				  packageNode.getParentNode().removeChild(packageNode);
	            			  }   	                 			  
	            			  else if (pkgType.equals(NN_DRVR_C) || pkgType.equals(NN_DRVR))
	            			  {
	            				  if(!driverNodes.contains(path))
	            					  driverNodes.add(path);
	            				  packageNode.getParentNode().removeChild(packageNode);
	            			  }   	     
	            			  else if (pkgType.equals(NN_FRMW_C)|| pkgType.equals(NN_FRMW))
	            			  {
	            				  if(!firmwareNodes.contains(path))
	            					  firmwareNodes.add(path);
	            				  packageNode.getParentNode().removeChild(packageNode);
	            			  } 
	            			  else if (pkgType.equals(NN_APAC_C)|| pkgType.equals(NN_APAC))
	            			  {
	            				  if(!apacNodes.contains(path))
	        					  apacNodes.add(path);
	            					 // Only the add depends on the contains check; the removal
	            					 // runs for every APAC package, as in the other three
	            					 // branches.
	            					 packageNode.getParentNode().removeChild(packageNode);
	            			  } 
	            			  // A removed package moves its next sibling down to index i.
	            			  if (packageNode.getParentNode() == null)
	            				  i--;
	            		  }
	            		  
	            	  }
	            	
	              }
	              
	            }
	        }
	       
	     	// Dependency and base package paths are added after the bundle paths, so within each
	     	// type bundle order comes first.
	     	appendNodesFromComparisons(comparisons);
	        XPath xpath = XPathFactory.newInstance().newXPath();
	        // Finds Contents elements anywhere in the document; new Package elements are added
	        // only if there is exactly one.
	        XPathExpression expr = xpath.compile("//Contents");
	        NodeList contentNodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);

	        /**
	         * Create dependency nodes and append them as child to contents node.	        
	        */   
	        
	        if (contentNodes.getLength() == 1) {
	            
	            // New elements go to the end of Contents, after any packages of other types that
	            // stayed in place.
	            Node contentNode = contentNodes.item(0);

	            /** 
	             * Following are the order of appending
	             * 1. APAC, 2. DRVR, 3. FRMW 4.BIOS
	             */
	            for(int j =0; j < apacNodes.size(); j++)
		        {
	            	// The four loops run in this fixed order, which gives the final APAC, DRVR,
	            	// FRMW, BIOS grouping.
	            	Element apac = document.createElement("Package");
	          	  	apac.setAttribute("path",apacNodes.get(j));
	          	  	contentNode.appendChild(apac);
		        }
	            
	            for(int j =0; j < driverNodes.size(); j++)
		        {
	            	Element driver = document.createElement("Package");
	            	driver.setAttribute("path",driverNodes.get(j));
	            	contentNode.appendChild(driver);
		        }
	            for(int j =0; j < firmwareNodes.size(); j++)
		        {
	            	Element firmware = document.createElement("Package");
	            	firmware.setAttribute("path",firmwareNodes.get(j));
	            	contentNode.appendChild(firmware);
		        }
	            for(int j =0; j < biosNodes.size(); j++)
		        {
	            	Element bios = document.createElement("Package");
	            	bios.setAttribute("path",biosNodes.get(j));
	            	contentNode.appendChild(bios);
		        }
	  
	        }

	        Transformer transformer = TransformerFactory.newInstance().newTransformer();
	        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	              
		    SULogger.log(SULogger.DEBUG, CustomBundleXMLGenerator.class.getName() + "XML AFTER ORDERING CHANGED" + System.out);
		  }
		  catch(Exception e)
		  {
			   e.printStackTrace();
			   // Any failure above, including a null type from the repository map, ends the
			   // regrouping and is wrapped with the same message generateBundleXML uses for parser
			   // errors.
			   throw new CMException("An error occured while adding dependency nodes into the bundle xml", e);
		  }
		  // Wraps the regrouped document as the transform source for generateXML.
		  return new DOMSource(document);
     }

/**
 * Append all the leaf and dependency nodes in the order as
 * Package Nodes. 
 * @param comparisons
 */


private static void appendNodesFromComparisons(List<Comparison> comparisons)
{
	 // Adds dependency paths to the type lists, using the same reboot rule as generateXSL. The
	 // base package is added only when no dependency needs a reboot. The type codes match here,
	 // and so do the display names Driver, Firmware and Application.
	 Iterator iter = comparisons.iterator();
   	 // Comparisons without dependencies add nothing here; their packages can only come from the
   	 // bundle pass.
   	 while(iter.hasNext())
       {
           Comparison comparison = (Comparison)iter.next();           
           
           if (comparison.hasAnyDependency())
           {
           	boolean rebootRequired = false;	
           	List hardDependencies = comparison.getSystemApplicableHardDependencyNodes();
           	Dependency hardDependency;
           	SoftDependency softDependency;
           	Iterator hardDependencyItr = hardDependencies.iterator();
           	
           	// Soft dependencies are taken from getSoftDependencies, not from the system-applicable
           	// list used in generateXSL.
           	List soft_dependencies = comparison.getSoftDependencies();
           	Iterator softIter = soft_dependencies.iterator();
           	while (hardDependencyItr.hasNext())
           	{
           		hardDependency = (Dependency)hardDependencyItr.next();
           		if(hardDependency.dependencyRequiresReboot())
           		{
           			rebootRequired = true;	
           		}
           		// Here the type comes from the dependency's package rather than the repository
           		// map, and lower-case codes do not match.
           		String compType =hardDependency.getDependencyComponentType();
           		
           		// BIOS matches only the upper-case code; a type matching no branch is not added to
           		// any list.
           		if( compType.equals(NN_BIOS_C))
           		{
           			if(!biosNodes.contains(hardDependency.getDependencyPackagePath()))
           				biosNodes.add(hardDependency.getDependencyPackagePath());
    			}
    			else if(compType.equals(NN_DRVR_C) || compType.equals("Driver"))
    			{
    				if(!driverNodes.contains(hardDependency.getDependencyPackagePath()))
    					driverNodes.add(hardDependency.getDependencyPackagePath());
    			}
    			else if(compType.equals(NN_FRMW_C) || compType.equals("Firmware"))
    			{
    				if(!firmwareNodes.contains(hardDependency.getDependencyPackagePath()))
    					firmwareNodes.add(hardDependency.getDependencyPackagePath());
    			}
    			else if(compType.equals(NN_APAC_C) || compType.equals("Application"))
    			{
    				if(!apacNodes.contains(hardDependency.getDependencyPackagePath()))
    					apacNodes.add(hardDependency.getDependencyPackagePath());
    			}
           	}
           	
            // A soft dependency needing a reboot also drops the base package, the same as a hard
            // one.
            while (softIter.hasNext())
            {
                softDependency = (SoftDependency)softIter.next();
                if(softDependency.softDependencyRequiresReboot())
                {
                    rebootRequired = true;
                }
                
                String compType =softDependency.getSoftDependencyComponentType();
                
                if( compType.equals(NN_BIOS_C))
                {
                	if(!biosNodes.contains(softDependency.getSoftDependencyPackagePath()))
                		biosNodes.add(softDependency.getSoftDependencyPackagePath());
    			}
    			else if(compType.equals(NN_DRVR_C) || compType.equals("Driver"))
    			{
    				if(!driverNodes.contains(softDependency.getSoftDependencyPackagePath()))
    					driverNodes.add(softDependency.getSoftDependencyPackagePath());
    			}
    			else if(compType.equals(NN_FRMW_C) || compType.equals("Firmware"))
    			{
    				if(!firmwareNodes.contains(softDependency.getSoftDependencyPackagePath()))
    					firmwareNodes.add(softDependency.getSoftDependencyPackagePath());
    			}
           		else if(compType.equals(NN_APAC_C) || compType.equals("Application"))
    			{
           			if(!apacNodes.contains(softDependency.getSoftDependencyPackagePath()))
    					apacNodes.add(softDependency.getSoftDependencyPackagePath());
    			}
           		
           	}
            
            // The base package type comes from the comparison itself and follows the same four
            // branches.
            if(! rebootRequired)
            {
          	               
            	String compType = comparison.getComponentType();
            	if( compType.equals(NN_BIOS_C))
            	{
            		if(!biosNodes.contains(comparison.getPkgPath()))
            			biosNodes.add(comparison.getPkgPath());
            	}
            	else if(compType.equals(NN_DRVR_C) || compType.equals("Driver"))
            	{
            		if(!driverNodes.contains(comparison.getPkgPath()))
            			driverNodes.add(comparison.getPkgPath());
            	}
            	else if(compType.equals(NN_FRMW_C) || compType.equals("Firmware"))
            	{
            		if(!firmwareNodes.contains(comparison.getPkgPath()))
            			firmwareNodes.add(comparison.getPkgPath());
            	}
            	else if(compType.equals(NN_APAC_C) || compType.equals("Application"))
            	{
            		if(!apacNodes.contains(comparison.getPkgPath()))
            			apacNodes.add(comparison.getPkgPath());
            	}
           	}
           }   	                                           
       }
	
}


  /**************************************************************************/
    // Method:     generateXML
    // Parameters: xsl - String that represents the xsl to apply to the system
    //             bundle.
    // Returns:    a modified SU system bundle containing dependencies.
    /**************************************************************************/

    protected static String generateXML(String xsl, String bundlePath, List comparisons)
        throws IOException, TransformerException, SAXException,  ParserConfigurationException, CMException
    {
        // The stylesheet is read from the generated string, not from the template file.
        StreamSource stylesheet = new StreamSource(new StringReader(xsl));
        Transformer transformer = TransformerFactory.newInstance().newTransformer(stylesheet);
        StringWriter writer = new StringWriter();
        // The XSL runs over the regrouped bundle, not the bundle file itself.
        transformer.transform(modifySystemBundleToAddDependencies(bundlePath, comparisons), new StreamResult(writer));

        // The transformed bundle is turned into text so the system ID can be cut out and replaced
        // by string operations.
        String result = writer.getBuffer().toString();
        String tempId = "";
        String osSystemID = "";
        String exeOSCommand= "";
        String osName = System.getProperty("os.name");
        // Offset 10 skips the ten characters of systemID=" so the slice starts at the first ID
        // character. Example: systemID="0A1B" gives tempId 0A1B.
        int startIndex = result.indexOf("systemID=");
        tempId = result.substring(startIndex + 10 ,( startIndex + 10 + (SYS_ID_LENGTH)) );
        
        
        // This path is used on every OS whose name does not start with Linux.
        exeOSCommand = "bin\\Windows\\getOEMSystemId.exe";
        if(osName.startsWith("Linux"))
        {          
        	exeOSCommand = "bin/Linux/getOEMSystemId";
        }
        
        try
        {
        	Process proc = Runtime.getRuntime().exec(exeOSCommand);                
        	BufferedReader reader = 
        		new BufferedReader(new InputStreamReader(proc.getInputStream()));
        	String line = "";                
        	int linecount = 0;                
        
    	   // Only the second output line is used, and only its last four characters; if fewer than
    	   // two lines are printed, osSystemID stays empty.
    	   while ((line = reader.readLine())!= null) 
             {                   
                  if( linecount ==1)                   
                   {                   
                      osSystemID = line.substring(line.length() - SYS_ID_LENGTH, line.length());
                      break;
                   }     
                   linecount ++;
    		}
    	  reader.close();
        }
        catch(Exception e)            
       {      
        	// Any failure, such as the command not starting or a line shorter than four
        	// characters, falls back to tempId, so the replacement below leaves the text
        	// unchanged.
        	e.printStackTrace();
        	osSystemID = tempId;
       } 
        
        // replaceAll treats the first argument as a regular expression and rewrites every
        // occurrence of systemID=" followed by the old ID.
        result = result.replaceAll("systemID=\"" +tempId, "systemID=\"" +osSystemID );
        SULogger.log(SULogger.DEBUG, "********************* Generated XML  Start **********************");

        SULogger.log(SULogger.DEBUG, CustomBundleXMLGenerator.class.getName() + ".generateXSL() xslTemplateFile " + result);
        SULogger.log(SULogger.DEBUG, "********************* Generated XML  End **********************");
                
        return result;
    }
    
}
