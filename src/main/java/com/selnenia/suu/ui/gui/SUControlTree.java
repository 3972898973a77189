package com.selnenia.suu.ui.gui;

import OMCF.events.TreeEventHandler;
import OMCF.exception.OMCFException;
import OMCF.ui.SkinManager;
import OMCF.ui.tree.DefaultTreeControlObject;
import OMCF.ui.tree.DeviceControl;
import OMCF.ui.tree.TreeControlNode;

import com.selnenia.suu.cm.BundleIfc;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryIfc;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.cm.InventoryIfc;
import com.selnenia.suu.cm.OperatingSystem;
import com.selnenia.suu.cm.SUUSystem;
import com.selnenia.suu.util.SULogger;
import com.selnenia.suu.util.SUUPersonality;
import com.selnenia.suu.util.SUUProperties;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeSelectionModel;

/**
 * <p>
 * Title:  SUControlTree.java
 * </p>
 * <p>
 * Description:  this class creates the device control tree with the system and repository nodes
 * </p>
 * 
 */
public class SUControlTree extends DeviceControl
{
	

	/**
	 * Icon ids passed to DefaultTreeControlObject; bundle leaves and this system's model leaf both
	 * use BUNDLE_ICON.
	 */
	public static final int SYSTEM_ICON = 1000;
	public static final int REPOSITORY_ICON = 2000;
	public static final int MICROSOFT_ICON = 3000;
	public static final int REDHAT_ICON = 4000;
	public static final int BUNDLE_ICON = 5000;

	/**
	 * name for the repository root node in the tree
	 */
    public static final String repository = GUIText.getGUIText("suTree.repository");

    /**
     * name for the microsoft node in the tree
     */
    public static final String microsoft = GUIText.getGUIText("suTree.microsoft");

    /**
     * name for the redhat node in the tree
     */
    public static final String redhat = GUIText.getGUIText("suTree.redhat");

    /**
     * if the os code starts with this match, bundles will be displayed under the microsoft node
     */
    public static final String windowsos = GUIText.getGUIText("suTree.windowsosname");
    
    /**
     * if the os code starts with this match, bundles will be displayed under the redhat node
     */
    public static final String linuxos = GUIText.getGUIText("suTree.linuxosname");
    /**
     * name for the system node in the tree --> is the system UU is being run on
     */
    public static String system;


    /**
     * a reference to SUContentPanel
     */
    private SUContentPanel m_panel;

    //this is a table used to keep track of the leaves under the microsoft node and the
    //the bundles associated by name
    private Hashtable windowsBundleTable;
    
    //this is a table used to keep track of the leaves under the redhat node and the 
    //the bundles associated by name
    private Hashtable linuxBundleTable;
    
	//the applicable bundle for the system
	private BundleIfc applicableBundle;
    
    //this is used to keep track of how many bundle nodes have been created
    private static int uniqueid = 0;
    
    /**
     * Set only by registerTreeEventHandler; the background thread polls this field until it is
     * non-null.
     */
    private volatile SUControlTreeEvents m_eventHandler;
    
    /**
     * the only constructor for this object
     * @param panel a reference to SUContentPanel
     */
    public SUControlTree(SUContentPanel panel)
    {
    	//super calls DeviceControl constructor
        super("SUControlTree", "Component", false, false);
        // Only one node can be selected at a time, and nodes cannot be dragged.
        this.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setDNDEnabled(false);
        
        // The comparator is set before init() adds any nodes.
        this.setComparator(new SUUComparator());
  
        //initialize reference
        this.m_panel = panel;
        //initialize tree
        init();

        this.setProperty("FULL_CELL_RENDERER_BACKGROUND", "0");

    }

    /**
     * init the tree
     */
    private void init()
    {
        // Order matters: the host name names the system node, repInit adds leaves under the group
        // nodes from baseNodeInit, and the background thread expands or collapses nodes that must
        // already exist.
        retrieveHostname();
        baseNodeInit();
    	repInit();
    	//the applicable bundle is determined on a separate thread
    	determineApplicableBundleThread();
    	this.enableHeaderLabel(false);
    	setBackground(SkinManager.getCurrentSkin().getColorFromResource(
    				  "Skin.RenderPanel.backgroundLight"));		
    }
    
    /**
     * get a ref for the tree event handler and assign it to a local variable
     * @param handler the TreeEventHandler
     */
    @Override
    public void registerTreeEventHandler(TreeEventHandler handler)
    {
    	// The superclass always gets the handler, but only an SUControlTreeEvents is kept for
    	// displaySystem().
    	super.registerTreeEventHandler(handler);
    	if(!(handler instanceof SUControlTreeEvents))
    		return;
    	else
    		m_eventHandler = (SUControlTreeEvents)handler;
    }
    
    /**
     * retrieves the host name
     */
    private void retrieveHostname()
    {
            try {
                    InetAddress addr = InetAddress.getLocalHost();

                    addr.getAddress();

                    // system is static, so all instances and SUControlTreeEvents share the host
                    // name last resolved; the system node uses it as both id and label.
                    system = addr.getHostName();
            }
            catch (UnknownHostException ex)    
            {
            	// If the local host cannot be resolved, the tree uses a localized fallback name.
            	system = GUIText.getGUIText("suTree.system");
            }
    }
    
    /**
     * determines the applicable bundle for this system
     */
    private void determineApplicableBundleThread()
    {
    	// Runs off the constructor's thread, so the tree is built and returned before the
    	// applicable bundle is known.
    	Thread thread = new Thread(new Runnable()
    	{
    		public void run()
    		{
    			determineApplicableBundle();
    		}
    	});
    	thread.setName("determineApplicableBundle()");
    	thread.start();
    }
    
    /**
     * does the actual work for the above method
     */
    private void determineApplicableBundle()
    {
        try 
        {
         	CMFactoryIfc cmFactory = CMFactoryImpl.getInstance();
	        applicableBundle = null;
	        // Only admins look up an applicable bundle; everyone else always takes the else branch
	        // below.
	        if (SUUProperties.isAdmin())
	        {
	    	   applicableBundle = getApplicableBundle(cmFactory);
	        }
	        if (applicableBundle != null)
	        { 
	        	// This throws SUGUIException when no target system matches the inventory id; the
	        	// catch below only logs, so expand, displaySystem and focus are skipped.
	        	printApplicableBundle(applicableBundle, cmFactory.getInventory());
                this.expand(this.getNode(system));
                
                //wait until the tree event handler has been registered
                while(m_eventHandler == null)
                {
                	try
                	{
                		Thread.sleep(100);
                	}
                	catch(InterruptedException e){}
                }
                // The loop above ends only once an SUControlTreeEvents has been registered; until
                // then it polls every 100 ms.
                m_eventHandler.displaySystem();
                
                m_panel.requestFocus();
	        }
	        else
	        {
	        	// With no applicable bundle, the whole tree is expanded except the two OS groups.
	        	this.expandAll();
	        	// The group nodes may be missing if baseNodeInit failed part way.
	        	if(this.getNode(microsoft) != null)
	        	{
	        		this.collapse(this.getNode(microsoft));
	        	}
	        	if(this.getNode(redhat) != null)
	        	{
	                this.collapse(this.getNode(redhat));
	        	}
	        }
        }
        catch (OMCFException e) 
        {
        	SULogger.log(SULogger.TRACE, SUControlTree.class.getName() + ".determineApplicableBundle()", e);
        }
        catch (CMException e) 
        {	
        	SULogger.log(SULogger.TRACE, SUControlTree.class.getName() + ".determineApplicableBundle()", e);
        }
        catch(SUGUIException ex)
        {
        	SULogger.log(SULogger.TRACE, SUControlTree.class.getName() + ".determineApplicableBundle()", ex);
        }
    }
    
    /**
     * get the applicable bundle from CMFactory
     * @param cmFactory CMFactoryIfc
     * @return BundleIfc
     */
	private BundleIfc getApplicableBundle(CMFactoryIfc cmFactory)
	{
		BundleIfc bundle = null;
     	try 
     	{
			bundle = cmFactory.getApplicableBundle();
		} 
        catch (CMException e) 
        {
        	SULogger.log(SULogger.TRACE, SUChartSubPanel.class.getName() + ".getApplicableBundle()", e);
        }
        return bundle;
	}

    /**
     * adds the system, repository, microsoft and redhat nodes to the tree
     */
    private void baseNodeInit()
    {
    	try 
    	{
			// The system and repository nodes have no parent; microsoft and redhat are children of
			// repository. If one addNode throws, the nodes after it are not added.
			super.addNode(new DefaultTreeControlObject(this.system, null, this.system , SYSTEM_ICON));
			super.sortGroupNode(super.addNode(new DefaultTreeControlObject(this.repository, null, this.repository, REPOSITORY_ICON)));
			super.sortGroupNode(super.addNode(new DefaultTreeControlObject(this.microsoft, this.repository, this.microsoft, MICROSOFT_ICON)));
			super.sortGroupNode(super.addNode(new DefaultTreeControlObject(this.redhat, this.repository, this.redhat, REDHAT_ICON)));
		} 
    	catch (OMCFException e1) 
    	{
    		SULogger.log(SULogger.TRACE, SUControlTree.class.getName() + ".baseNodeInit()", e1);
		}
    }
    
    /**
     * adds the bundles of the repository under the microsoft and redhat nodes
     */
    private void repInit()
    {
            Vector<BundleIfc> WindowsBundles = new Vector<BundleIfc>();
			Vector<BundleIfc> LinuxBundles = new Vector<BundleIfc>();
			windowsBundleTable = new Hashtable();
			linuxBundleTable = new Hashtable();
            try 
    		{
	            // A bundle is filed under a group by the prefix of its target OS codes.
	            Iterator iterator = CMFactoryImpl.getInstance().getRepository().getAllBundles().iterator();
				while (iterator.hasNext()) 
                {
					BundleIfc bundle = (BundleIfc) iterator.next();
					Iterator targetOses = bundle.getAllTargetOs();
					
					while (targetOses.hasNext())
					{
						OperatingSystem os = (OperatingSystem)targetOses.next();
				        //is this bundle for windows
				        int exit = 0;
						String osCode = os.getOSCode();
						// An OS code matching both prefixes puts the bundle in both lists.
						if (osCode.startsWith(windowsos)) 
						{
							WindowsBundles.add(bundle);
							exit = 1;
						}
				        //is this bundle for linux
						if ( osCode.startsWith(linuxos)) 
						{
							LinuxBundles.add(bundle);
							exit = 1;
						}
						// Only the first matching target OS counts. A bundle targeting a Windows
						// OS and then a Linux OS is added to the Windows list only.
						if(exit == 1) break;
					}
				}
				
				iterator = WindowsBundles.iterator();
				while (iterator.hasNext())
                {
					BundleIfc bundle = (BundleIfc)iterator.next();
					this.printBundle(bundle, SUControlTree.microsoft);
				}
				
				iterator = LinuxBundles.iterator();
				while (iterator.hasNext())
                {
					BundleIfc bundle = (BundleIfc)iterator.next();
					this.printBundle(bundle, SUControlTree.redhat);
				}
                                
				// Everything is expanded first; the system node is then expanded again on its own.
				this.expandAll();
                                this.expand(this.getNode(this.system));
    		} 
            catch (OMCFException e) 
            {
				SULogger.log(SULogger.TRACE, SUControlTree.class.getName() + ".repInit()", e);
			} 
            catch (CMException e) 
            {
				SULogger.log(SULogger.TRACE, SUControlTree.class.getName() + ".repInit()", e);
			}
		this.setInitializationComplete(false);
    }
    
   
    /**
     * is called from repInit => this method adds the bundle nodes into the proper group (windows/linux) node
     * @param bundle - bundle to display in repository
     * @param parentName - windows/linux node
     * @throws OMCFException
     */
    private void printBundle(BundleIfc bundle, String parentName) throws OMCFException
    {
		Iterator targetSystems;
        
        //the set holds the user friendly target system names of the bundle
        //=> this is done for bundles with multiple target systems
        HashSet modelNames = new HashSet();
		// The set collapses duplicate model names, so a bundle gets one leaf per distinct name.
		// The leaves are ordered by the comparator, not by this set.
		targetSystems = bundle.getAllTargetSystems();
		while (targetSystems.hasNext()) 
        {
    		modelNames.add(SUUPersonality.replaceSystemName(((SUUSystem) targetSystems.next()).getTypeName(), true)); 
    	}	
						
		Iterator iterator = modelNames.iterator();
		while (iterator.hasNext()) 
		{
			String model = SUUPersonality.replaceSystemName(iterator.next().toString(), true);

			// uniqueid is static and grows by one per leaf. The id is the model plus the counter,
			// e.g. model PE2950 with counter 7 gives id PE29507, while the label stays PE2950.
			uniqueid += 1;
            if(parentName.equals(this.microsoft))
            {
                // The tables are keyed by label, so a later bundle with the same model name
                // replaces the earlier one in lookups, even though both leaves stay.
                this.windowsBundleTable.put(model, bundle);
            }
            if(parentName.equals(this.redhat))
            {
                this.linuxBundleTable.put(model, bundle);
            }
			if(parentName.equals(this.microsoft))
            {
                   super.addNode(new DefaultTreeControlObject(model+uniqueid, this.microsoft, model, BUNDLE_ICON));
            }
			if(parentName.equals(this.redhat))
            {
			   super.addNode(new DefaultTreeControlObject(model+uniqueid, this.redhat, model, BUNDLE_ICON));
            }
		}
}
	/**
	 * prints the applicable bundle on the gui
	 * @param bundle - applicable bundle
	 * @param inventory - inventory of this system
	 * @throws OMCFException
	 * @throws CMException 
	 * @throws SUGUIException 
	 */
    private void printApplicableBundle(BundleIfc bundle, InventoryIfc inventory) throws OMCFException, CMException, SUGUIException
    {
    	// The bundle's target systems are matched by system id against the inventory. The loop
    	// does not stop at a match, so the last match sets the model.
    	int systemId = inventory.getSystemId();
        SUUSystem system;
        String model = "";
        Iterator targetSystems = bundle.getAllTargetSystems();
        while (targetSystems.hasNext()) 
        {
        	system = (SUUSystem) targetSystems.next();
        	int targetSystemId = system.getSystemId();
        	if (systemId == targetSystemId)
        	{
        		model = SUUPersonality.replaceSystemName(system.getTypeName(), true);
        		//store the model name here so topInfoPanel does not have to do the conversion itself
        		SUUProperties.setModelName( model );
        	}
        }
        // An empty model means no target system matched this machine.
        if (!model.equals(""))
        {
            // The fixed id UserSystem puts a single leaf under the system node, labelled with the
            // model.
            super.addNode(new DefaultTreeControlObject("UserSystem",this.system, model, BUNDLE_ICON));
            if (!SUUPersonality.isUpdateLicensed())
            {
            	//disable the check for update button if not licensed
            	this.m_panel.disableUpdateButton();
            }
        }
        else
        {
        	//do not let the user click the check for updates button if the hardware does not
        	//match the inventory
        	this.m_panel.disableUpdateButton();
        	throw new SUGUIException("Applicable bundle does not match inventory");
        }
    }

    /**
     * used to sort the bundles under the microsoft and redhat nodes
     */
    class SUUComparator implements Comparator
    {
		public SUUComparator()
		{
			
		}
		
		public int compare(Object obj1, Object obj2)
		{
			String name1 = ((TreeControlNode)obj1).getName();
			String name2 = ((TreeControlNode)obj2).getName();
			
			// Names starting with PE are compared by the last digit run of their first word.
			// "PE2950 III" and "PE1950" give 2950 - 1950 = 1000, so PE1950 sorts first. "PE1855x2"
			// gives 2, and a name without digits gives 0.
			if(name1.startsWith("PE") && name2.startsWith("PE"))
			{
				String[] tempName1 = name1.split("\\s");
				String[] tempName2 = name2.split("\\s");
				String[] splitName1 = tempName1[0].split("\\D");
				String[] splitName2 = tempName2[0].split("\\D");
				int integer1 = 0;
				int integer2 = 0;
				for(int i = 0; i < splitName1.length; i++)
				{
					if(!splitName1[i].equals(""))
					{
						integer1 = Integer.parseInt(splitName1[i]);
					}
				}
				for(int i = 0; i < splitName2.length; i++)
				{
					if(!splitName2[i].equals(""))
					{
						integer2 = Integer.parseInt(splitName2[i]);
					}
				}
				return integer1-integer2;	
			}
			else
			{
				// If either name lacks the PE prefix, plain String ordering is used.
				return name1.compareTo(name2);
			}
		}
		
		public boolean equals(Object object)
		{
			return super.equals(object);
		}
	}
    
    /**
     * get the bundle with the name that matches node name
     * @param nodeName the name of the node from the tree
     * @param osName the name of the os node the node belongs to
     * @return the bundle
     */
    protected BundleIfc getRepositoryBundle(String nodeName, String osName)
    {
		// The node name must be the leaf label as stored by printBundle. Any osName other than the
		// two group labels, including "", returns the applicable bundle.
		if (osName.equals(microsoft))
		{
			return (BundleIfc)windowsBundleTable.get(nodeName);			
		}
		else if(osName.equals(redhat))
		{
			return (BundleIfc)linuxBundleTable.get(nodeName);
		}
		else //for this case it will be a UserSystem
		{
			return applicableBundle;
		}	
    }
    
}
