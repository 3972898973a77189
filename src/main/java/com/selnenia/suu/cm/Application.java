/*
 * Builds an Application from an XML "Application" element's version, display and componentType
 * attributes, and interns it in a static Hashtable so equal applications parse to one shared
 * instance. Equality and hashing both use display, component type and version. getComponentType
 * rewrites the short codes DRVR, FRMW and APAC into Driver, Firmware and Application the first
 * time it runs, and toString, equals and hashCode all call it.
 */
package com.selnenia.suu.cm;

import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.XMLUtil;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class Application {

	private static String NN_VERSION = "version";
	
	private static String NN_DISPLAY = "display";
	
	private static String NN_COMPONENT_TYPE = "componentType";
	
	private static String NN_APPLICATION = "Application";
	
	private static String NN_INVENTORY_DRVR = "DRVR";
	
	private static String NN_INVENTORY_FRMW = "FRMW";
	
	private static String NN_INVENTORY_APAC = "APAC";
	
	private static String NN_INVENTORY_DRIVER = "Driver";
	
    private static String NN_INVENTORY_FIRMWARE = "Firmware";
	
	private Version version;
	
	private String componentType;
	
	private String display;
	
	// Cache of parsed applications so equal entries share one instance
	private static Hashtable applist = new Hashtable();
	
	/**
	 * The display text passes through SUUPersonality.replaceForPM before it is stored. The new
	 * object is looked up by value, so a second parse of an equal element returns the first
	 * instance and the new one is dropped.
	 */
	public static Application parseApplication(Node appNode) throws IllegalArgumentException {
		
		XMLUtil.validateNode(appNode, NN_APPLICATION);
		
		Application app = new Application();
		
		app.version = Version.parseVersion(XMLUtil.getAttributeValue(appNode, NN_VERSION));
		
		app.display = SUUPersonality.replaceForPM(XMLUtil.getAttributeValue(appNode, NN_DISPLAY));
		
		app.componentType = XMLUtil.getAttributeValue(appNode, NN_COMPONENT_TYPE);
		
		// The Hashtable maps each application to itself, so get returns the cached instance for
		// any equal key.
		if(applist.get(app)==null){
			applist.put(app, app);
		}
		else{
			app=(Application)applist.get(app);
		}
		
		return app;
	}
	
	Application(){}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	/**
	 * This getter overwrites the field. For example, "DRVR" becomes "Driver" and stays that way,
	 * so later calls return "Driver". Any other value, including an already mapped name, is
	 * returned unchanged.
	 */
	public String getComponentType() {
		
		
		if(componentType.equals(NN_INVENTORY_DRVR)){
			componentType = NN_INVENTORY_DRIVER;
		}
		else if(componentType.equals(NN_INVENTORY_FRMW)){
			componentType = NN_INVENTORY_FIRMWARE;
		}
		else if(componentType.equals(NN_INVENTORY_APAC)){
			componentType = NN_APPLICATION;
		}
		
		return componentType;
	}

	public String getDisplay() {
		return display;
	}
	
	@Override
	public int hashCode(){
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return this.getDisplay() + " " + this.getComponentType() + " " + this.getVersion().toString();
	}
	
	@Override
	public boolean equals(Object other){
		if(!(other instanceof Application)){
			return false;
		}
		
		Application app = (Application) other;
		
		return app.getDisplay().equals(this.getDisplay())
			&& app.getComponentType().equals(this.getComponentType())
			&& app.getVersion().equals(this.getVersion());			
	}
}
