/*
 * Builds a package description from a SoftwareComponent or Package DOM node and presents it as a
 * table row. parsePackage copies every attribute of the node into a table, then reads the child
 * elements for description, supported operating systems, systems, name, component type,
 * criticality, devices and release URL. Attribute-backed getters such as getReleaseId, getPath and
 * getVersion read that table later. getValueAt and getSortable map column indexes 0 to 4 to an
 * icon or type code, a file name without extension, a component type name, the release id and the
 * name, and any other index gives the name.
 */
package com.selnenia.suu.core;

import com.selnenia.suu.cm.OperatingSystem;
import com.selnenia.suu.cm.PkgDevice;
import com.selnenia.suu.cm.SUUSystem;
import com.selnenia.suu.cm.Version;
import com.selnenia.suu.ui.gui.Row;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;
import com.selnenia.suu.util.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("all")
public class Package implements Row {

    /**
     * Element and attribute names looked up in the package XML; the component type codes and
     * display names below feed getComponentTypeName.
     */
    private static String NN_SOFTWARE_COMPONENT = "SoftwareComponent";
    private static String NN_PACKAGE = "Package";

    private static String NN_IDENTIFIER = "identifier";
    private static String NN_RELEASE_ID = "releaseID";
    private static String NN_REBOOT_REQUIRED = "rebootRequired";
    private static String NN_PATH = "path";

    private static String NN_DESCRIPTION = "Description";
    private static String NN_DISPLAY = "Display";

    private static String NN_SUPPORTED_SYSTEMS = "SupportedSystems";
    private static String NN_SUPPORTED_DEVICES = "SupportedDevices";
    private static String NN_DEVICES = "Device";
    private static String NN_APPLICABILITY = "Applicability";
    private static String NN_MINVERSION = "minVersion";
    private static String NN_SYSTEM_DEVICE = "Device";
    private static String NN_COMPONENT_DRVR = "DRVR";
    private static String NN_COMPONENT_FRMW = "FRMW";
    private static String NN_COMPONENT_APP = "APP";
    private static String NN_COMPONENT_APAC = "APAC";
    private static String NN_COMPONENT_BIOS = "BIOS";
    private static String NN_COMPONENT_DRIVER = "Driver";
    private static String NN_COMPONENT_FIRMWARE = "Firmware";
    private static String NN_COMPONENT_APPLICATION = "Application";
    private String componentType = "";
    private String criticalityDescription = "";

    private static String NN_SUPPORTED_OPERATING_SYSTEMS = "SupportedOperatingSystems";
    private static String NN_OPERATING_SYSTEM = "OperatingSystem";
    private static String NN_SYSTEM_BRAND = "Brand";
	
	private static String NN_NAME = "Name";
	private static String NN_VENDOR_VERSION = "vendorVersion";
    
    private static String NN_SOFTWARE_COMPONENT_CRITICALITY = "Criticality";
    private static String CRITICALITY_ATTRIBUTE_VALUE = "value";
    
    private static String NN_PACKAGE_TYPE = "packageType";
    private static String NN_COMPONENT_TYPE = "ComponentType";
    private static String NN_IMPORTANT_INFO = "ImportantInfo";
    private static String NN_URL = "URL";
	
    private static final String HARDWARE_PACKAGE = "Hardware Package";
    private static final String SOFTWARE_PACKAGE = "Software Package";

    /**************************** Displayed in Criticality ************/
	public static final String CRITICALITY_RECOMMENDED_PACKAGE_DISPLAY	=	"Recommended";
	public static final String CRITICALITY_URGENT_PACKAGE_DISPLAY		=	"Urgent";
	public static final String CRITICALITY_OPTIONAL_PACKAGE_DISPLAY	=	"Optional";
	/**
	 * Criticality shown for a ComparisonGroup whose update ended with every child matching.
	 */
	public static final String CRITICALITY_NA_PACKAGE_DISPLAY	        =	"Inapplicable";
	
    /**
     * Both icons are loaded once, when the class loads, from the GUI images directory;
     * getPackageIcon chooses between them.
     */
    private static String PATH = SUUProperties.getPath(SUUProperties.GUI_IMAGES_DIR);
    public static final ImageIcon  hardwareIcon = new ImageIcon(PATH+System.getProperty("file.separator")+"HardwarePackage.gif", HARDWARE_PACKAGE);
    public static final ImageIcon  softwareIcon = new ImageIcon(PATH+System.getProperty("file.separator")+"SoftwarePacakge.gif", SOFTWARE_PACKAGE);

    public static final String HARDWARE_PACKAGETYPE_WINDOWS = "LWXP";
    public static final String HARDWARE_PACKAGETYPE_LINUX   = "LLXP";
	public static final String SOFTWARE_COMPONENTTYPE       = "APP";
	/**
	 * Package type whose last two extensions pkgParsePath removes together.
	 */
	public static final String PACKAGETYPE_GZ               = "GZ";

	/**
	 * Scratch result of getSoftwareApplicabilityMinVersion, reset on each call.
	 */
	private Version minVersion = null;

   
    public enum CRITICALITY {
        RECOMMENDED, URGENT, OPTIONAL 
    };

    /**
     * Stays OPTIONAL unless the <Criticality> element carries a value attribute.
     */
    public CRITICALITY defaultCriticality = CRITICALITY.OPTIONAL;
    private String name;
    private String criticalityDisplay;
    private String description;
    private String pkgCategory;
    /**
     * Every attribute of the root node, name to value, filled once by parsePackage and read by the
     * attribute getters.
     */
    private Hashtable attributes = new Hashtable();
    /**
     * Holds the same parsed OperatingSystem objects that setSupportedOSs also appends to
     * supportedOslist.
     */
    private Vector supportedOses = new Vector();
    private List<SUUSystem> supportedSys= new ArrayList<SUUSystem>();
    private List<OperatingSystem> supportedOslist= new ArrayList<OperatingSystem>();
    
    private Vector supportedDevices = new Vector(); // A package can have
                                                        // multiple devices


    private String releaseURL = null;

    public Package() {
    }

    public static Package parsePackage(Node node) {

        // == Validate the base node. It must be of type SoftwareComponent ==
        XMLUtil.validateNode(node, new String[] { NN_SOFTWARE_COMPONENT,
                NN_PACKAGE });

        Package pkg = new Package();

        // == Set all attributes ==
        NamedNodeMap nodeAttributes = node.getAttributes();
        // Attribute values are kept as strings, so getters such as getVersion parse them on
        // demand.
        for (int i = 0; i < nodeAttributes.getLength(); i++) {
            pkg.attributes.put(nodeAttributes.item(i).getNodeName(),
                    nodeAttributes.item(i).getNodeValue());
        }

        // == For all child node ==
        pkg.setDescription(node); // <Description> -- package description
        pkg.setSupportedOSs(node);// <SupportedOperatingSystems> -- supported
                                        // OS (s)
        pkg.setSupportedSystems(node);//<SupportedSystems> -- supported
                                      //System
        pkg.setName(node);   //<Name> -- package name
        // A missing <ComponentType> element or value attribute makes setComponentType throw a
        // NullPointerException, which ends the parse.
        pkg.setComponentType(node); //<ComponentType> -- package Component
        // Throws UnsupportedOperationException for a criticality value other than 1, 2 or 3,
        // aborting the whole parse.
        pkg.setCriticality(node); // <Criticality> - package criticality
        // setCriticalityString logs the name when <Criticality> is missing, so setName must
        // already have run.
        pkg.setCriticalityString(node); //<Criticality> - package criticality(display string)
        pkg.setSupportedDevices(node);// <SupportedDevices> -- supported
                                            // PMDevice (s)
        pkg.setReleaseURL(node); //<ImportantInfo> <URL></URL></ImportantInfo>

        return pkg;
    }

	private void setName(Node node)
	{
		// Without a <Name> element the name stays null; getValueAt and getSortable show it as an
		// empty string.
		Node child	=	XMLUtil.getChildNodeByName(node, NN_NAME);
		if(child !=null){
			this.name	=	SUUPersonality.replaceForPM(XMLUtil.getTextFromNodeWithName(child,NN_DISPLAY));
		}	
	}
	
	/**
	 * Reads the systems listed under <SupportedSystems>.
	 */
	private void setSupportedSystems(Node node)
	{
		// Each <Brand> under <SupportedSystems> may yield several systems, all appended in
		// document order.
		Node system=XMLUtil.getChildNodeByName(node,NN_SUPPORTED_SYSTEMS);
		if(system != null){
			List<Node> brandList=XMLUtil.getChildrenElementsByName(NN_SYSTEM_BRAND,system);
			for(Node brand:brandList){
				supportedSys.addAll(SUUSystem.parseSystemForPackage(brand));
			}
		}
	}

    /**
     * If several devices match, the last one wins. When no device matches, the result is null.
     */
    public Version getSoftwareApplicabilityMinVersion(String componentID){
        // The reset is needed because the field outlives the call; without it, a previous lookup's
        // version would be returned when no device matches.
        minVersion = null;
        for ( int i=0; i<supportedDevices.size(); i++){
            PkgDevice cmdev=(PkgDevice)supportedDevices.get(i); 
            if(cmdev.getComponentId().equals(componentID)){
            minVersion = cmdev.getSoftwareApplicabilityMinVersion();
            }
        }
        return minVersion;
    }
	
    private void setSupportedOSs(Node node) {
        // Each <OperatingSystem> is parsed in order into the Vector, whose entries are then
        // appended to the list returned by getSupportedOsList.
        Node child = XMLUtil.getChildNodeByName(node,
                NN_SUPPORTED_OPERATING_SYSTEMS);
        if (child != null) {
            List<Node> osNodes = XMLUtil.getChildrenElementsByName(
                    NN_OPERATING_SYSTEM, child);
            for (Node os : osNodes) {
                supportedOses.add(OperatingSystem.parseOs(os));
            }
            supportedOslist.addAll(supportedOses);
        }
    }

	private void setComponentType(Node node)
	{
		// The type code comes from the value attribute of <ComponentType>, for example DRVR or
		// APP, and drives the icon and the type name column.
		Node child	=	XMLUtil.getChildNodeByName(node, NN_COMPONENT_TYPE);
		
		this.componentType=SUUPersonality.replaceForPM(child.getAttributes().
			   getNamedItem(CRITICALITY_ATTRIBUTE_VALUE).getNodeValue());
	}
	
	public String  getComponentType()
	{
		return this.componentType;
	}

    private void setReleaseURL(Node node) {
        Node child = XMLUtil.getChildNodeByName(node, NN_IMPORTANT_INFO);

        if (child != null) {

            // The URL is read as an attribute of <ImportantInfo>, not as a child element; without
            // <ImportantInfo> the URL stays null.
            Node item = child.getAttributes().getNamedItem(NN_URL);
			
			this.releaseURL = item.getNodeValue();
			if(this.releaseURL == null){
                SULogger.log(SULogger.INFO,
						getClass() + ":: setReleaseURL():" + item.getNodeValue());
			}
        }
    }
    
    public String getReleaseURL(){
    	return this.releaseURL ;
    }
    
    private void setDescription(Node node)
	{
		Node child	=	XMLUtil.getChildNodeByName(node, NN_DESCRIPTION);
		if(child !=null){
			this.description	=	SUUPersonality.replaceForPM(XMLUtil.getTextFromNodeWithName(child,NN_DISPLAY));
		}
	}
	

	public List getSupportedSystems()
	{
		return this.supportedSys;
	}
	
	 public List getSupportedOsList()
		{
			return this.supportedOslist;
		}
	
	public SUUSystem getSupportedSystem(int sysId)
	{
		// Linear search that returns the first system with the given id, or null when none has it;
		// entries that are not SUUSystem are skipped.
		SUUSystem sysMatched	=	null;
		Iterator itr	=	this.getSupportedSystems().iterator();
		while(itr.hasNext()){
			Object next	=	itr.next();
			if(next instanceof SUUSystem){
				SUUSystem sys	=	(SUUSystem)next;
				if(sys.getSystemId() == sysId){
					sysMatched	=	sys;
					break;
				}
			}
		}
		return sysMatched;
	}

    private void setSupportedDevices(Node node) {
        Node child = XMLUtil.getChildNodeByName(node, NN_SUPPORTED_DEVICES);

        if (child != null) {
            // Each <Device> under <SupportedDevices> becomes a PkgDevice kept in document order;
            // getSoftwareApplicabilityMinVersion searches these.
            List<Node> deviceNodes = XMLUtil.getChildrenElementsByName(
                    NN_SYSTEM_DEVICE, child);
            for (Node deviceNode : deviceNodes) {
                this.supportedDevices.add(PkgDevice
                        .parseDeviceInfo(deviceNode));
            }
        }

    }

	public String getName()
	{
		return	this.name;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	

    public String getReleaseId() {
        Object releaseObj = attributes.get(NN_RELEASE_ID);
        return releaseObj == null ? null : releaseObj.toString();
    }
    
    public String getRebootRequired() {
        Object rebootRequired = attributes.get(NN_REBOOT_REQUIRED);
        // Returns the attribute text, or the string false when the attribute is absent, so the
        // result is never null.
        return rebootRequired == null ? "false" : rebootRequired.toString();
    }

    /*
     * get packageType
     */
    public String getPackageType() {
        Object pType = attributes.get(NN_PACKAGE_TYPE);
        return pType == null ? null : pType.toString();
    }
    
	public Version getVersion()
	{
		Version ver	  = null;
		// Parsed on every call from the vendorVersion attribute; null when that attribute is
		// absent.
		Object verObj = attributes.get(this.NN_VENDOR_VERSION);
		if(verObj !=null) {
			ver = Version.parseVersion(verObj.toString());
        }
		return ver;
	}

	public Vector getAllPkgdevices()
	{
		return supportedDevices;
	}
	
	public Vector getAllOss()
	{
		return supportedOses;
	}
	
	public String getIdentifier()
	{
		Object	idObj	=	attributes.get(this.NN_IDENTIFIER);
		return idObj==null?null:idObj.toString();
	}

	public String getCriticalityDescription()
	{
		// Text from the Display child of <Criticality>, filled by setCriticalityString, or null
		// when there is none.
		return this.criticalityDisplay;
	}

	/**
	 * Reads the criticality value attribute of the <Criticality> child node.
	 * @param node
	 */
	private void setCriticality(Node node)
	{
		Node child	= XMLUtil.getChildNodeByName(node, NN_SOFTWARE_COMPONENT_CRITICALITY);
		// A <Criticality> element without attributes leaves the OPTIONAL default; otherwise its
		// value attribute decides: 1 gives RECOMMENDED, 2 URGENT, 3 OPTIONAL.
		if (child != null && child.getAttributes().getLength() != 0) {

			Node item = child.getAttributes().getNamedItem(
					CRITICALITY_ATTRIBUTE_VALUE);

			// Set the criticality of the package.
			if (item.getNodeValue().equals("1")) {
				defaultCriticality = CRITICALITY.RECOMMENDED;
			} else if (item.getNodeValue().equals("2")) {
				defaultCriticality = CRITICALITY.URGENT;
			} else if (item.getNodeValue().equals("3")) {
				defaultCriticality = CRITICALITY.OPTIONAL;
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}
	
	/**
	 * Sets the criticality display string if the <Criticality> child node
	 * has a Display element.
	 * @param node
	 */
	private void setCriticalityString(Node node) 
	{
		
		// The first Display child gives the description text. Without one,
		// getCriticalityDescription returns null.
		Node child	=	XMLUtil.getChildNodeByName(node, NN_SOFTWARE_COMPONENT_CRITICALITY);
		if(child !=null){
			NodeList list = child.getChildNodes();
			for(int i=0;i<list.getLength();i++){
				Node item = list.item(i);
				if(item.getNodeName().equals("Display")){
					criticalityDisplay = XMLUtil.getTextFromNode(item);
					return;
				}
			
			}
		}else{
			SULogger.log(SULogger.INFO,"The following package is not able to get criticality " + this.getName());
		}
		
		
	}
	
    /**
     * Returns the display string for the package criticality.
     */
	public String getCriticality()
	{
		// Maps the enum to the public display constants; ComparisonGroup compares criticalities
		// against the Urgent one.
		switch (this.defaultCriticality) {
		case RECOMMENDED:
			return this.CRITICALITY_RECOMMENDED_PACKAGE_DISPLAY;
		case URGENT:
			return this.CRITICALITY_URGENT_PACKAGE_DISPLAY;
		case OPTIONAL:
			return this.CRITICALITY_OPTIONAL_PACKAGE_DISPLAY;
		default:
			return null;
		}
	}

    public Iterator getAllSupportedOSs()
	{
		return this.supportedOses	.iterator();
	}

    /**
     * Returns the last "/" segment, for example "a/b/c.exe" gives "c.exe". A path without "/" gives
     * its last "\" segment, or is returned whole. With no path attribute the result is null.
     */
    public String getPath() {
        Object pathObj = attributes.get(NN_PATH);
        String[] pArr = null;
        String fName = null;
        if (pathObj != null) {
			try{
				// Example: pkgs/x.exe splits into pkgs and x.exe and gives x.exe; a\b\c.exe has no
				// slash, so the one-element result triggers the backslash split and gives c.exe.
				pArr	=	pathObj.toString().split("/");
			}catch(Exception e){
			}
			if(pArr == null || pArr.length < 2){
				try{
					// The regex literal matches a single backslash.
					pArr   =   pathObj.toString().split("\\\\");
				}catch(Exception e){
				}
			}
			if(pArr==null){
				fName	=	 pathObj.toString();    
			}else{
				if(pArr.length > 0){
				fName	=	pArr[pArr.length-1];
			}	
        }
		}
		return fName;
	}
	
    public String getPackageAbsolutePath()
    {
        Object pathObj = attributes.get(NN_PATH);
        String absPath	=	null;
		if(pathObj != null){
			String path	=	pathObj.toString();
			String repoPath= SUUProperties.getPath(SUUProperties.REPOSITORY_DIR);
			// On Windows forward slashes become backslashes, so pkgs/x.exe becomes pkgs\x.exe
			// joined to the repository directory; the result is null when the path attribute is
			// absent.
			if(SUUProperties.getOsType() == SUUProperties.WINDOWS){
				path = path.replace('/','\\');
			}
			absPath = repoPath+File.separator+path;
		}
		return absPath;
	}

	@Override
	public Object getValueAt(int colIndex) 
	{
		Object fieldValue = null;
		
		switch(colIndex)
		{
		
		case 0 :
			fieldValue = getPackageIcon();
			break;
		case 1:
			// Column 1 needs a path attribute, because pkgParsePath splits the returned file name
			// directly.
			fieldValue	=	this.pkgParsePath(this.getPath(),this.getPackageType());
			break;
		case 2:
			fieldValue	=	this.getComponentTypeName();
			break;
		case 3:
			fieldValue	=	this.getReleaseId() != null? this.getReleaseId():"";
			break;
		case 4:
			fieldValue	=	this.getName() != null? this.getName():"";
			break;
		
		default:
			fieldValue	=	this.getName() != null? this.getName():"";
			break;
	}
		
		return fieldValue;
	}

	private ImageIcon getPackageIcon() {
		// Only the APP code gets the software icon; APAC and every other code get the hardware
		// icon.
		if(this.componentType.equals(this.SOFTWARE_COMPONENTTYPE)){
			return softwareIcon;
		}
		return hardwareIcon;
	}
	
	private String pkgParsePath(String path,String pkgType)
	{
		
		String name ="";
		String[]  splitpath;
			
		// Keeps every dot part except the last: setup.exe gives setup and a.b.exe gives a.b. For
		// the GZ type the last two parts are dropped, so a.b.tar.gz gives a.b. A name without a
		// dot is returned whole.
		splitpath = path.split("\\.");
		if(splitpath.length > 2){
			for(int i=0;i<splitpath.length-1;i++){
				if(i!=splitpath.length-2){
			  	    name = name + splitpath[i] +".";
				}
				else
				{
					if(pkgType.compareToIgnoreCase(this.PACKAGETYPE_GZ) == 0){
						if(name.endsWith("."))
						{
				  	        name = name.substring(0,name.length()-1);
						}
					}else{
				  	        name = name + splitpath[i];
					}
				}
			}
			return name;
		}
		else{
		        return splitpath[0];
		}
	}
	
	@Override
	public boolean isEnabled() {
		// Package rows are never enabled, whatever their content.
		return false;
	}

	@Override
	public Comparable getSortable(int colIndex) 
	{
		Comparable sortable	=	null;
		
		switch(colIndex)
		{
		
		// Sorting matches getValueAt except in column 0, which shows an icon and so sorts by the
		// component type code instead.
		case 0 :
			sortable	=	getComponentType();
			break;
		case 1:
			sortable	=	this.pkgParsePath(this.getPath(),this.getPackageType());
			break;
		case 2:
			sortable	=	this.getComponentTypeName();
			break;
		case 3:
			sortable	=	this.getReleaseId() != null? this.getReleaseId():"";
			break;
		case 4:
			sortable	=	this.getName() != null? this.getName():"";
			break;
		
		default:
			sortable	=	this.getName() != null? this.getName():"";
			break;
	}
		
		return sortable;
	}
	public String getComponentTypeName()
	{
		
		String name=null;
		// DRVR maps to Driver, FRMW to Firmware, APP and APAC to Application, and BIOS to itself;
		// any other code gives null.
		if(this.componentType.equals(NN_COMPONENT_DRVR)){
			name=NN_COMPONENT_DRIVER;
		}
		else if(this.componentType.equals(NN_COMPONENT_FRMW)){
			name=NN_COMPONENT_FIRMWARE;
		}
		else if(this.componentType.equals(NN_COMPONENT_APP) || this.componentType.equals(NN_COMPONENT_APAC)){
			name=NN_COMPONENT_APPLICATION;
		}
		else if(this.componentType.equals(NN_COMPONENT_BIOS)){
			name=NN_COMPONENT_BIOS;
		}
		return name;
		
	}
}
