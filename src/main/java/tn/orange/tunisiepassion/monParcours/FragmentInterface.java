/*
 * Declares one no-argument callback, fragmentBecameVisible, for implementing classes.
 */
package tn.orange.tunisiepassion.monParcours;

public interface FragmentInterface {
	
	public void fragmentBecameVisible();

}
