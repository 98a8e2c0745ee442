/*
 * Dialog for picking a diagnosis code from the MKB table. The constructor opens a TableManager on
 * that table and reads KOD_DIAGNOSIS and DIAGNOSIS into a ResultSet, which the inner MyModelTable
 * wraps. It then builds the UI, centres the dialog, and, if a code was passed, selects and scrolls
 * to its row. Pressing Enter in the search field runs a filtered query and swaps the new result
 * set into the same model. OK stores the selected code, or an empty string, and disposes the
 * dialog. Closing it by any route stops the TableManager.
 */
package ru.galrivo.util;

import java.awt.Point;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/*
 * A long select list. It consists any mkb diagnosis
 */
public class MKBDialog extends javax.swing.JDialog
{
	/**
	 * Opened in the constructor and stopped in formWindowClosed. Both search and preselection
	 * query through it.
	 */
	private TableManager table = null;
	private ResultSet rs = null;
	private MyModelTable myModelTable = null;
	/**
	 * Stays null unless OK is pressed, so null means the dialog was closed another way and an
	 * empty string means OK with no row selected.
	 */
	private String result;
	
	public MKBDialog(java.awt.Frame parent, boolean modal,String kd,
					DatabaseConnectorDerby db)
		throws SQLException
	{
		super(parent, modal);
//		Читаем данные из базы
		Toolkit t=Toolkit.getDefaultToolkit();
		table = new TableManager(db);
		table.setTable("MKB");
		int numberStr = -1;
		// The row to preselect is taken as the database ID minus one, so ID 15 selects row 14. An
		// unknown code gives 0 - 1 = -1, which the later check treats as no preselection, and so
		// does a null code.
		if (kd != null)
			numberStr = findKod(kd) - 1;

			// The result set and model must exist before initComponents, because initComponents
			// installs myModelTable on the table.
			rs = table.getResultSet(new String[]{"KOD_DIAGNOSIS", "DIAGNOSIS"});

			myModelTable = new MyModelTable(rs);
//		Инициализация компонентов
		initComponents();
//		Устанавливаем диалог поцентру экрана
		int width=t.getScreenSize().width;
		int height=t.getScreenSize().height;
		// getSize is the packed size from initComponents. For example, a screen 1920 wide and a
		// dialog 620 wide give x = 650.
		setLocation((width-getSize().width)/2,
						(height-getSize().height)/2);

//		Устанавливаем ширину столбцов
		tableList.getColumnModel().getColumn(0).setMaxWidth(90);
		// The code column is capped at 90 pixels and the diagnosis column at 600, the scroll
		// pane's preferred width.
		tableList.getColumnModel().getColumn(1).setMaxWidth(600);

		if (numberStr != -1)
		{
			// The index must be below the row count, or JTable throws IllegalArgumentException.
			// The viewport is moved down by row height times index, so a height of 16 and row 14
			// give y = 224.
			tableList.setRowSelectionInterval(numberStr, numberStr);
			scroll.getViewport().setViewPosition(new Point(0, tableList.getRowHeight() * numberStr));
		}
	}
/**
 * Ищет в базе данных введеный пользователем код
 * @param	String kod - введеный код диагноза
 * @return	int number - ID в бд, 0 если код не найден
 */
	private int findKod(String kod)throws SQLException
	{
		// Looks up the ID of the row whose KOD_DIAGNOSIS equals the code exactly. A null answer is
		// turned into 0 and any other answer is parsed from its text.
		Object[] ob = table.getRecord(new String[] {"ID"} , new String[] {"KOD_DIAGNOSIS"} , new Object[] {kod});
		if (ob == null)
		{
			return 0;
		}
		else
		{
			return Integer.valueOf(ob[0].toString());
		}
	}
	/********************************************************************************************************************
* ИНициализация компонентов
*******************************************************************************************************************/
private void initComponents()
{
	java.awt.GridBagConstraints gridBagConstraints;

	scroll = new javax.swing.JScrollPane();
	tableList = new javax.swing.JTable();
	jLabel1 = new javax.swing.JLabel();
	txtSearch = new javax.swing.JTextField();
	btnOK = new javax.swing.JButton();

	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	// With DISPOSE_ON_CLOSE, windowClosed fires both for the close button and for dispose() in the
	// OK handler, so table.stop runs on either path.
	addWindowListener(new java.awt.event.WindowAdapter()
	{
		@Override
		public void windowClosed(java.awt.event.WindowEvent evt)
		{
			formWindowClosed(evt);
		}
	});
	getContentPane().setLayout(new java.awt.GridBagLayout());

	scroll.setPreferredSize(new java.awt.Dimension(600, 402));

	tableList.setModel(myModelTable);
	tableList.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	tableList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	tableList.getTableHeader().setReorderingAllowed(false);
	scroll.setViewportView(tableList);

	// Grid rows: 0 holds the label, 1 the search field, 2 the table across three columns, and 4
	// the OK button in column 2.
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
	getContentPane().add(scroll, gridBagConstraints);

	jLabel1.setText("Введите строку для поиска");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(8, 5, 8, 5);
	getContentPane().add(jLabel1, gridBagConstraints);

	txtSearch.setMinimumSize(new java.awt.Dimension(80, 20));
	txtSearch.setPreferredSize(new java.awt.Dimension(200, 20));
	// A JTextField fires this on Enter. A failed query is logged and the table keeps its previous
	// rows.
	txtSearch.addActionListener(new java.awt.event.ActionListener()
	{

		@Override
		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			try
			{
				txtSearchActionPerformed(evt);
			}
			catch (SQLException ex)
			{
				Logger.getLogger(MKBDialog.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	});
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
	getContentPane().add(txtSearch, gridBagConstraints);

	btnOK.setText("ОК");
	btnOK.setMaximumSize(new java.awt.Dimension(80, 23));
	btnOK.setMinimumSize(new java.awt.Dimension(80, 23));
	btnOK.setPreferredSize(new java.awt.Dimension(80, 23));
	btnOK.addActionListener(new java.awt.event.ActionListener()
	{
		@Override
		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			btnOKActionPerformed(evt);
		}
	});
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 2;
	gridBagConstraints.gridy = 4;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
	gridBagConstraints.insets = new java.awt.Insets(7, 10, 10, 10);
	getContentPane().add(btnOK, gridBagConstraints);

	// Packing here gives the dialog its size before the constructor centres it.
	pack();
}
/**
 * Делает запрос в базу данных по нажатию Enter в поле поиска
 */
	private void txtSearchActionPerformed(java.awt.event.ActionEvent evt) throws SQLException
	{
		// Экранируем кавычки, чтобы ввод не менял текст запроса
		String searchText = txtSearch.getText().replace("'", "''");
		// The code matches case-sensitively, while the diagnosis is upper-cased on both sides. For
		// "j45" the condition is KOD_DIAGNOSIS LIKE '%j45%' OR UCASE(DIAGNOSIS) LIKE
		// UCASE('%j45%'). Empty text gives '%%', which matches any non-null value.
		String stWhere = "KOD_DIAGNOSIS LIKE '%" + searchText + "%' OR " +
						"UCASE(DIAGNOSIS) LIKE UCASE('%" + searchText + "%')";
		rs = table.getResultSet(new String[] {"KOD_DIAGNOSIS", "DIAGNOSIS"} , stWhere);
		// The model now reads from the new result set, with nothing selected, and the view is
		// scrolled back to the top.
		myModelTable.setRS(rs);
		tableList.repaint();
		scroll.setViewportView(tableList);
		// After a search the view returns to the top, since the old scroll offset may lie past the
		// end of a shorter list.
		scroll.getViewport().setViewPosition(new Point(0, 0));
	}
/**
 * Присваиваем полю result значение выбранного диагноза и выходим из окна
 */
	private void btnOKActionPerformed(java.awt.event.ActionEvent evt)
	{
		// getSelectedRow is a view index, which equals the model index because there is no sorter.
		// The first column, the code, is cast to String.
		if (tableList.getSelectedRow() != -1)
				setResult((String) myModelTable.getValue(tableList.getSelectedRow()));
		else
			setResult("");
		dispose();
	}
	/********************************************************************************************************************
* событие закрытия диаогового окна
* @param evt
*******************************************************************************************************************/
private void formWindowClosed(java.awt.event.WindowEvent evt)
{
	// Releases the TableManager once the dialog is gone.
	table.stop();
}
/********************************************************************************************************************
* Устанавливает результат выбора
* @param String res
*******************************************************************************************************************/
private void setResult(String res)
{
	result = res;
}
/********************************************************************************************************************
* Получить рузельта выбора
*******************************************************************************************************************/
	public String getResult()
	{
		return result;
	}
	/********************************************************************************************************************
* тестим
* @param   String args[]
*******************************************************************************************************************/
	public static void main(String args[])
	{
		java.awt.EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}

//	Класс для формирования модели таблиц
	// поиск диагнозов
class MyModelTable extends AbstractTableModel
{
	/**
	 * absolute and last need a scrollable result set. On a forward-only one they throw
	 * SQLException, which is caught, logged, and answered with null or 0.
	 */
	ResultSet rs = null;

	public MyModelTable(ResultSet resset)
	{
		rs = resset;
	}

	public void setRS(ResultSet resset)
	{
		rs = resset;
		// The table then drops its selection, which pointed into the old result set.
		fireTableDataChanged();
	}

	@Override
	public Object getValueAt(int r, int c)
	{
		try
		{
			// The table's zero-based indices become JDBC's one-based ones: row 0, column 1 reads
			// absolute(1), getObject(2). Each read moves the cursor itself, so it does not matter
			// where earlier calls left it.
			rs.absolute(r + 1);
			return rs.getObject(c + 1);
		}
		catch (Exception e)
		{
			Logger.getLogger(MKBDialog.class.getName()).log(Level.SEVERE, null, e);
		}
		return null;
	}

	public Object getValue(int r)
	{
		try
		{
			rs.absolute(r + 1);
			// Always reads column 1, KOD_DIAGNOSIS, whatever column is shown.
			return rs.getObject(1);
		}
		catch (Exception e)
		{
			Logger.getLogger(MKBDialog.class.getName()).log(Level.SEVERE, null, e);
		}
		return null;
	}

	@Override
	public int getColumnCount()
	{
		// Fixed at 2 to match the two columns named in both queries.
		return 2;
	}

	@Override
	public int getRowCount()
	{
		try
		{
			rs.last();
			// After last(), the row number is the count, for example 250 for 250 rows. On an empty
			// set getRow returns 0.
			return rs.getRow();
		}
		catch (Exception e)
		{
			Logger.getLogger(MKBDialog.class.getName()).log(Level.SEVERE, null, e);
		}
		return 0;
	}

	@Override
	public String getColumnName(int column)
	{
		// Any index other than 0 gets the diagnosis header.
		if (column == 0)
		{
			return "Код диагноза";
		}
		else
		{
			return "Заболевание";
		}
	}
}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane scroll;
    /**
     * Created in initComponents and used afterwards by the constructor and the handlers, so they
     * are null until initComponents runs.
     */
    private javax.swing.JTable tableList;
    private javax.swing.JTextField txtSearch;
// End of variables declaration//GEN-END:variables
}
