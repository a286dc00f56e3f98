package net.talvomex.cml.NPMPlugin;

import java.util.HashSet;

/** 
 * This class represents any exceptions due to sensor setting validation errors
 */
public class SensorSettingValidationException extends Exception{
	/**
	 * Entries that caused the conflict; null when the no-argument constructor is used.
	 */
	HashSet _conflictSet;
	SensorSettingValidationException( HashSet conflictSet ){
		_conflictSet = conflictSet;
	}
	//basic exception constructor
	SensorSettingValidationException(){
	}
	/**
	 * Returns <code>HashSet</code> of <code>SensorSettingEntry</code> objects which caused the conflict
	 */
	public HashSet getConflictSet(){
		return _conflictSet;
	}
}
