/*
 * Gathers the setting entries of existing virtual sensors into one list, then reports which of
 * those sensors share any entry with a sensor being checked. Each constructor fills the list from
 * a different source: a W3C DOM Document, a policy DOM, or a single sensor. addSensor can add more
 * entries afterwards. validateSensor matches the candidate's entries against the list by equality
 * and throws with the names of every clashing sensor, and inclusivityCheck turns that outcome into
 * a boolean.
 */
package net.talvomex.cml.NPMPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.api.dom.PolicyDomElement;
import net.talvomex.cpe.api.dom.PolicyDomException;
import net.talvomex.cpe.api.dom.PolicyDomPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Validator class to verify that sensor configurations in a newly added or 
 * modified policy are unique to the rest of the sensor configurations in that 
 * policy.
 * 
 */
public class SensorExclusivityValidator
{
    private static final String VLANRANGE = "VLanRange";
    private static final String IP_RANGE = "SrcIPRange";
    private static final String INTERFACERANGE = "Adapter";
    private static final String VS_NAME = "VSName";
    private static final String VIRTUAL_SENSOR_ELEMENT = "virtualSensorElement";
    private static final String POLICY_ROOT = ".policy";
    /**
     * Flat list of SensorSettingEntry objects from every added sensor; repeated entries are kept,
     * and lookups find the earliest added one.
     */
    private ArrayList sensorSettingList = new ArrayList();
    /**
     * Sensors keyed by name; a later sensor with the same name replaces the earlier one.
     */
    private HashMap sensorMap = new HashMap();
    
    /**
     * Constructor that takes a Document object and reads all of the existing sensor
     * definitions contained in the children of its root element.
     * 
     * @param policyToTest    policy Document to be examined
     * @throws IllegalSensorSettingArgumentException
     */
    public SensorExclusivityValidator(Document policyToTest) throws IllegalSensorSettingArgumentException
    {
        constructExistingSensorEntriesFromPolicy(policyToTest);
    }
    
    public SensorExclusivityValidator(PolicyDomPolicy policyToTest) throws PolicyDomException, IllegalSensorSettingArgumentException
    {
        constructExistingSensorEntriesFromPolicy(policyToTest);
    }

    public SensorExclusivityValidator(VirtualSensor sensorToTest) throws IllegalSensorSettingArgumentException
    {
        addSensor(sensorToTest, false);
    }
    
    /**
     * Returns true only when validateSensor, run with defaults ignored, throws nothing; any shared
     * entry gives false, while an IllegalSensorSettingArgumentException still propagates.
     */
    public boolean inclusivityCheck(VirtualSensor vsToCheck, boolean multipleOverlapAllowed, boolean partialOverlapNotAllowed) throws IllegalSensorSettingArgumentException
    {
        boolean isInclusive;
        try
        {
            validateSensor(vsToCheck, true);
            isInclusive = true;
        }
        catch (SensorSettingValidationException ssve)
        {
            isInclusive = false;
        }
        return isInclusive;
    }
    
    
    public void validateSensor(VirtualSensor vsToCheck, boolean ignoreDefaults) throws SensorSettingValidationException, IllegalSensorSettingArgumentException
    {
        boolean sensorNotUnique = false;
        HashSet sensorListToReturn = new HashSet();
        
        // The candidate's entries are taken with the same ignoreDefaults choice, so default
        // settings are either all compared or all left out.
        SensorSettingEntry[] thisSensorEntries = (SensorSettingEntry[]) vsToCheck.getSettingEntries(ignoreDefaults).toArray(new SensorSettingEntry[0]);
        for (int i=0; i<thisSensorEntries.length; i++)
        {
            // contains and indexOf rely on SensorSettingEntry equality, so whatever equals
            // compares decides what counts as an overlap.
            if (sensorSettingList.contains(thisSensorEntries[i]))
            {
                sensorNotUnique = true;
                // indexOf returns the first match, so when two stored sensors hold the same entry,
                // only the earlier one's name is recorded for it.
                SensorSettingEntry entryInList = (SensorSettingEntry) sensorSettingList.get(sensorSettingList.indexOf(thisSensorEntries[i]));
                sensorListToReturn.add(entryInList.getSensorName());
            }
        }
        
        // The throw comes after the whole loop, so the exception carries every clashing sensor
        // name at once; the HashSet keeps each name once.
        if (sensorNotUnique)
        {
            throw new SensorSettingValidationException(sensorListToReturn);
        }
    }

    public void validateSensor(VirtualSensor vsToCheck) throws SensorSettingValidationException, IllegalSensorSettingArgumentException
    {
        // Uses the same settings as inclusivityCheck, with defaults left out of the comparison.
        validateSensor(vsToCheck, true);
    }





    public void addSensor(VirtualSensor sensor, boolean ignoreDefaults) throws IllegalSensorSettingArgumentException
    {
        // The single-sensor constructor passes false, keeping default entries, while both policy
        // constructors pass true.
        sensorSettingList.addAll(sensor.getSettingEntries(ignoreDefaults));
    }
    
    class InclusivityList extends ArrayList
    {
        /**
         * This overload takes a SensorSettingEntry and answers true for any argument.
         */
        public boolean contains(SensorSettingEntry sse)
        {
            return true;
        }
        
    }
    
    /**
     * Every child element of the root is read as a sensor, so each must carry Adapter, VLanRange,
     * SrcIPRange and VSName.
     */
    private void constructExistingSensorEntriesFromPolicy(Document policyToExamine) throws IllegalSensorSettingArgumentException
    {
        Element root = policyToExamine.getDocumentElement();
        NodeList childList = root.getChildNodes();
        for (int i=0; i<childList.getLength(); i++)
        {
            Node node = childList.item(i);
            // Text and comment nodes between elements are skipped, so only element children become
            // sensors.
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;
            NamedNodeMap map = node.getAttributes();

            // getNamedItem returns null for an absent attribute, so a child without one of the
            // four attributes fails here with a NullPointerException.
            VirtualSensor newVS = new VirtualSensor(
                    map.getNamedItem(INTERFACERANGE).getNodeValue(),
                    map.getNamedItem(VLANRANGE).getNodeValue(),
                    map.getNamedItem(IP_RANGE).getNodeValue(),
                    map.getNamedItem(VS_NAME).getNodeValue());
            addSensor(newVS, true);
            sensorMap.put(newVS.getSensorName(), newVS);
        }
    }

    /**
     * Reads the virtual sensor elements under the policy root.
     */
    private void constructExistingSensorEntriesFromPolicy(PolicyDomPolicy policyToTest) throws PolicyDomException, IllegalSensorSettingArgumentException
    {
        // Only virtualSensorElement children of the .policy element are read; other children are
        // not considered.
        PolicyDomElement rootElement = policyToTest.getPolicyDomElement(POLICY_ROOT);
        List childrenList = rootElement.getChildren(VIRTUAL_SENSOR_ELEMENT);
        for (int i=0; i<childrenList.size(); i++)
        {
            PolicyDomElement element = (PolicyDomElement) childrenList.get(i);
            PolicyDomAttribute interfaceAttr = element.getAttribute(INTERFACERANGE);
            PolicyDomAttribute vlanAttr = element.getAttribute(VLANRANGE);
            PolicyDomAttribute ipAttr = element.getAttribute(IP_RANGE);
            PolicyDomAttribute vsNameAttr = element.getAttribute(VS_NAME);
            VirtualSensor newVS = new VirtualSensor(
                    interfaceAttr.getValue(), 
                    vlanAttr.getValue(),
                    ipAttr.getValue(),
                    vsNameAttr.getValue());
            addSensor(newVS, true);
            // Keyed by the VSName attribute value as read from the element.
            sensorMap.put(vsNameAttr.getValue(), newVS);
        }
    }

}
