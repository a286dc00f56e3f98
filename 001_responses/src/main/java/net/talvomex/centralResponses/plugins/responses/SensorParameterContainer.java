package net.talvomex.centralResponses.plugins.responses;

/**
 * A sensor parameter offered in the parameter tree: the name shown and the token that is
 * inserted, such as "&lt;__sensorName__&gt;".
 */
public class SensorParameterContainer {

	private String name;
	private String value;

	public SensorParameterContainer(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @return the token to insert
	 */
	public String getValue() {
		return value;
	}

	public String toString() {
		return name;
	}
}
