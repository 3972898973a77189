/*
 * Runs an upgrade, rollback or system set update for a list of comparisons. updateSystem drops
 * duplicate comparisons, stores the bundle processor and hands off to processUpdateOperation. That
 * method picks a dialog title from the update type and opens a progress dialog, registering this
 * handler as its close listener. notifyPanel later sends the return status held by CMFactoryImpl
 * to the stored processor. updateSystem must therefore run before notifyPanel. The updateRVal
 * field is only read and written through its accessors.
 */
package com.selnenia.suu.ui.gui;

import OMCF.OMCFConstants;

import com.selnenia.suu.cm.BundleProcessor;
import com.selnenia.suu.cm.CMException;
import com.selnenia.suu.cm.CMFactoryImpl;
import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.util.SUUPersonality;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
* Handles the update operations of the SystemUpdaterUtilityGUI application:
* upgrade, rollback and system set update. It opens the progress dialog for
* the selected operation and, when the dialog closes, passes the results
* to the bundle processor.
*/

public class SUUpdateHandler implements DialogCloseEventListener
{				
	
	private BundleProcessor bundleProcessor;
	   private int updateRVal;
	   private SUProgressDialog_II progressPanel;	
	   
	     private final String title_UpgradeOperation = GUIText.getGUIText("suUpdate.dialogtitle_upgrade");
	     private final String title_RollBackOperation = GUIText.getGUIText("suUpdate.dialogtitle_rollback");
	     private final String title_SystemSetUpdateOperation = GUIText.getGUIText("suUpdate.dialogtitle_SystemSetUpdate");
	     
	   public SUUpdateHandler (SUContentPanel parentPanel) {
	   }
	   
	   public SUUpdateHandler () {
		   updateRVal= -1;
	   }
	
	   
	   public int getUpdateRVal() {
		return updateRVal;
	}

	public void setUpdateRVal(int updRVal) {
		this.updateRVal = updRVal;
	}

public void updateSystem(int updateType, String elementId,
			List<Comparison> comparisonList, BundleProcessor processor, boolean test) throws CMException
	{
		// Copies comparisonList without duplicates, keeping the first occurrence and the order;
		// contains uses equals, so [a, b, a] becomes [a, b].
		List<Comparison> diff_Comparison_List = new ArrayList<Comparison>(1);
		for(Comparison compareObj: comparisonList) {
			if(!diff_Comparison_List.contains(compareObj))
				diff_Comparison_List.add(compareObj);
		}
		// Stored before the dialog opens because notifyPanel sends the results to this processor.
		bundleProcessor = processor;
		processUpdateOperation(updateType, elementId,diff_Comparison_List, test);
	}

	  
	  /*
	     * process the update operations - upgrade, rollback & SystemSetUpdater components
	     */
	       protected boolean processUpdateOperation(int updateType, String elementId,
	  	        List comparisonList, boolean test) throws CMException
	  	    {
	  	      // An updateType that matches none of the three constants leaves the dialog title
	  	      // empty.
	  	      String title = "";
	  	      // 0 = upgrade, 1 = rollback, 2 = system set update
	  	      if (updateType == SUUComparsionReportPanel.UPGRADE_OPERATION) {
	  	    	  title = title_UpgradeOperation;
	  	      } else if (updateType == SUUComparsionReportPanel.DOWNGRADE_OPERATION) {
	  	    	  title = title_RollBackOperation;
	  	      }
	  	      else if (updateType == SUUComparsionReportPanel.SYSTEMSET_OPERATION) {
		    	  title = title_SystemSetUpdateOperation;
		      }
	  	      
	  	      String msgPanelDescription = SUUPersonality.getBrandedString( GUIText.getGUIText("suProgress.msgLabel.description") )+" "+SUControlTree.system;
	  	      

	  	      // Passes this handler to the dialog as its close listener; elementId, the
	  	      // deduplicated comparisons and the test flag go straight to the dialog.
	  	      progressPanel = new SUProgressDialog_II(OMCFConstants.getRootFrameForDialogs(),
	  	    		  title, BundleProcessor.getUpdateables(),updateType,
                    this, elementId, comparisonList, test);
	  	    	progressPanel.setMinimumSize(new Dimension(640, 480));
	  	    	
	  	    	progressPanel.setVisible(true);
	  	    	
	  	    	return true;
	  	    	
	  	    }
		/**
		 * Prefers getReturnStat over getCurrentReturnStat and does nothing when both are null;
		 * bundleProcessor is null unless updateSystem ran first.
		 */
		public void notifyPanel() {
			if(CMFactoryImpl.getInstance().getReturnStat() == null) {
				if(CMFactoryImpl.getInstance().getCurrentReturnStat() == null) {
					return;
				} else {
					bundleProcessor.processResults(CMFactoryImpl.getInstance().getCurrentReturnStat());
				}
			} else {
				bundleProcessor.processResults(CMFactoryImpl.getInstance().getReturnStat());
			}
		}
}
