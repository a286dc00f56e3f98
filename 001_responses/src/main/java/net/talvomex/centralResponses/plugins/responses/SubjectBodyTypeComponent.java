/*
 * Edits a value that joins a subject and a body in the form
 * <subject>...</subject><body>...</body>, using a parameter tree, two insert buttons and two text
 * areas laid out in one row. Selecting a tree leaf stores its value in treeItemSelected and
 * enables the buttons. A button or a double click on the tree then inserts that string at the
 * caret of a text area, and targetTextArea tracks which area a double click uses. setValue splits
 * the joined string into the two areas with regular expressions. getValue joins them back and,
 * once the text panel exists, rescans both texts for angle-bracket tokens containing a double
 * underscore, records them in a shared singleton and shows the recorded lists in the error labels.
 */
package net.talvomex.centralResponses.plugins.responses;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.AbstractDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.gui.SwingUtils;

/**
 * Listens to tree selections on the parameters panel and to mouse clicks on the two text areas;
 * only mouseClicked does anything.
 */
public class SubjectBodyTypeComponent extends TypeComponent implements TreeSelectionListener, MouseListener {
  

    private JButton bodyButton;
    private JButton subjectButton;
    private ParametersPanel parametersPanel;
    private JTextArea subjectTextArea;
    private JTextArea bodyTextArea;
    /**
     * Area that a tree double click inserts into; starts as the subject area and changes on a
     * click in either area or on either button.
     */
    private JTextArea targetTextArea;
    private JLabel subjectErrorMessageLabel;
    private JLabel bodyErrorMessageLabel;
    
    
    //Constants used for graphical elements
    private static final int TREE_WIDTH = 200;
    private static final int TREE_HEIGHT = 100;
    private static final Insets defaultInsets = new Insets(5, 10, 5, 10);
    private static final Insets scrollPaneInsets = new Insets(2,2,2,2);
    private static final int ROWS_FOR_SUBJECT_TEXT_AREA = 3;
    private static final int ROWS_FOR_BODY_TEXT_AREA = 10;
    private static final int COLUMNS_FOR_TEXT_AREA = 80;
    private static final int SUBJECT_INPUT_SIZE = 255;
    private static final int BODY_INPUT_SIZE = 50000;
    
    //Internal Constants
    private String treeItemSelected = "";
    private static final String SUBJECT = "subject"; //$NON-NLS-1$
    private static final String BODY = "body"; //$NON-NLS-1$

    //Regular Expressions
    private static String SUBJECT_REGEX = "<subject>(.+)</subject>"; //$NON-NLS-1$
    private static String BODY_REGEX = "<body>(.+)</body>"; //$NON-NLS-1$
    /**
     * Matches two consecutive underscores anywhere in a token.
     */
    private static String PARAMETER_REGEX = "[_][_]"; //$NON-NLS-1$
    
    
    // Resources
    public static final String SUBJECT_BUTTON_LBL = ".subjectButtonLbl";
    public static final String BODY_BUTTON_LBL = ".bodyButtonLbl";
    public static final String SUBJECT_TOOLTIP = ".subjectToolTip";
    public static final String BODY_TOOLTIP = ".bodyToolTip";
    public static final String NO_ITEM_SELECTED_MSG = ".noItemSelectedMsg";
    public static final String NO_ITEM_SELECTED_TTL = ".noItemSelectedTtl";
    public static final String INVALID_SUBJECT_PARAMS_MSG = ".invalidSubjectParams";
    public static final String INVALID_BODY_PARAMS_MSG = ".invalidBodyParams";
    
    /**
     * The text areas exist from construction, so setValue and getValue work before createComponent
     * builds the panels; getValue skips the error lists while subjectErrorMessageLabel is still
     * null.
     */
    public SubjectBodyTypeComponent(TypeInstance instance,
            ErrorTracker errorTracker) {
        super(instance, errorTracker);

        subjectTextArea = new JTextArea();
        ((AbstractDocument)subjectTextArea.getDocument()).setDocumentFilter(new DocumentSizeFilter(SUBJECT_INPUT_SIZE));
        bodyTextArea = new JTextArea();
        ((AbstractDocument)bodyTextArea.getDocument()).setDocumentFilter(new DocumentSizeFilter(BODY_INPUT_SIZE));
        targetTextArea = subjectTextArea;
    }

    @Override
    protected void createComponent() {
        JPanel panel = getPanel();
        setSystemLookAndFeel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        

        // Must run before the focus listeners below, because it creates the buttons and the
        // parameters panel they dereference.
        addContentPanel(panel);
        // Loads the instance's stored value into the two text areas.
        setValue(relatedInstance.getValue());    

        // Every editable part reports focus changes to the validation listener, which is cast to
        // FocusListener here.
        subjectTextArea.addFocusListener((FocusListener) getValidationListener());
        bodyTextArea.addFocusListener((FocusListener) getValidationListener());
        bodyButton.addFocusListener((FocusListener)getValidationListener());
        subjectButton.addFocusListener((FocusListener)getValidationListener());
        parametersPanel.getTree().addFocusListener((FocusListener) getValidationListener());
    }

    /*
     * Intentionally empty: the look and feel is left unchanged.
     */
    private void setSystemLookAndFeel() {
    }

    private void addContentPanel(JPanel panel) {
    
        JPanel contentPanel = new JPanel();
       
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
        
        // Row order is tree, 5-pixel gap, buttons, 5-pixel gap, text areas.
        contentPanel.add(createParametersPanel());
        contentPanel.add(Box.createHorizontalStrut(5));
        contentPanel.add(createButtonPanel());
        contentPanel.add(Box.createHorizontalStrut(5));
        contentPanel.add(createTextPanel());

        SwingUtils.addUsingConstraints(
                contentPanel,
                panel,
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTH,
                -1,
                0,
                0,
                defaultInsets);

    }

  
    /**
     * 
     * Creates the parameters panel, assigns it to the parameters panel
     * instance variable, and attaches listeners to it as needed.
     */
    private JPanel createParametersPanel() {

        parametersPanel = new ParametersPanel(relatedInstance);
        // Single selection lets valueChanged read one node through getLastSelectedPathComponent.
        parametersPanel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        parametersPanel.addTreeSelectionListener(this);

       
        /*
         * tree responds to mouse clicks and acts when an object is
         * selected and double clicked
         */
        parametersPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A count of two or more also accepts triple clicks.
                if (e.getClickCount() >= 2) {
                    String className = e.getComponent().getClass().getName();

                    // Exact class-name comparison, so only events whose source is exactly a JTree,
                    // not a subclass, trigger an insert.
                    if ("javax.swing.JTree".equals(className)) {
                        treeDoubleClicked();
                    }
                }
            }
        });
        Dimension dimension = new Dimension(TREE_WIDTH, TREE_HEIGHT);
        return parametersPanel;
    }

    /**
     * Inserts at the saved caret of the last targeted area, even though focus is on the tree at
     * that moment.
     */
    private void treeDoubleClicked() {
        if (!treeItemSelected.equals(""))
        {
            targetTextArea.insert(treeItemSelected, targetTextArea.getCaretPosition());    
        }
        
    }
    
    /**
     * Handles the selection of an item in the tree.
     * 
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) parametersPanel.getLastSelectedPathComponent();

        /* if nothing is selected */
        if (node == null)
            return;

        Object nodeInfo = node.getUserObject();
        // a leaf holds a parameter that can be inserted; other nodes disable the buttons
        if (node.isLeaf()) {
            // Leaves are expected to hold a SensorParameterContainer; its value is the text later
            // inserted.
            SensorParameterContainer spc = (SensorParameterContainer) nodeInfo;
            treeItemSelected = spc.getValue();
            bodyButton.setEnabled(true);
            subjectButton.setEnabled(true);
        } else {
            treeItemSelected = "";
            bodyButton.setEnabled(false);
            subjectButton.setEnabled(false);
        
        }

    }
    
    /**
     * Stacks the subject and body buttons vertically; both start disabled until a leaf is
     * selected.
     */
    private JPanel createButtonPanel()
    {
        setSystemLookAndFeel();
        JPanel buttonPanel = new JPanel();
        
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
        
        Action[] actions = { new AbstractAction(relatedInstance.getI18nValue(SUBJECT_BUTTON_LBL)) {

            
            public void actionPerformed(ActionEvent e) {
                buttonCallback(SUBJECT);
                                
            }
             
        }, new AbstractAction(relatedInstance.getI18nValue(BODY_BUTTON_LBL)) {

            
            public void actionPerformed(ActionEvent e) {
                buttonCallback(BODY);
                                
            }
             
        } };
        
        subjectButton = new JButton(actions[0]);
        subjectButton.setEnabled(false);
        bodyButton = new JButton(actions[1]);
        bodyButton.setEnabled(false);
        
        //Sets a max size to both button.
        //height comes from the subject button, width is the wider of both buttons.
        int yDimension = subjectButton.getPreferredSize().height;
        int xDimension = -1;
        xDimension = Math.max(xDimension,subjectButton.getPreferredSize().width);
        xDimension = Math.max(xDimension,bodyButton.getPreferredSize().width);
        Dimension maxSize = new Dimension(xDimension, yDimension);
        subjectButton.setMaximumSize(maxSize);
        bodyButton.setMaximumSize(maxSize);
        
        buttonPanel.add(subjectButton);
        // The 180-pixel gap spaces the two buttons apart.
        buttonPanel.add(Box.createVerticalStrut(180));
        buttonPanel.add(bodyButton);
               
        return buttonPanel;
    }
    
    /**
     * Callers must pass the SUBJECT or BODY constant itself, since the comparison is by reference;
     * an equal but distinct string matches neither branch.
     */
    private void buttonCallback(String targetName)
    {
        if (treeItemSelected.equals(""))
        {
            JOptionPane.showMessageDialog(getPanel(), relatedInstance.getI18nValue(NO_ITEM_SELECTED_MSG), relatedInstance.getI18nValue(NO_ITEM_SELECTED_TTL), JOptionPane.WARNING_MESSAGE);
        }
        else if (targetName == SUBJECT)
        {
            subjectTextArea.insert(treeItemSelected,subjectTextArea.getCaretPosition());
            // Also makes this area the target, so later tree double clicks insert into the same
            // area.
            targetTextArea = subjectTextArea;
        }
        else if (targetName == BODY)
        {
            bodyTextArea.insert(treeItemSelected,bodyTextArea.getCaretPosition());
            targetTextArea = bodyTextArea;
        }
            
    }
    
    /**
     * Create the text panel that displays the subject and body text to be
     * edited.
     */
    private JPanel createTextPanel() {
        setSystemLookAndFeel();
    
        

        subjectErrorMessageLabel = new JLabel();
        bodyErrorMessageLabel = new JLabel();
        
        JPanel textPanel = new JPanel();
        
        subjectTextArea.setLineWrap(true);
        subjectTextArea.setRows(ROWS_FOR_SUBJECT_TEXT_AREA);
        subjectTextArea.setColumns(COLUMNS_FOR_TEXT_AREA);
        subjectTextArea.setEditable(true);
        subjectTextArea.setToolTipText(relatedInstance.getI18nValue(SUBJECT_TOOLTIP));
        // Clicking an area makes it the double-click target through mouseClicked.
        subjectTextArea.addMouseListener(this);
        subjectTextArea.setBorder(new EmptyBorder(scrollPaneInsets));
        JScrollPane subjectScrollPane = new JScrollPane(subjectTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        bodyTextArea.setLineWrap(true);
        bodyTextArea.setRows(ROWS_FOR_BODY_TEXT_AREA);
        bodyTextArea.setColumns(COLUMNS_FOR_TEXT_AREA);
        bodyTextArea.setEditable(true);
        bodyTextArea.setToolTipText(relatedInstance.getI18nValue(BODY_TOOLTIP));
        bodyTextArea.addMouseListener(this);
        bodyTextArea.setBorder(new EmptyBorder(scrollPaneInsets));
        JScrollPane bodyScrollPane = new JScrollPane(bodyTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        textPanel.add(subjectErrorMessageLabel);
        textPanel.add(subjectScrollPane);
        textPanel.add(Box.createVerticalStrut(10));
        textPanel.add(bodyErrorMessageLabel);
        textPanel.add(bodyScrollPane);

        return textPanel;
    }

    public void mouseEntered(MouseEvent evt) {

    }

    public void mouseExited(MouseEvent evt) {

    }

    public void mouseReleased(MouseEvent evt) {

    }

    /**
     * Only the two text areas register this listener; setTargetTextArea ignores any other
     * component.
     */
    public void mouseClicked(MouseEvent evt) {
        setTargetTextArea(evt.getComponent());

    }

    public void mousePressed(MouseEvent evt) {

    }
    
    private void setTargetTextArea(Component targetTextArea)
    {
        if (targetTextArea instanceof JTextArea)
          this.targetTextArea = (JTextArea)targetTextArea;
    }

    /**
     * Example: "<subject>Hi __x__</subject><body>L1\nL2</body>" sets subject "Hi __x__" and body
     * "L1\nL2"; null, or a section that is missing, clears that area.
     */
    private void parseSubjectAndBody(String subjectAndBody) {
        if (subjectAndBody == null)
            subjectAndBody = "";
        Pattern patternSubject = Pattern.compile(SUBJECT_REGEX, Pattern.DOTALL);
        Matcher matcherSubject = patternSubject.matcher(subjectAndBody);
        Pattern patternBody = Pattern.compile(BODY_REGEX, Pattern.DOTALL);
        Matcher matcherBody = patternBody.matcher(subjectAndBody);
        String subjectText = "";
        String bodyText = "";

        if (matcherSubject.find()) {
            if (matcherSubject.groupCount() == 1) {
                subjectText = matcherSubject.group(1);
                if (subjectText == null) {
                    subjectText = "";
                }
            }
        }
        if (matcherBody.find())
            if (matcherBody.groupCount() == 1) {
                bodyText = matcherBody.group(1);
                if (bodyText == null) {
                    bodyText = "";
                }
            }
        // The caret position is saved before setText and reapplied afterwards, within the new text.
        int caretSubjectAt = subjectTextArea.getCaretPosition();
        subjectTextArea.setText(subjectText);
        subjectTextArea.setCaretPosition(Math.min(caretSubjectAt, subjectText.length()));
        int caretBodyAt = bodyTextArea.getCaretPosition();
        bodyTextArea.setText(bodyText);
        bodyTextArea.setCaretPosition(Math.min(caretBodyAt, bodyText.length()));
    }
    
    /**
     * Static check: true only when both a non-empty subject section and a non-empty body section
     * are found.
     */
    public static boolean isSubjectAndBodyValid(String subjectAndBodyText)
    {
    
        Pattern patternSubject = Pattern.compile(SUBJECT_REGEX, Pattern.DOTALL);
        Matcher matcherSubject = patternSubject.matcher(subjectAndBodyText);
        Pattern patternBody = Pattern.compile(BODY_REGEX, Pattern.DOTALL);
        Matcher matcherBody = patternBody.matcher(subjectAndBodyText);
        boolean subjectValid = matcherSubject.find();
        if (subjectValid)
            if (matcherSubject.groupCount() == 1) {
                String subjectText = matcherSubject.group(1);
                if ((subjectText == null) || (subjectText.equals(""))) {
                    subjectValid = false;
                }
            }
        boolean bodyValid =  matcherBody.find();
        if (bodyValid)
            if (matcherBody.groupCount() == 1) {
                String bodyText = matcherBody.group(1);
                if ((bodyText == null) || (bodyText.equals(""))) {
                   bodyValid = false;
                }
            }
        return subjectValid && bodyValid;
    }
    

    /**
     * Repeatedly takes the first '>' and the last '<' before it and tests the text between them;
     * tokens containing "__" are passed to the singleton under the given target, with their
     * brackets restored.
     */
    private static void populateInvalidSubjectBodyLists(String text, String target) {
        
        boolean notEOF = true;
        Pattern pattern = Pattern.compile(PARAMETER_REGEX);
        // Example: "Hi <a__b> and <c>" records "<a__b>", then drops through the first '>' and
        // rescans " and <c>", where "c" has no double underscore; the loop ends when no '>'
        // remains or the text is empty.
        while (text.length() > 0 && notEOF) {
            int index1 = text.indexOf('>');
            // For "<x<y__>" the last '<' before the '>' is used, so only "y__" is tested.
            int index2 = text.lastIndexOf('<', index1);
            if (index1 >= 0 && index2 >= 0 && index1 > index2) {
                String originalString = text.substring(index2 + 1, index1);
                Matcher matcher = pattern.matcher(originalString);
                if (matcher.find()) {
                    SingletonInvalidSubjectBody.getInstance().populateList("<" + originalString + ">", target);
                }
            }
            if (index1 >= 0) {
                // Dropping everything through the '>' guarantees progress, so the loop terminates.
                text = text.substring(index1 + 1);
            } else
                notEOF = false;
        }
        
    }

    /**
     * Does nothing before the text panel exists or for an empty string; a null argument throws
     * NullPointerException.
     */
    void setSubjectErrorLabel(String invalidParameters)
    {
        if ((subjectErrorMessageLabel != null) && (invalidParameters.length() > 0))
           subjectErrorMessageLabel.setText("These parameters are invalid: " + invalidParameters);
    }
    

    /**
     * Expects a String or null; any other type throws ClassCastException.
     */
    public void setValue(Object value) {
        parseSubjectAndBody((String)value);
    }
    
    /**
     * Joins each list with " , " between entries, not after the last, so ["<a__>", "<b__>"]
     * becomes "<a__> , <b__>"; an empty list clears the label so stale errors disappear.
     */
    private void showInvalidSubjectBodyError()
    {
        Iterator<String> listOfInvalidSubjectParameters = SingletonInvalidSubjectBody.getInstance().getInvalidSubjectList().iterator();
        String subjectParametersDescription = "";
        while (listOfInvalidSubjectParameters.hasNext())
        {
        	subjectParametersDescription += listOfInvalidSubjectParameters.next();
        	if (listOfInvalidSubjectParameters.hasNext())
        	    subjectParametersDescription += " , ";
        }
        
        if (subjectParametersDescription.length() > 0) {
            // The localized message is prefixed to the joined parameter list.
            String subjectError = relatedInstance.getI18nValue(INVALID_SUBJECT_PARAMS_MSG) + subjectParametersDescription;
            subjectErrorMessageLabel.setText(subjectError);
        }
        else
            subjectErrorMessageLabel.setText("");
        
        //Display invalid body params
        Iterator<String> listOfInvalidBodyParameters = SingletonInvalidSubjectBody.getInstance().getInvalidBodyList().iterator();
        String bodyParametersDescription = "";
        while (listOfInvalidBodyParameters.hasNext())
        {
            bodyParametersDescription += listOfInvalidBodyParameters.next();
            if (listOfInvalidBodyParameters.hasNext())
                bodyParametersDescription += " , ";
        }
        if (bodyParametersDescription.length() > 0 ) {
            String bodyError = relatedInstance.getI18nValue(INVALID_BODY_PARAMS_MSG) + bodyParametersDescription;
            bodyErrorMessageLabel.setText(bodyError);
        }
        else
            bodyErrorMessageLabel.setText("");  
    }
    
    
    @Override
    public Object getValue() {
        String subject = subjectTextArea.getText();
        String body = bodyTextArea.getText();
        // The validation listener reads the value here, so the unknown parameters are listed now.
        if (subjectErrorMessageLabel != null) {
            // Clearing first makes the lists reflect only the current text, not earlier calls.
            SingletonInvalidSubjectBody.getInstance().clear();
            populateInvalidSubjectBodyLists(subject, SUBJECT);
            populateInvalidSubjectBodyLists(body, BODY);
            showInvalidSubjectBodyError();
        }

        // Example: subject "Hi" and body "B" give "<subject>Hi</subject><body>B</body>", the form
        // parseSubjectAndBody reads back.
        return "<" + SUBJECT + ">" + subject + "</" + SUBJECT + ">" + "<" + BODY + ">" + body + "</" + BODY + ">";
    }


    /**
     * Empty, so this component creates no primary label of its own.
     */
    @Override
    protected void createPrimaryLabel() {
        
    }

}
