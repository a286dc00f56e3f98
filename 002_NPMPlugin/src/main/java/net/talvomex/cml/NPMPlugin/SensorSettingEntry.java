/*
 * Holds one combination of interface, VLAN, IP address and sensor name, and tests two such
 * combinations for overlap. Two entries overlap when their interface and VLAN numbers match and
 * their addresses are equal ignoring case, or when either address is ANY.
 */
package net.talvomex.cml.NPMPlugin;

public class SensorSettingEntry{
	private int _interfaceNum;
	private int _vlanNum;
	private String _ipAddress;
	private String _sensorName;
	boolean _ipAddressNotFlag;
	
	public SensorSettingEntry(int interfaceNum, int vlanNum, String ipAddress, String sensorName){
		_interfaceNum = interfaceNum;
		_vlanNum      = vlanNum;
		_ipAddress    = ipAddress;
		_sensorName    = sensorName;
	}
	public SensorSettingEntry(int interfaceNum, int vlanNum, String ipAddress, String sensorName, boolean ipAddressNotFlag){
		this( interfaceNum, vlanNum, ipAddress, sensorName );
		if( _ipAddressNotFlag ){
			_ipAddress = "!" + _ipAddress;
		}
	}	
	/**
	 * Returns the sensor name
	 */
	public String getSensorName(){
		return _sensorName;
	}
	/**
	 * Compares this SensorSettingEntry to the given SensorSettingEntry and returns true if the entries overlap
	 */
	public boolean inclusiveCheck(SensorSettingEntry sse){
		if( this._interfaceNum == sse._interfaceNum ){
			if( this._vlanNum == sse._vlanNum ){
				// check if not VS will bypass exclusivity
				if( this._ipAddress.equalsIgnoreCase("ANY") ){
					if( sse._ipAddress.startsWith("!") ){
						// bypass
						return false;
					}
				}
				if( this._ipAddress.equalsIgnoreCase(sse._ipAddress)
								||
					this._ipAddress.equalsIgnoreCase("ANY")
								||
					sse._ipAddress.equalsIgnoreCase("ANY")
				){
					return true;
				}
			}
		}		
		return false;
	}
		
	/**
	 * Uses the overlap rule of inclusiveCheck without the "!" bypass, so an ANY entry equals every
	 * entry with the same interface and VLAN.
	 */
	public boolean equals( Object obj ){
		if( !(obj instanceof SensorSettingEntry) ){
			throw new ClassCastException();
		}
		SensorSettingEntry sse = (SensorSettingEntry)obj;
		if( this._interfaceNum == sse._interfaceNum ){
			if( this._vlanNum == sse._vlanNum ){
				if( this._ipAddress.equalsIgnoreCase( sse._ipAddress ) 
						||
					this._ipAddress.equalsIgnoreCase( "ANY" )
						||
					sse._ipAddress.equalsIgnoreCase( "ANY" )
				){
					return true;
				}
			}
		}
		return false;	
	}
	public int hashCode(){
		// Integer hashes are the values themselves, so interface 2 and VLAN 10 contribute 12, plus
		// the hash of the address string.
		return (new Integer(_interfaceNum).hashCode() + new Integer(_vlanNum).hashCode() + _ipAddress.hashCode() );
	}
	public String toString(){
		return "Sensor Setting Entry: \t" 
			+ "sensor name: "  + this._sensorName + "\t"
			+ "interfaceNum: " + this._interfaceNum  + "\t"
			+ " vlanNum: " + this._vlanNum     + "\t"
			+ " ip address: " + this._ipAddress;
	}
}
