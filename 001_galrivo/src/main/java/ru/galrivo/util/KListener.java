/*
 * Forwards every typed key to the form observer as action(null), so any keystroke counts as a
 * change.
 */
package ru.galrivo.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KListener extends KeyAdapter{
    private InterformListener observer; 
	public KListener(InterformListener obs)
    {observer=obs;}
    
     @Override
     public void keyTyped(KeyEvent event) {
		observer.action(null);
    	
    }
  }
