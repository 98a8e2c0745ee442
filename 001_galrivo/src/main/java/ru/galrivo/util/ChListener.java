/*
 * Forwards every ChangeEvent to the stored InterformListener, always calling action with null
 * instead of the event.
 */
package ru.galrivo.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChListener implements ChangeListener {
	
	private InterformListener observer;
	
	public ChListener(InterformListener obs) {
		observer = obs;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		observer.action(null);
	}
}
