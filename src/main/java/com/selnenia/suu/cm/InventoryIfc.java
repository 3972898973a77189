package com.selnenia.suu.cm;

import java.util.Iterator;

/**
 * This interface represents the inventory collector used to build the system profile (SU system bundle
 * for the system being updated or editted).
 * 
 * @see InventoryCollectorFactory
 *  
 */
public interface InventoryIfc
{
    /**************************************************************************/
    // Method:     getSystemId
    // Returns:    The system id of the system the inventory was generated on.
    /**************************************************************************/
    public int getSystemId();

   

    /**************************************************************************/
    // Method:     getOperatingSystem
    // Returns:    The name and version with language of the operating system the
    //             inventory was generated on.
    /**************************************************************************/
    public OperatingSystem getOperatingSystem();

    /**************************************************************************/
    // Method:     getAllDevices
    // Returns:    An iterator containing all of the devices in the inventory.
    /**************************************************************************/
    public Iterator getAllDevices();

    /**************************************************************************/
    // Method:     isValid
    // Returns:    A boolean indicating whether or not the inventory was created
    //             as valid.
    /**************************************************************************/
    public boolean isValid();

    
    /**************************************************************************/
    // Method:     setInventoryCode
    // Parameters: invCode - The inventory code of the object.
    /**************************************************************************/
  
    public void setInventoryCode(int invCode);
    
 

  /**************************************************************************/
  // Method:     getInventoryCode
  // Returns:    Returns the inventory code of the object.
  /**************************************************************************/
    public int getInventoryCode();
  
    
}
