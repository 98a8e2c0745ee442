package ru.galrivo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.text.JTextComponent;

import ru.galrivo.ForRecord.BasicClasses.FieldNotFoundException;
import ru.galrivo.ForRecord.BasicClasses.FillerListModel;
import ru.galrivo.ForRecord.BasicClasses.Record;

/**
 * Static helpers that copy values between a Record and Swing components keyed by component name,
 * and attach listeners to those components.
 */
public class FormUtil
{

/***********************************************************************************************************************
* Заполняет поля рекорда из полей ввода.
* 
* @param  Record rec - рекорд в котором собираем поля
* @param  Map<String,JComponent> map - мапа с полями ввода
* @return void
**********************************************************************************************************************/
public static void fillRecordFromFields(Record rec,Map<String,JComponent> map)
	{ 
	// Only the record's own fields are copied. Map entries with no matching field are ignored, and
	// a field with no component keeps its value.
	List<String> fields = rec.getFields();
	for (String fieldName : fields)
		{
		JComponent component=map.get(fieldName);
		try
			{
			if (component!=null) {
				// JFormattedTextField must be tested before JTextComponent because it is a
				// subclass. Swapping the branches would store the raw text instead of the parsed
				// value.
				if (component instanceof JFormattedTextField)
					{// Дата - значение Date 
					// Only DATE and TIME fields take the formatted value. For any other type a
					// formatted field is skipped and the record value is left as is.
					if (rec.getFieldType(fieldName)==Types.DATE ||
						rec.getFieldType(fieldName)==Types.TIME )
						rec.setValue(fieldName,
									 ((JFormattedTextField) component).getValue());
					} 
				else if (component instanceof JTextComponent)
					{
					rec.setValue(fieldName,
								 ((JTextComponent) component).getText());
					} 
				else if (component instanceof JComboBox)
					{
					// For INTEGER fields the selected item is stored only when the record has a model
					// for the field. Otherwise the value is untouched and only a console message is
					// printed.
					if (rec.getFieldType(fieldName)==Types.INTEGER)
						{
						if (rec.isHasModel(fieldName))
							rec.setValue(fieldName,
										 ((JComboBox) component).getSelectedItem());
						else
							System.out.println("Модели для поля "+fieldName+" нет");
						} 
					else
						{
						rec.setValue(fieldName,
									 ((JComboBox) component).getSelectedItem());
						} 
					} 
				else if (component instanceof JCheckBox)
					{
					// A check box is stored as the integer 1 or 0.
					if (((JCheckBox) component).isSelected())
						{
						rec.setValue(fieldName,
									 1);
						} 
					else
						{
						rec.setValue(fieldName,
									 0);
						} 
					} 
				} 
			} catch (FieldNotFoundException ex)
			{
			// A missing field is logged and the loop goes on, so one bad name does not stop the
			// other fields.
			Logger.getLogger(FormUtil.class.getName()).
				log(Level.SEVERE,
					null,
					ex);
			} 
		} 
	} 
/***********************************************************************************************************************
* Заполняет поля ввода из значений рекорда.
* 
* @param  Record rec - рекорд из которого берем поля
* @param  Map<String,JComponent> map - мапа с полями ввода
* @return void
**********************************************************************************************************************/
public static void fillFieldsFromRecord(Record rec,Map<String,JComponent> map)
	{
	
	List<String> fields = rec.getFields();
	for (String fieldName : fields)
		{
		JComponent component=map.get(fieldName);
		try
			{
			if (component!=null) {
				// Same subclass order as in fillRecordFromFields.
				if (component instanceof JFormattedTextField)
					{
					if (rec.getFieldType(fieldName)==Types.DATE ||
						rec.getFieldType(fieldName)==Types.TIME)
						((JFormattedTextField) component).setValue(rec.getValueString(
														   fieldName));
					} 
				else if (component instanceof JTextComponent)
					{
					((JTextComponent) component).setText(rec.getValueString(
														fieldName));
					} 
				else if (component instanceof JComboBox)
					{// Выбор комбона зависит от модели комбона (у нас может быть указан любой элемент модели а может быть номер эл-та)
					// For INTEGER fields the stored integer is used as an item index, so it must be
					// within the combo's item count.
					if (rec.getFieldType(fieldName)==Types.INTEGER)
						{
						if (rec.isHasModel(fieldName))
							{// Модель для поля есть, выбираем элемент по номеру
							((JComboBox) component).setSelectedIndex(rec.getValueInt(
										  fieldName));
							} 
						else
							{
							System.out.println("Модели для поля "+fieldName+" нет");
							} 
						} 
					else
						{// Выбираем элемент по значению
						((JComboBox) component).setSelectedItem(rec.getValueString(
										fieldName));
						} 
					} 
				else if (component instanceof JCheckBox)
					{
					// Any non-zero value checks the box.
					if (rec.getValueInt(fieldName)==0)
						{
						((JCheckBox) component).setSelected(false);
						} 
					else
						{
						((JCheckBox) component).setSelected(true);
						} 
					} 
				} 
			} catch (FieldNotFoundException ex)
			{
			Logger.getLogger(FormUtil.class.getName()).log(Level.SEVERE,
														   null,
														   ex);
			} 
		
		} 
	
	} 
/***********************************************************************************************************************
* Заполняет компоненты комбо бокса моделью значений для каждого поля.
* 
* @param  FillerListModel models - множество моделей для каждого поля
* @param  Map<String,JComponent> map - список полей ввода, содержащих комбобоксы
* @return void
**********************************************************************************************************************/
public static void fillComboBoxModel(FillerListModel models,Map<String,JComponent> map)
	{
	// Every named component is visited. Only combo boxes that have a model under the same name are
	// refilled; the others keep their items.
	Set<String> compNames = map.keySet();
	// Обходим все комбобоксы
	for (String fieldName : compNames)
		{
		JComponent txtComp=map.get(fieldName);
		if (txtComp!=null)
			if (txtComp instanceof JComboBox)
				if (models.isHas(fieldName))
					fillComboBox((JComboBox) txtComp,
								 models.getModel(fieldName));
		} 
	} 
/***********************************************************************************************************************
* Заполняет компонент комбобокс моделью значений.
* 
* @param  JComboBox component - комбобокс моделью которого заполняем
* @param  List<String> model - список значений
* @return void
**********************************************************************************************************************/
private static void fillComboBox(JComboBox component,List<String> model)
	{
	// Existing items are dropped first so repeated calls do not pile up entries. If listeners are
	// already attached, refilling can fire item events.
	component.removeAllItems();
	for (String item : model)
		component.addItem(item);
	} 
/***********************************************************************************************************************
* Привязываем к полям ввода слушатель на измнение.
* 
* @param  Map<String,JComponent> mapComponents - мапа полей ввода
* @param  InterformListener observer - слушатель формы
* @return void
**********************************************************************************************************************/
public static void fillListeners(Map<String,JComponent> mapComponents,InterformListener observer)
	{
	// Each call adds new listeners, so calling it twice on one map notifies the observer twice per
	// change. Null entries and other component types are skipped.
	Set<String> compNames = mapComponents.keySet();
	for (String name : compNames)
		{
		JComponent component=mapComponents.get(name);
		// Text components report only typed keys. Text set from code does not reach the observer.
		if (component instanceof JTextComponent)
			{
			((JTextComponent) component).addKeyListener(new KListener(observer));
			} 
		else if (component instanceof JComboBox)
			{
			((JComboBox) component).addItemListener(new IListener(observer));
			} 
		else if (component instanceof JCheckBox)
			{
			((JCheckBox) component).addChangeListener(new ChListener(observer));
			} 
		} 
	} 
/***********************************************************************************************************************
* Возвращает все поля ввода со всех вложенных панелей. 
**********************************************************************************************************************/
public static Map<String,JComponent> getComponents(Container panel)
	{
	// Keys are component names. Unnamed components are left out, and when two share a name only
	// one is kept, depending on set iteration order.
	Map<String,JComponent> mapComponents=new HashMap<String,JComponent>();
	Set<Container> panelSet=new HashSet();
	panelSet.add(panel);
	// Repeats until a pass adds no new container. It ends because the set only grows and the
	// component tree is finite. Every JComponent is a Container, so leaf fields join the set too.
	while (getAllEnclosurePanel(panelSet))
		{
		}
	Iterator<Container> it=panelSet.iterator();
	while (it.hasNext())
		{
		Component[] components=null;
		Container container=it.next();
		// Items of a JMenu are read through getMenuComponents rather than getComponents.
		if (container instanceof JMenu)
			components=((JMenu) container).getMenuComponents();
		else
			components=container.getComponents();
		for (int i=0; i<components.length; i++)
			{
			if (components[i] instanceof JComponent &&
				components[i].getName()!=null)
				{
				// The root container itself is never put in the map, only its descendants.
				mapComponents.put(components[i].getName(),
								  (JComponent) components[i]);
				} 
			} 
		} 
	return mapComponents;
	} 
/***********************************************************************************************************************
* Добавляет в набор панели следующего уровня вложенности; возвращает true, если добавлена новая панель. 
**********************************************************************************************************************/
private static boolean getAllEnclosurePanel(Set<Container> setPanels)
	{
	// Children are gathered first and added afterwards, so setPanels is not changed while it is
	// being iterated.
	Set<Container> enclPanels=new HashSet();
	for (Iterator it=setPanels.iterator(); it.hasNext();)
		{
		Set<Container> subPanels=getAllPanelsFromOne((Container) it.next());
		if (subPanels!=null)
			enclPanels.addAll(subPanels);
		} 
	boolean res=false;
	for (Iterator it=enclPanels.iterator(); it.hasNext();)
		{
		if (setPanels.add((Container) it.next()))
			res=true;
		} 
	return res;
	} 
/***********************************************************************************************************************
* Возвращает вложенные панели из заданной панели. 
**********************************************************************************************************************/
private static Set<Container> getAllPanelsFromOne(Container panel)
	{
	Set<Container> panels=new HashSet();
	boolean res=false;
	Component[] arr=panel.getComponents();
	for (int i=0; i<arr.length; i++)
		if (arr[i] instanceof Container)
			{
			res=true;
			panels.add((Container) arr[i]);
			} 
	// Returns null rather than an empty set when there are no container children; the caller
	// checks for this.
	if (res)
		return panels;
	else
		return null;
	} 
/***********************************************************************************************************************
* Добавляем слушатель к кнопке.
**********************************************************************************************************************/
public static void commitBtnWithListener(String btnName,ActionListener listener,
										 Map<String,JComponent> map)
	{
	// The named entry must be a JButton or the cast throws ClassCastException. A missing name does
	// nothing.
	JButton btn=(JButton) map.get(btnName);
	if (btn!=null)
		btn.addActionListener(listener);
	} 
/***********************************************************************************************************************
* Привязывает к кнопке слушатель для поля даты.
**********************************************************************************************************************/
public static void commitDateField(String fieldName,String btnName,
								   Map<String,JComponent> map)
	{
	// Same cast rule as commitBtnWithListener.
	JButton btn=(JButton) map.get(btnName);
	if (btn!=null)
		btn.addActionListener(new BTNListener(fieldName,map));
	} 
}
