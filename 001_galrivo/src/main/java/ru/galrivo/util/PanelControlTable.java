/*
 * Combines a table of rows from an ObjectDAO with New, Edit and Delete buttons and a dialog that
 * hosts the caller's editing panel. Edit and New copy an entity into the form components through
 * ReflectOnForm and run the dialog. They write the form back and save only when OK was pressed and
 * a component reported a change through DialogObserver, which sets the shared changed flag. After
 * every save or delete, the table list is reloaded from the DAO and redrawn, and TableListener
 * keeps Edit and Delete enabled only while a row is selected.
 */
package ru.galrivo.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class PanelControlTable<T> extends JPanel {

	/**
	 * Source of both the table rows (getList) and the full entities; it is left unset when only
	 * the no-argument constructor runs.
	 */
	private ObjectDAO<T> dao;

	private DialogForPanel dialog;

	private JFrame parent;

	private ComponentsManager comps;

	/**
	 * Set by DialogObserver when a form component reports an action; reset to false before each
	 * dialog run so only changes made during that run count.
	 */
	private boolean changed;

	/**
	 * Extra width and height added to the hosted panel's preferred size to size the dialog; a
	 * 300x200 panel gives a 370x370 dialog.
	 */
	private static final int ADDITION_WIDTH = 70;
	private static final int ADDITION_HEIGHT = 170;

	private JButton btnDelete;
	private JButton btnEdit;
	private JButton btnNew;
	private PanelTable panelTable;
	
	/**
	 * Builds only the buttons and table; dao, dialog, comps and parent stay null until the
	 * three-argument constructor sets them.
	 */
	public PanelControlTable() {
		initComponents();
	}

	/**
	 * Конструктор. Создает панель, состоящую из диалога ввода/вывода, управляющих кнопок
	 * и таблицы для отображения списка строк
	 * @param parent
	 * @param dao
	 * @param panelDialog
	 */
	public PanelControlTable(JFrame parent, ObjectDAO<T> dao, JPanel panelDialog) {
		this();

		this.dao = dao;
		dialog = new DialogForPanel(parent, true);
		setDialogSize(panelDialog);
		dialog.getBasicPanel().add(panelDialog);
		// The components manager is built from the dialog after panelDialog has been added to it,
		// and DialogObserver is registered as its listener so form edits set changed.
		comps = new ComponentsManager(dialog);
		comps.fillListeners(new DialogObserver());
		this.parent = parent;

		// Selection changes re-run refreshButtons so Edit and Delete follow the current selection.
		panelTable.getTable().getSelectionModel().addListSelectionListener(new TableListener());

		// Initial load; refreshButtons then disables Edit and Delete when no row is selected after
		// the refresh.
		panelTable.setList(dao.getList());
		panelTable.refreshTable();
		refreshButtons();
	}

	private void setDialogSize(JPanel panel) {
		JPanel basicPanel = dialog.getBasicPanel();
		basicPanel.setPreferredSize(panel.getPreferredSize());
		basicPanel.setMinimumSize(panel.getPreferredSize());

		int width = panel.getPreferredSize().width + ADDITION_WIDTH;		
		int height = panel.getPreferredSize().height + ADDITION_HEIGHT;
		
		dialog.setMinimumSize(new Dimension(width, height));
		dialog.setPreferredSize(new Dimension(width, height));
	}

	/***
	 * Обновить кнопки
	 */
	private void refreshButtons() {
		// A value of -1 means no row is selected.
		if (panelTable.getSelectedRow() == -1) {
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);
		} else {
			btnEdit.setEnabled(true);
			btnDelete.setEnabled(true);
		}
	}

	class DialogObserver implements InterformListener {
		/**
		 * The argument is ignored; any notification counts as a change.
		 */
		public void action(Object arg) {
			changed = true;
		}
	}

	class TableListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			refreshButtons();
		}
	}

	
	private void initComponents() {
        btnNew = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        panelTable = new PanelTable();

        setLayout(new GridBagLayout());

        btnNew.setText("Добавить");
        btnNew.setMinimumSize(new Dimension(140, 23));
        btnNew.setName("BTN_NEW");
        btnNew.setPreferredSize(new Dimension(140, 23));
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 18, 0, 10);
        add(btnNew, gridBagConstraints);

        btnEdit.setText("Редактировать");
        btnEdit.setMinimumSize(new Dimension(140, 23));
        btnEdit.setName("BTN_EDIT");
        btnEdit.setPreferredSize(new Dimension(140, 23));
        btnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(11, 18, 0, 10);
        add(btnEdit, gridBagConstraints);

        btnDelete.setText("Удалить");
        btnDelete.setMinimumSize(new Dimension(140, 23));
        btnDelete.setName("BTN_DELETE");
        btnDelete.setPreferredSize(new Dimension(140, 23));
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(11, 18, 0, 10);
        add(btnDelete, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panelTable, gridBagConstraints);
    }

    private void btnDeleteActionPerformed(ActionEvent evt) {
    	if (panelTable.getSelectedRow() == -1) {
    		return;
    	}
    	// Only a result of 1 deletes; any other value leaves the row in place.
    	int ask = SUtil.Msgbox(parent, "Строка будет удалена. Продолжать?", "Внимание", SUtil.QUESTION, new String[]{"ОК", "Отмена"});
		// 1 - нажата первая кнопка ("ОК")
		if (ask == 1){
			// Table rows hold only an ObjectForTable, so the full entity is fetched by its id
			// before it is passed to delete.
			ObjectForTable objectFT = panelTable.getObjectForTable();
			T object = dao.getById(objectFT.getId());
			dao.delete(object);
			// Reloading from the DAO instead of removing the row locally keeps the table equal to
			// what the DAO now returns.
			panelTable.setList(dao.getList());
			panelTable.refreshTable();
		}
    }

    private void btnNewActionPerformed(ActionEvent evt) {
    	// A fresh entity from the DAO is shown in the form; it is saved only if the user presses
    	// OK after changing something, so an untouched new form adds no row.
    	T object = dao.getNewObject();
    	ReflectOnForm.fillFieldsFromEntity(object, comps.getMapComponents());
    	changed = false;
    	dialog.start();
    	// Both conditions are read after dialog.start() returns; cancelling, or pressing OK
    	// without any component reporting a change, discards the form contents.
    	if (dialog.isPushOk() && changed) {
			ReflectOnForm.fillEntityFromFields(object, comps.getMapComponents());
			dao.save(object);
			panelTable.setList(dao.getList());
			panelTable.refreshTable();
    	}

    }

    private void btnEditActionPerformed(ActionEvent evt) {
    	if (panelTable.getSelectedRow() == -1) {
    		return;
    	}
    	ObjectForTable objectFT = panelTable.getObjectForTable();
		// The entity is loaded by id on each edit, so the form shows what the DAO holds rather
		// than the table's row summary.
		T object = dao.getById(objectFT.getId());
		ReflectOnForm.fillFieldsFromEntity(object, comps.getMapComponents());
		changed = false;
		dialog.start();
		if (dialog.isPushOk() && changed) {
			// Form values are written back into the same entity instance that was loaded, and that
			// instance is what save receives.
			ReflectOnForm.fillEntityFromFields(object, comps.getMapComponents());
			dao.save(object);
			panelTable.setList(dao.getList());
			panelTable.refreshTable();
		}
    }

}
