/*
 * Checks that a virtual sensor row whose IPv4 and IPv6 address choices are both 'None' is vetoed
 * on add with a fixed message, and that switching only the IPv6 choice to 'Range' lets the very
 * same row in.
 */
package net.talvomex.cml.NPMPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.Rows;
import net.talvomex.cpe.api.dom.PolicyDomVetoException;
import net.talvomex.cpe.model.ChoicePolicyElement;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.ListPolicyElement;
import net.talvomex.cpe.model.TypeInstance;

public class SensorExclusivityValidatorTypeComponentTest {

    @Test
    public void aDomainNeedsAnIpv4OrAnIpv6Address() throws Exception {
        ListPolicyElement domains = Rows.list(PolicyDocument.open("virtualSensors.schema.xml", null), "virtualSensorElement");
        CompositePolicyElement row = domains.createNewElement(null, 'A');
        TypeInstance check = row.getTypeInstance("exclusivityCheck");
        // Builds the exclusivity check's component for the new row before any add, reporting into
        // the instance's own error tracker.
        check.getAttribute().type.createTypeComponent(check, check.getErrorTracker());
        try {
            domains.add(row);
            fail("both None not vetoed");
        } catch (PolicyDomVetoException e) {
            assertEquals("IPv4 and IPv6 addresses may not both be set to 'None'", e.getMessage());
        }
        CompositePolicyElement ipv6 = (CompositePolicyElement) ((CompositePolicyElement) row.getChildElement("domains"))
                .getChildElement("ipv6Addresses");
        ((ChoicePolicyElement) ipv6.getChildElement("choice")).select("Range");
        // The vetoed add left nothing behind, so after this second add of the same object the list
        // holds exactly one row.
        domains.add(row);
        assertEquals(1, domains.getRows().size());
    }
}
