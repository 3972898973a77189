package com.selnenia.suu.cm;

import com.selnenia.suu.util.XMLUtil;

import org.w3c.dom.Node;

/**
 * This class represents the Dependency node in the Comparison
 * XML.
 *
 */
public class Dependency
{
    private static String NN_COMPONENTID = "componentID";
    private static String NN_DEPENDENCY_COMPONENTTYPE = "componentType";
    private static String NN_DEPENDENCY_COMPONENTTYPE_C = "ComponentType";
    private static String NN_CONTEXT = "context";
    private static String NN_PREREQUSITE = "prerequisite";
    private static String NN_DEPENDENCY_VERSION = "version";
    private static String NN_DEPENDENCY_DISPLAY = "display";
    private static String NN_PACKAGEPATH = "";
    private static String NN_PACKAGENAME = "";

    private Version dependencyVersion;
    private String dependencyComponentType;
    private String dependencyContext;
    private String dependencyDisplay;
    private String dependencyPrerequisite;
    private com.selnenia.suu.core.Package packageObj = null;
    
    /**************************************************************************/
    // Method:     Dependency
    // Purpose:    Private constructor.
    /**************************************************************************/
    private Dependency(){}

    /**************************************************************************/
    // Method:     parseDependency
    // Parameters: depNode - The root of the Dependency node.
    // Returns:    A Dependency object populated with data from the Dependency
    //             node.
    /**************************************************************************/
    public static Dependency parseDependency(Node depNode)
        throws IllegalArgumentException
    {
        // Instances come only from this parser; the package is attached later through setPackage.
        Dependency dep = new Dependency();

        // The version attribute is parsed here, so a bad value fails at parse time rather than on
        // display.
        dep.dependencyVersion = Version.parseVersion(XMLUtil.getAttributeValue(depNode, 
                                            Dependency.NN_DEPENDENCY_VERSION));
        dep.dependencyComponentType = 
            XMLUtil.getAttributeValue(depNode,
                    Dependency.NN_DEPENDENCY_COMPONENTTYPE);

        // Fall back to the capitalized attribute name when the first is missing
        if((dep.dependencyComponentType == null) || (dep.dependencyComponentType.length() == 0))
        {
            dep.dependencyComponentType = 
                XMLUtil.getAttributeValue(depNode, Dependency.NN_DEPENDENCY_COMPONENTTYPE_C);
        }

        dep.dependencyDisplay = XMLUtil.getAttributeValue(depNode, 
                                            Dependency.NN_DEPENDENCY_DISPLAY);
        dep.dependencyPrerequisite = XMLUtil.getAttributeValue(depNode, 
                                            Dependency.NN_PREREQUSITE);

        return dep;
    }

    /**************************************************************************/
    // Method:     getDisplayValue
    // Returns:    The display value of the Dependency component.
    /**************************************************************************/
    public String getDisplayValue()
    {
        // Uses the component type parsed from the node, not the package's.
        // getDependencyComponentType reads the package instead.
        return (dependencyComponentType + " " + dependencyVersion.toString());
    }
    
    /**************************************************************************/
    // Method:     getPrerequisiteValue
    // Returns:    The prerequisite value of the Dependency component.
    /**************************************************************************/
    public String getPrerequisiteValue()
    {
        return dependencyPrerequisite;
    }
    
   /**************************************************************************/
    // Method:     setPackage
    // Sets the Package associated with this dependency.
    /**************************************************************************/
     public void setPackage(com.selnenia.suu.core.Package pkg)
     {
         // Must be called before the package getters below, which dereference packageObj without
         // checking it.
         packageObj = pkg;
     }
     
    /**************************************************************************/
     // Method:     getPackage
     // Returns:    The Package associated with this dependency.
     /**************************************************************************/
  public com.selnenia.suu.core.Package getPackage()
  {
      return packageObj;
  }
  
  /**************************************************************************/
   // Method:     getDependencyPackageName
   // Returns:    The Package name associated with this dependency.
   /**************************************************************************/
 public String getDependencyPackageName() throws CMException
 {
     return packageObj.getName();
 }
  
  /**************************************************************************/
   // Method:     getDependencyPackagePath
   // Returns:    The Package path associated with this dependency.
   /**************************************************************************/
 public String getDependencyPackagePath()
 {
     return packageObj.getPath();
 }
 
 /**************************************************************************/
  // Method:     dependencyRequiresReboot
  // Returns:    Boolean indicating whether or not the package requires a
  //             reboot.
  /**************************************************************************/
public boolean dependencyRequiresReboot()
{
    // Boolean.parseBoolean returns true only for "true" in any case. A null or any other reboot
    // value counts as no reboot.
    return Boolean.parseBoolean(packageObj.getRebootRequired());
}

/**************************************************************************/
 // Method:     getDependencyComponentType
 // Returns:    The component type which this dependency belongs to
 /**************************************************************************/
public String getDependencyComponentType()
{
    // The type comes from the attached package, so the generator groups dependencies by the
    // package's type name.
    return packageObj.getComponentTypeName();
}

    
}
