/*
 * Expands a virtual sensor's interface, VLAN and IP address range strings into SensorSettingEntry
 * objects, one for each combination. Interface and VLAN ranges are parsed into integer arrays
 * within fixed bounds. The IP range is parsed into address strings that may carry a leading "!".
 * getSettingEntries parses all three, builds their cross product, and passes each entry the
 * negation flag set by the IP parse.
 */
package net.talvomex.cml.NPMPlugin;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class VirtualSensor {
	
	private static final String COMMA      	= ",";
	private static final String DASH       	= "-";
	private static final String DOT        	= ".";
	private static final String SLASH      	= "/";
	private static final String ALL        	= "ALL";
	private static final String ANY        	= "ANY";
	/**
	 * Bounds passed to parseIntegerRange: interfaces 1 to 8 and VLANs 0 to 256, both inclusive.
	 */
	private static final int INTERFACE_MIN	= 1;
	private static final int INTERFACE_MAX	= 8;
	private static final int VLAN_MIN		= 0;
	private static final int VLAN_MAX		= 256;
	HashMap sensorMap = new HashMap();

	private String _interfaceRange;
	private String _vlanRange;
	private String _ipAddressRange;
	private String _sensorName;
	private boolean _ipAddressNotFlag = false;		
	/**
	 * Creates a VirtualSensor from the given interface, VLan and IP address ranges; empty VLan and IP address ranges mean ANY
	 */
	public VirtualSensor(String interfaceRange, String vlanRange, String ipAddressRange, String sensorName){
		//normalizes the adapter characters of the interface range
		_interfaceRange = AdapterConverterSingleton.getInstance(Constants.MAX_PORTS_SUPPORTED3_X).replaceAdapterCharacters(interfaceRange);
		// Empty strings are stored as ANY, which the parsers turn into every VLAN from 0 to 256
		// and the single address ANY.
		_vlanRange      = vlanRange.equals("") ? "ANY":vlanRange;
		_ipAddressRange = ipAddressRange.equals("") ? "ANY" : ipAddressRange;
		_sensorName		= sensorName;
 	}
	
	//mutator methods
	public void setVLanRange(String vlanRange){
		_vlanRange = vlanRange;
	}
	/**
	 * Stores the value as given; getSettingEntries applies the adapter-character replacement again
	 * before parsing.
	 */
	public void setInterfaceRange(String interfaceRange ){
		_interfaceRange = interfaceRange;
	}

	/**
	 * Null, ALL, ANY or an empty string give every value from minInt to maxInt. Otherwise each
	 * comma item is a number or an inclusive dash range, taken in the order written with
	 * duplicates kept. With bounds 1 to 8, "1, 3-5" gives {1, 3, 4, 5}; "ANY" for VLANs gives 257
	 * values.
	 */
	private static int[]parseIntegerRange( String str,int minInt, int maxInt ) throws IllegalSensorSettingArgumentException{
		try{
			ArrayList al = new ArrayList();
			if( str == null ){
				for( int i = minInt; i <= maxInt; i++){
					al.add( new Integer( i ));
				}
			}else if( str.equalsIgnoreCase( ALL ) || str.equalsIgnoreCase(ANY) || str.equals("") ){
				for( int i = minInt; i <= maxInt; i++){
					al.add( new Integer( i ));
				}
			}else{
				StringTokenizer st = new StringTokenizer( str, COMMA);
				while(st.hasMoreTokens() ){
					String tok = st.nextToken().trim();
					if( tok.equals("") ){
						continue;
					}
					// A range needs its dash after the first character. Both ends are trimmed, the
					// start must not exceed the end, and both must lie within the bounds, so "6-9"
					// fails for interfaces.
					if( tok.indexOf( DASH ) > 0 ){
						StringTokenizer st2 = new StringTokenizer( tok, DASH );
						//from to inclusive
						int min = 0;
						int max = 0;
						try{
							min = Integer.parseInt( st2.nextToken().trim());
							max = Integer.parseInt( st2.nextToken().trim());
						}catch( NumberFormatException nfe ){
							throw new IllegalSensorSettingArgumentException("error parsing integer range: " + tok );
						}
						if( min > max ){
							throw new IllegalSensorSettingArgumentException("Illegal range values: " + min +"-" + max );
						}
						if( min < minInt || max > maxInt ){
							throw new IllegalSensorSettingArgumentException("Values out side range of: " + minInt + "-" + maxInt);
						}
						for( int i = min; i <= max; i++ ){
							al.add( new Integer( i ));
						}
					}else{
						al.add( new Integer( tok ));
					}
				}
			}
			int[] ia = new int[ al.size() ];
			int u = 0;
			for( Iterator it = al.iterator(); it.hasNext(); u++ ){
				Integer ii = (Integer)it.next();
				ia[u] = ii.intValue();
			}
			return ia;
		}catch( Throwable e ){
			e.printStackTrace();
			throw new IllegalSensorSettingArgumentException( "Setting cannot be parsed due to errors in the string: " + str );
		}
	}
	/**
	 * Method returns the sensor name
	 */
	public String getSensorName(){
		return _sensorName;
	}
	/**
	 * ALL or ANY gives {ANY}. Otherwise each comma item is a dash range, a CIDR block or a single
	 * address. A leading "!" negates the whole list: it is removed before parsing and put before
	 * every address returned.
	 */
	private String[] parseIPAddressRange( String str , boolean expand) throws IllegalSensorSettingArgumentException{
		ArrayList al = new ArrayList();
		String strTemp;
		if( str.startsWith("!") ){
			strTemp = str.substring(1);
		}else{
			strTemp = str;
		}
		if( !(new IpRange()).isValid( strTemp ) ){
			throw new IllegalSensorSettingArgumentException("Invalid IP address range: " + str );
		}
		if( str.equalsIgnoreCase( ALL ) || str.equalsIgnoreCase(ANY) ){
			return new String[] {ANY};
		}else{
			StringTokenizer st = new StringTokenizer( strTemp, COMMA );
			while( st.hasMoreTokens() ){
				String tok = st.nextToken().trim();
				if( tok.indexOf( DASH ) > 0 ){
					StringTokenizer st2 = new StringTokenizer( tok, DASH );
					String from = st2.nextToken().trim();
					String to   = st2.nextToken().trim();
					BigInteger fromNum = IpConversion.toIpNbr( from );
					BigInteger toNum = IpConversion.toIpNbr( to );
					// Addresses are compared as BigInteger numbers, and a start above the end is
					// rejected. With expand, each number from start to end inclusive becomes one
					// address.
					if( fromNum.compareTo( toNum ) > 0 ){
						throw new IllegalSensorSettingArgumentException( "Max IP Address: " + toNum + " is less than Min IP Address: " + fromNum );
					}
					if( expand ){
						while( fromNum.compareTo( toNum ) <= 0 ){
							al.add( IpConversion.toIp( fromNum ));
							fromNum = fromNum.add( BigInteger.ONE );
						}
					}
				}else if( tok.indexOf( SLASH ) > 0 ){
					StringTokenizer st2 = new StringTokenizer( tok, SLASH );
					String ip = st2.nextToken().trim(); 
					String mask = st2.nextToken().trim(); 
					String maskString = IpConversion.getMaskAsIPString( Integer.parseInt( mask ));
					StringTokenizer st3 = new StringTokenizer( ip, DOT );
					StringTokenizer st4 = new StringTokenizer( maskString, DOT );
					String[] ipArrayA = new String[4];
					for( int u = 0; u < 4; u++ ){
			    		String ipOctet = st3.nextToken();
			    		String maskOctet = st4.nextToken();
			    		int k = Integer.parseInt(ipOctet) & Integer.parseInt(maskOctet); 
			    		 ipArrayA[u] = String.valueOf(k);
					}
					// Each "n" is replaced in turn by the next octet, rebuilding the dotted
					// address.
					String ipTemp = "n.n.n.n";
					for( int u = 0; u < 4; u++ ){
						ipTemp = ipTemp.replaceFirst("n", ipArrayA[u]);
					}
					
					BigInteger fromNum = IpConversion.toIpNbr( ipTemp );
					BigInteger toNum = null;
					try{
						// The end address is the start plus the host count for the mask. A mask
						// rejected with IllegalArgumentException is reported as unsupported.
						toNum = fromNum.add( new BigInteger( IpConversion.getNoOfHosts( Integer.parseInt( mask ) ) ));
					}catch( IllegalArgumentException e ){
						throw new IllegalSensorSettingArgumentException("Unsupported CIDR mask: " + e.getMessage() + "  Please enter a valid Class B or C mask" );
					}
					String to2 = IpConversion.toIp( toNum );
					String from2 = ipTemp;
					// The block is passed back in as a dash range, so the same code checks and
					// expands it.
					al.addAll( Arrays.asList( parseIPAddressRange( from2 + DASH + to2, expand ) ) );
				}else{
					al.add( tok );
				}
			}
			String[] sa = (String[])al.toArray(new String[0]);
			// Set after the items, so the addresses of a CIDR block, parsed by a nested call, are
			// marked once.
			_ipAddressNotFlag = str.startsWith("!");
			if( _ipAddressNotFlag ){
				for( int u = 0; u < sa.length; u++ ){
					sa[u] = "!" + sa[u];
				}
			}
			return sa;
		}
	}
	
	
	
	public SensorSettingEntry[] getSettingEntriesArray() throws IllegalSensorSettingArgumentException{
		// Always expands, so every address in each range becomes its own entry.
		return (SensorSettingEntry[])( getSettingEntries( true ) ).toArray( new SensorSettingEntry[0] );
	}
	
	/**
	 * The entry count is addresses times VLANs times interfaces: interfaces "1-2", VLAN "10" and
	 * address ANY give two entries. Addresses vary slowest and interfaces fastest in the list.
	 */
	public ArrayList getSettingEntries( boolean expand ) throws IllegalSensorSettingArgumentException{
		int[]interfaceArray    = parseIntegerRange( AdapterConverterSingleton.getInstance(Constants.MAX_PORTS_SUPPORTED3_X).replaceAdapterCharacters( _interfaceRange ), INTERFACE_MIN, INTERFACE_MAX );
		int[]vlanRangeArray	   = parseIntegerRange( _vlanRange, VLAN_MIN, VLAN_MAX );
		// Must run before the loop, because this parse sets _ipAddressNotFlag, which every entry
		// receives.
		String[]ipRangeArray   = parseIPAddressRange( _ipAddressRange, expand );		
		ArrayList resultList   = new ArrayList();
		for( int i = 0; i < ipRangeArray.length; i++ ){
			for( int j = 0; j < vlanRangeArray.length; j++ ){
				for( int k = 0; k < interfaceArray.length; k++ ){
					resultList.add( new SensorSettingEntry( interfaceArray[k], vlanRangeArray[j], ipRangeArray[i], _sensorName, _ipAddressNotFlag ) );
				}				
			}
		}
		
		return resultList;
	}
}
