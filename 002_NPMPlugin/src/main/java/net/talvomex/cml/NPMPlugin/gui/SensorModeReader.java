/*
 * Looks up the sensor HA mode text stored in an instance's policy and turns it into one of the
 * static integer mode codes, and turns a code back into its display string. SensorMode reads the
 * adapterHAMode attribute of the sensorHAMode element; unrecognised text gives UnknownMode.
 */
package net.talvomex.cml.NPMPlugin.gui;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomException;
import net.talvomex.cpe.model.TypeInstance;

// --- CLASS DESCRIPTION ---

/**
 *
 * Reads the sensor HA mode for an IPM
 */
public class SensorModeReader {


   static boolean FileAlreadyRead = false;

   /**
    * Codes run from 0 to 4; asSensorHAModeSType maps any other value, including UnknownMode, to
    * "Unknown".
    */
   static int UnknownMode   = 0;
   static int NormalMode    = 1;
   static int HAProtection  = 2;
   static int HASimulation  = 3;
   static int StatefulHA    = 4;


   static int Mode = UnknownMode;
   

   static int SensorMode(TypeInstance instance)
   {
       String     xpath = ".policy.CardManagementList.sensorHAMode";
       String     tagName = "adapterHAMode";
       PolicyDomElement pdomelement = null;
       PolicyDomAttribute pdattr = null;
       String sensorModeValue = "";
       
       try{
           pdomelement = instance.getPolicyDomPolicy().getPolicyDomElement( xpath );
           pdattr = pdomelement.getAttribute( tagName );
           sensorModeValue = pdattr.getValue();    
       }catch(PolicyDomException pde){
           // A PolicyDomException from the lookup yields UnknownMode instead of reaching the
           // caller.
           return UnknownMode;
       }
       // Matching ignores case, so "normal" gives NormalMode (1) and "stateful ha" gives
       // StatefulHA (4).
       if (sensorModeValue.equalsIgnoreCase("Normal")) {
           return NormalMode;
       }else if (sensorModeValue.equalsIgnoreCase("HA Protection")){
           return HAProtection;
       }else if( sensorModeValue.equalsIgnoreCase("HA Simulation")){
           return HASimulation;
       }
       else if (sensorModeValue.equalsIgnoreCase("Stateful HA")) {
           return StatefulHA;
       }
       return UnknownMode;
   }

   static String asSensorHAModeSType(int mode){
      if (NormalMode == mode) return "Normal";
      else if (HASimulation == mode) return "HA Simulation";
      else if (HAProtection == mode) return "HA Protection";
      else if (StatefulHA == mode) return "Stateful HA";
      else
         return "Unknown";
 }

} // end of class SensorModeReader
