/*
 * Builds an Eclipse property page that shows an artefact's namespace, deprecated flag, deprecation
 * comments and access modifier as rows of a two-column Property/Value table. The two-argument
 * constructor stores the artefact and a change listener. createControl then reads the artefact to
 * fill the rows and places a combo or text editor over the value cell of three of them; the
 * namespace row only displays text. Listeners, each created on first request, write every edit
 * back into the artefact and then call firePropertyListener. createControl must follow the
 * two-argument constructor, because it reads the artefact and the handlers call the listener.
 */
package com.oblatro.bankfusion.workbenchcore;

import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;

import java.beans.PropertyChangeSupport;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class BFPropertySheet implements IPropertySheetPage, ISelectionListener, IPartListener {

    private static final Log LOG = LogFactory.getLog(BFPropertySheet.class.getName());

    private KeyListener keyListener;

    public Table mainTable;

    private ModifyListener modifyListener;

    private MouseListener mouseListener;

    public TableItem item;

    public TreeItem treeItem;

    public TreeItem treeItemNs;

    public TreeItem treeItemAm;

    public TreeItem treeItemDp;

    public TreeItem treeItemDc;

    private Map asDetails;

    /**
     * createControl sizes this at two but fills only slot 1, the deprecation comments editor that
     * the modify listener and enableDisableDeprecatedComments read.
     */
    private Text[] text;

    private Tree tableTree;

    private Combo combo;

    /**
     * Read-only combo over accessModifiers, so a selection index maps to that array: 0 private, 1
     * protected, 2 public.
     */
    public Combo accesmodcombo;

    /**
     * Read-only combo over depcreated: index 0 is FALSE, index 1 is TRUE, and the chosen item text
     * is parsed with Boolean.valueOf.
     */
    public Combo depcomcombo;

    private SelectionListener selectionListener;

    private SelectionListener selectionListener1;

    private EditorPart myEditor;

    /**
     * Shown in the namespace row when neither the artefact nor BpdesignerPlugin supplies a
     * namespace.
     */
    private static final String NAMESPACE = "";

    private static final String ACCESSMODIFIER = "";

    private static final boolean DEPRECATED = false;

    private static final String DEPRECATIONCOMMENTS = "";

    private TreeEditor editor;

    public TreeItem[] treeItems;

    public Text texteditor;

    TreeViewer newTreeViewer;

    private TableViewer tableViewer;

    Composite view;

    Composite c1;

    private Table propertiesTable;

    protected static final String PROPERTY = "Property"; //$NON-NLS-1$

    protected static final String VALUE = "Value"; //$NON-NLS-1$

    public static String[] options;

    /**
     * Order matters: createControl selects index 1 for a deprecated artefact and index 0
     * otherwise.
     */
    public static String[] depcreated = { "FALSE", "TRUE" };

    /**
     * Order matters: createControl selects indices 0, 1 and 2 by matching these names.
     */
    public static String[] accessModifiers = { "private", "protected", "public" };

    protected Table table;

    private String DEPCREATED = "Depcreated";

    private String ACCESS_MODIFIERS = "Access Modifiers";

    /**
     * Serves as both the row label and the case-insensitive key the modify listener searches for,
     * so changing it keeps the two in step.
     */
    private String DEPCREATED_COMMENTS = "Deprecated Comments";

    private BankFusionArtefact bankfusionArtefact;

    private TableEditor tableEditor;

    private TableItem nsTableitem, depTableitem, depcomTableitem, accesmodTableitem;

    /**
     * Set only by the two-argument constructor and called after every write to the artefact.
     */
    private IBankFusionPropertyListener edit;

    private int dirty = ISaveablePart.PROP_DIRTY;

    private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    public BFPropertySheet() {
        super();
    }

    public BFPropertySheet(final BankFusionArtefact expression, final IBankFusionPropertyListener currentEditor) {
        this.edit = currentEditor;
        this.bankfusionArtefact = expression;
    }

    @Override
    public void createControl(final Composite view) {
        this.c1 = createComposite(view, 1, true); // create a composite within the given view
        final int width = 200;
        this.text = new Text[2];

        this.tableViewer = createTable(this.c1, 2, SWT.FULL_SELECTION | SWT.BORDER, width);//creates a table with 2 columns within c1

        // The namespace value comes from the artefact first, then from the plugin's current
        // namespace, then from NAMESPACE. Example: if the artefact's namespace is null and the
        // plugin returns "a.b", the cell shows "a.b".
        this.nsTableitem = new TableItem(this.tableViewer.getTable(), SWT.NONE);
        this.nsTableitem.setText(0, "Name Space");
        if (this.bankfusionArtefact.getNamespace() != null) {
            this.nsTableitem.setText(1, this.bankfusionArtefact.getNamespace());
        } else if (BpdesignerPlugin.getCurrentNameSpace() != null) {
            this.nsTableitem.setText(1, BpdesignerPlugin.getCurrentNameSpace());
        } else {
            this.nsTableitem.setText(1, NAMESPACE);
        }

        this.depTableitem = new TableItem(this.tableViewer.getTable(), SWT.NONE);
        this.depTableitem.setText(0, "Deprecated ");
        // The combo is a child of the table so that the TableEditor can lay it over the value
        // cell.
        this.depcomcombo = new Combo(this.tableViewer.getTable(), SWT.DROP_DOWN | SWT.READ_ONLY);
        // Each editable row gets its own TableEditor; the field is reassigned per row and keeps
        // only the last one.
        this.tableEditor = new TableEditor(this.tableViewer.getTable());//creates an instance of TableEditor with table

        this.depcomcombo.setItems(depcreated);
        // Comparing the Boolean with true unboxes it, so a null deprecated flag throws
        // NullPointerException here. True selects index 1 (TRUE) and false selects index 0
        // (FALSE); the select call, not setText, decides the shown item.
        if (this.bankfusionArtefact.getDeprecated() == true) {
            this.depcomcombo.setText(String.valueOf(this.bankfusionArtefact.getDeprecated()));
            this.depcomcombo.select(1);
        } else {
            this.depcomcombo.setText(String.valueOf(this.bankfusionArtefact.getDeprecated()));
            this.depcomcombo.select(0);
        }
        // The listener is attached only after the initial selection has been made.
        this.depcomcombo.addSelectionListener(getSelectionListener1());
        this.tableEditor.grabHorizontal = true;
        this.tableEditor.setEditor(this.depcomcombo, this.depTableitem, 1);

        // The combo keeps its own reference, so clearing the field means a later
        // getSelectionListener1 call builds a new instance.
        this.selectionListener1 = null;

        this.depcomTableitem = new TableItem(this.tableViewer.getTable(), SWT.NONE);
        this.tableEditor = new TableEditor(this.tableViewer.getTable());

        this.depcomTableitem.setText(0, DEPCREATED_COMMENTS);
        this.text[1] = new Text(this.tableViewer.getTable(), SWT.NONE);
        // Both handlers of this key listener are empty.
        this.text[1].addKeyListener(getKeyListener());
        // A null comment is shown as an empty field.
        if (null != this.bankfusionArtefact.getDeprecationComments()) {
            this.text[1].setText(this.bankfusionArtefact.getDeprecationComments());
        } else {
            this.text[1].setText("");
        }

        // The modify listener is added after setText, so filling in the initial text does not
        // write back to the artefact or call firePropertyListener.
        this.text[1].addModifyListener(getModifyListener());
        this.tableEditor.grabHorizontal = true;
        this.tableEditor.setEditor(this.text[1], this.depcomTableitem, 1);

        this.accesmodTableitem = new TableItem(this.tableViewer.getTable(), SWT.NONE);
        this.accesmodTableitem.setText(0, this.ACCESS_MODIFIERS);
        this.accesmodcombo = new Combo(this.tableViewer.getTable(), SWT.DROP_DOWN | SWT.READ_ONLY);
        this.tableEditor = new TableEditor(this.tableViewer.getTable());//creates an instance of TableEditor with tables

        this.accesmodcombo.setItems(accessModifiers);
        // Matching is case-insensitive, so "PUBLIC" selects index 2. Any value other than public
        // or protected selects index 0 (private). A null modifier leaves the combo with no
        // selection.
        if (null != this.bankfusionArtefact.getAccessModifier()) {
            if (this.bankfusionArtefact.getAccessModifier().equalsIgnoreCase("public")) {
                this.accesmodcombo.setText(this.bankfusionArtefact.getAccessModifier());
                this.accesmodcombo.select(2);
            } else if (this.bankfusionArtefact.getAccessModifier().equalsIgnoreCase("protected")) {
                this.accesmodcombo.setText(this.bankfusionArtefact.getAccessModifier());
                this.accesmodcombo.select(1);
            } else {
                this.accesmodcombo.setText(this.bankfusionArtefact.getAccessModifier());
                this.accesmodcombo.select(0);
            }
        }
        this.accesmodcombo.addSelectionListener(getSelectionListener());
        this.tableEditor.grabHorizontal = true;
        this.tableEditor.setEditor(this.accesmodcombo, this.accesmodTableitem, 1);
        // As with selectionListener1, the field is cleared while the combo keeps the listener it
        // was given.
        this.selectionListener = null;

        // pack sizes each column to its content, which overrides the 200-pixel width set in
        // createTable.
        final TableColumn[] columns = this.tableViewer.getTable().getColumns();
        for (int i = 0, n = columns.length; i < n; i++) {
            columns[i].pack();
        }
    }

    /**
     * Creates a viewer whose table shows a header and grid lines and has two resizable columns,
     * Property and Value, each set to columnWidth wide. The table fills the available space and
     * grabs extra space in both directions; span is not read.
     */
    private TableViewer createTable(final Composite parent, final int span, final int style, final int columnWidth) {
        final GridData data = new GridData(GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL
                | GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL);
        final TableViewer tableViewer = new TableViewer(parent, style);
        tableViewer.getTable().setLayoutData(data);
        tableViewer.getTable().setHeaderVisible(true);
        final TableColumn colComponent = new TableColumn(tableViewer.getTable(), SWT.NONE);
        colComponent.setResizable(true);
        colComponent.setText(PROPERTY);
        // Dividing by 1 leaves the width unchanged, so 200 stays 200.
        colComponent.setWidth(columnWidth / 1);
        final TableColumn colOrigin = new TableColumn(tableViewer.getTable(), SWT.NONE);
        colOrigin.setResizable(true);
        colOrigin.setText(VALUE);
        colOrigin.setWidth(columnWidth / 1);
        tableViewer.getTable().setLinesVisible(true);
        return tableViewer;
    }

    @Override
    public void dispose() {
    }

    @Override
    public Control getControl() {
        // Returns null until createControl has run.
        return this.c1;
    }

    @Override
    public void setActionBars(final IActionBars actionBars) {
    }

    @Override
    public void setFocus() {
    }

    /**
     * Workbench selection changes are ignored; the artefact shown is fixed when the sheet is
     * constructed.
     */
    @Override
    public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
    }

    /**
     * Built once and reused. On each text change it scans every table row for one whose first
     * column matches DEPCREATED_COMMENTS, ignoring case. For that row it mirrors the text into
     * column 1, stores it as the artefact's deprecation comments and notifies the listener. Only
     * one such row is created, so each keystroke fires one notification.
     */
    private ModifyListener getModifyListener() {
        if (this.modifyListener == null) {
            this.modifyListener = new ModifyListener() {

                @Override
                public void modifyText(final ModifyEvent event) {
                    final TableItem[] treeItems = BFPropertySheet.this.tableViewer.getTable().getItems();
                    for (int index = 0; index < treeItems.length; index++) {
                        if (BFPropertySheet.this.DEPCREATED_COMMENTS.equalsIgnoreCase(treeItems[index].getText(0))) {
                            treeItems[index].setText(1, BFPropertySheet.this.text[1].getText());
                            BFPropertySheet.this.bankfusionArtefact.setDeprecationComments(BFPropertySheet.this.text[1].getText());
                            BFPropertySheet.this.edit.firePropertyListener();
                        }
                    }
                }
            };
        }

        return this.modifyListener;
    }

    /**
     * Returns a shared listener whose handlers do nothing.
     */
    public KeyListener getKeyListener() {
        if (this.keyListener == null) {
            this.keyListener = new KeyListener() {

                @Override
                public void keyPressed(final KeyEvent arg0) {
                }

                @Override
                public void keyReleased(final KeyEvent arg0) {
                }
            };
        }
        return this.keyListener;
    }

    /**
     * Built once. On a selection it logs the index, item and text, sets the tooltip to the chosen
     * item, stores that item as the artefact's access modifier and notifies the listener.
     */
    private SelectionListener getSelectionListener() {
        if (this.selectionListener == null) {
            this.selectionListener = new SelectionAdapter() {
                @Override
                public void widgetSelected(final SelectionEvent e) {
                    LOG.info("Selected index: " + BFPropertySheet.this.accesmodcombo.getSelectionIndex()
                            + ", selected item: "
                            + BFPropertySheet.this.accesmodcombo
                                    .getItem(BFPropertySheet.this.accesmodcombo.getSelectionIndex())
                            + ", text content in the text field: " + BFPropertySheet.this.accesmodcombo.getText());
                    BFPropertySheet.this.accesmodcombo.setToolTipText(BFPropertySheet.this.accesmodcombo
                            .getItem(BFPropertySheet.this.accesmodcombo.getSelectionIndex()));
                    // The stored value is the array's lowercase item, not the text the artefact
                    // held before. Example: choosing index 1 stores "protected" even if the
                    // artefact had "PROTECTED".
                    BFPropertySheet.this.bankfusionArtefact.setAccessModifier(BFPropertySheet.this.accesmodcombo
                            .getItem(BFPropertySheet.this.accesmodcombo.getSelectionIndex()));
                    BFPropertySheet.this.edit.firePropertyListener();
                }

                @Override
                public void widgetDefaultSelected(final SelectionEvent e) {
                    LOG.info("Default selected index: "
                            + BFPropertySheet.this.accesmodcombo.getSelectionIndex()
                            + ", selected item: "
                            + (BFPropertySheet.this.accesmodcombo.getSelectionIndex() == -1 ? "<null>"
                                    : BFPropertySheet.this.accesmodcombo.getItem(BFPropertySheet.this.accesmodcombo
                                            .getSelectionIndex())) + ", text content in the text field: "
                            + BFPropertySheet.this.accesmodcombo.getText());
                    BFPropertySheet.this.bankfusionArtefact.setAccessModifier(BFPropertySheet.this.accesmodcombo
                            .getItem(BFPropertySheet.this.accesmodcombo.getSelectionIndex()));
                    BFPropertySheet.this.edit.firePropertyListener();
                }
            };
        }
        return this.selectionListener;
    }

    /**
     * Creates the deprecated-combo listener through getSelectionListener2 only when the field is
     * null.
     */
    private SelectionListener getSelectionListener1() {
        if (this.selectionListener1 == null) {
            getSelectionListener2();
        }
        return this.selectionListener1;
    }

    /**
     * Builds a new listener and overwrites selectionListener1 whenever it is called.
     */
    private void getSelectionListener2() {
        this.selectionListener1 = new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                LOG.info("Selected index: " + BFPropertySheet.this.depcomcombo.getSelectionIndex()
                        + ", selected item: "
                        + BFPropertySheet.this.depcomcombo
                                .getItem(BFPropertySheet.this.depcomcombo.getSelectionIndex())
                        + ", text content in the text field: " + BFPropertySheet.this.depcomcombo.getText());
                BFPropertySheet.this.depcomcombo.setToolTipText(BFPropertySheet.this.depcomcombo
                        .getItem(BFPropertySheet.this.depcomcombo.getSelectionIndex()));
                // Boolean.valueOf ignores case, so "TRUE" gives true and "FALSE" gives false.
                final Boolean value = Boolean.valueOf(BFPropertySheet.this.depcomcombo
                        .getItem(BFPropertySheet.this.depcomcombo.getSelectionIndex()));
                // Both branches store the same value that widgetDefaultSelected passes directly.
                if (value) {
                    BFPropertySheet.this.bankfusionArtefact.setDeprecated(Boolean.TRUE);
                } else {
                    BFPropertySheet.this.bankfusionArtefact.setDeprecated(Boolean.FALSE);
                }
                BFPropertySheet.this.edit.firePropertyListener();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent event) {
                LOG.info("Default selected index: " + BFPropertySheet.this.depcomcombo.getSelectionIndex()
                        + ", selected item: "
                        + (BFPropertySheet.this.depcomcombo.getSelectionIndex() == -1 ? "<null>" : BFPropertySheet.this.depcomcombo
                                .getItem(BFPropertySheet.this.depcomcombo.getSelectionIndex())) + ", text content in the "
                        + "text field: " + BFPropertySheet.this.depcomcombo.getText());
                final Boolean value = Boolean.valueOf(BFPropertySheet.this.depcomcombo
                        .getItem(BFPropertySheet.this.depcomcombo.getSelectionIndex()));
                BFPropertySheet.this.bankfusionArtefact.setDeprecated(value);
                BFPropertySheet.this.edit.firePropertyListener();
            }
        };
    }

    /**
     * Makes the comments field read-only when the deprecated combo shows "False" in any case, and
     * editable otherwise. Example: "FALSE" makes it read-only. The method needs createControl to
     * have run first.
     */
    public void enableDisableDeprecatedComments() {
        if ("False".equalsIgnoreCase(this.depcomcombo.getText())) {
            this.text[1].setEditable(false);
        } else {
            this.text[1].setEditable(true);
        }
    }

    /**
     * Returns a composite with a zero-margin GridLayout of numColumns columns that fills its cell
     * both ways. It grabs extra horizontal space only when grabHoriz is true; createControl passes
     * 1 and true.
     */
    private Composite createComposite(final Composite parent, final int numColumns, final boolean grabHoriz) {
        final Composite composite = new Composite(parent, SWT.NULL);

        final GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.numColumns = numColumns;
        composite.setLayout(layout);

        final GridData data = new GridData();
        data.grabExcessHorizontalSpace = grabHoriz;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        composite.setLayoutData(data);
        return composite;
    }

    /**
     * All part lifecycle callbacks are empty.
     */
    @Override
    public void partActivated(final IWorkbenchPart arg0) {
    }

    @Override
    public void partBroughtToTop(final IWorkbenchPart arg0) {
    }

    @Override
    public void partClosed(final IWorkbenchPart arg0) {
    }

    @Override
    public void partDeactivated(final IWorkbenchPart arg0) {
    }

    @Override
    public void partOpened(final IWorkbenchPart arg0) {
    }

    public void removePostSelectionListener(final String arg0, final ISelectionListener arg1) {
    }


}
