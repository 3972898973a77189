/*
 * Callback that SUUTable calls with each row it updates.
 */
package com.selnenia.suu.ui.gui;

public interface TableRowUpdateListener
{

    public void rowUpdated(Row updateRow);

}
