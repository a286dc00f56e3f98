package net.talvomex.cml.NPMPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * Issue list component fed from CSV. The overrides below only delegate to the superclass.
 */
public class SecurityEventsProcessorTypeComponent extends IssuesCSVTypeComponent
{
    public SecurityEventsProcessorTypeComponent(TypeInstance contextRelatedInstance, ErrorTracker errorHandler)
    {   super(contextRelatedInstance, errorHandler);   }
    
    
   /**
     * Creates the swing components based on the data in the instance, type, errortracker etc
     */

    protected void createComponent()
    {
	    super.createComponent();
    }
  
    /**
     * Sets the value of the instance with the value supplied.
     */

    public void setValue(Object newValue)
    {
	    super.setValue(newValue);
    }
	
    /**
     * Returns the value of the instance that is being represented by
     * the type component
     */
    public Object getValue()
    {
	    return super.getValue();
    }

    /**
     * Makes sure that the refs to swing components are freed
     */

    public void dispose()
    {
	    super.dispose();
    }
    
    
    /**
     * A row is built for each record with a non-null issue ID that FeatureCategory does not mark
     * as non-displayable. Columns are name, priority, ID. A null firstRecord yields no rows, and
     * reading stops when CsvRecordRead returns null.
     */
    protected void populateData(CsvRecord firstRecord, BufferedReader in) throws IOException
    {
        CsvRecord rec = firstRecord;
		int seqnum = 0;
        while (rec != null) {
            String strIssueNumber = rec.CsvRecordField(getCSVIssueIDColumn());
            if (strIssueNumber != null) {
				if (!FeatureCategory.getInstance(relatedInstance.getContext()).IsNonDisplayableIssue(strIssueNumber))
				{	
					Vector rowData = new Vector();
							
					rowData.add(rec.CsvRecordField(getCSVIssueNameColumn()));	// issue name
					rowData.add(rec.CsvRecordField(getCSVIssuePriorityColumn()));	// priority
					rowData.add(strIssueNumber);					// issue ID
						
					getRowData().add(rowData); 
				}
            }
            rec = CsvReader.CsvRecordRead(in);
        }
	}
}
