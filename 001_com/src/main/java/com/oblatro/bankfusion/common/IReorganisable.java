package com.oblatro.bankfusion.common;

/**
 * An object read from a configuration file that tidies itself once it has been read: for example it moves the
 * list it was given into a map keyed by name. {@link com.oblatro.bankfusion.common.util.BankFusionCastorSupport}
 * calls {@link #reorganise()} on every such object it unmarshals, after the objects it contains.
 */
public interface IReorganisable {

	/**
	 * Called once the object and everything it contains have been read.
	 */
	void reorganise();
}
