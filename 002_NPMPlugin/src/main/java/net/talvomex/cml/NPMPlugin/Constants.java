package net.talvomex.cml.NPMPlugin;

public interface Constants
{
	//    The NPM 3.x system only support a total of 16 adapters so all checks have to be changed for that.
	public static final int MAX_PORTS_SUPPORTED2_X=8;
	public static final int MAX_PORTS_SUPPORTED3_X=16;
	public static final String VS16PORTBASE="3.0";
   public static final String helpTopicURLPrefix = "http://www.vendor.example/security_center/reference/vuln/";
   public static final String helpTopicURLSuffix = ".htm";
   /**
    * Compared ignoring case by the chooser type and the adapter converter.
    */
   public static final String ANY="ANY";
   public static final String ALL="ALL";
   public final static String DOM_PREV_VIRT_SENS = "oldVirtualSensor";
}
