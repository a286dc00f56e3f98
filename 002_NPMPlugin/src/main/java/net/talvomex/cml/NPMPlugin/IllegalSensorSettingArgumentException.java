/*
 * Checked exception that carries only a caller-supplied message.
 */
package net.talvomex.cml.NPMPlugin;

public class IllegalSensorSettingArgumentException extends Exception {

	public IllegalSensorSettingArgumentException(String msg){
		super(msg);
	}
}
