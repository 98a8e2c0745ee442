package ru.galrivo.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class IListener implements ItemListener
	{
	private InterformListener observer; 
	public IListener(InterformListener obs)
		{observer=obs;}
		
/**
 * Invoked when an item has been selected or deselected by the user.
 *
 * @param evt the item event that indicates whether the change was a selection
 * or deselection
 */
	  @Override
	  public void itemStateChanged(ItemEvent evt)
		{// call observer method 			
			// A selection change sends one event for the deselected item and one for the selected
			// item, so the observer is usually called twice.
			observer.action(null);
		}
	}
