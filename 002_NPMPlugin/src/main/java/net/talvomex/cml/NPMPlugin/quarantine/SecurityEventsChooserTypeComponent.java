package net.talvomex.cml.NPMPlugin.quarantine;

import net.talvomex.cml.NPMPlugin.IssuesCSVTypeComponent;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.view.ErrorTracker;

public class SecurityEventsChooserTypeComponent extends IssuesCSVTypeComponent
{
    
    public SecurityEventsChooserTypeComponent(TypeInstance typeInstance, ErrorTracker theErrorTracker )
    {
        super(typeInstance, theErrorTracker );
    }
    
    protected void createComponent()
    {
        super.createComponent();        
    }
    
    /**
     * 
     * Used to update widgets display values
     * 
     */
    protected void onOkTakeAction()
    {
        // Writes the selected row's issue name to this attribute and its ID to the issueID
        // attribute on the parent; without a selected row nothing changes. A failed set is only
        // printed, so the other set and the label update still run.
        int selectedRow = issuesTable.getSelectedRow();
        if (selectedRow < 0)
            return;
        String issueName = (String)issuesTable.getValueAt(selectedRow, getIssueNameColumn());
        String id  = (String)issuesTable.getValueAt(selectedRow, getIssueIDColumn());
        PolicyDomAttribute policyDomAttribute = getTypeInstance().getPolicyDomAttribute();
        try
        {
           policyDomAttribute.setValue(issueName);
        }
        catch (ValidationException e)
        {
           e.printStackTrace();
        }
        
        // This is the same issueID that aboutToAdd empties for copied rules.
        PolicyDomAttribute dbtIssueID = policyDomAttribute.getParent().getAttribute("issueID");
        try
        {
           dbtIssueID.setValue(id);
        }
        catch (ValidationException e)
        {
          e.printStackTrace();
        }
        
        setTextDisplayLabel(issueName);
    
    }    
    
    public void setValue(Object obj)
    {
        super.setValue(obj);
    }
    
    public Object getValue()
    {
        return super.getValue();
        
    }    
    
    public void dispose()
    {
        super.dispose();
    }
}
