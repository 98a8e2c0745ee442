/*
 * Collects every named Swing component found anywhere under a container into one map keyed by
 * component name, then works through that map. It fills combo boxes from a FillerListModel,
 * attaches listeners that report any edit to a single InterformListener, wires date buttons, and
 * reads or writes component values as text. The map is built once in the constructor, so children
 * added to the container later are never seen. Unknown names give null, and the typed getters
 * throw ClassCastException when the stored component has another type.
 */
package ru.galrivo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import ru.galrivo.ForRecord.BasicClasses.FillerListModel;

/**
 * Класс, предназначенный для управления графическими компонентами:
 * <ul>
 * <li>хранит и извлекает поименованные поля графического интерфейса;
 * <li>диспечеризирует обработку событий сигнализаторами.
 * </ul> 
 * При инициализации получает контейнер с графическими компонентами
 * и распределяет их по таблицам. Это позволяет обращаться к полям по их имени. 
 * Здесь реализован функционал, предназначенный для реагирования на изменение данных в графическом
 * интерфейсе - установшика слушателей событий.
 * При вызове любого метода для извлечения поля из таблицы программист сам указывает поименованный
 * тип стандартного компонента, относящийся к изучаемому полю (произведет приведение типов).
 */
public class ComponentsManager {
	/**хранилище графических компонентов*/
	private Map<String, JComponent> mapComps;
	
	public ComponentsManager(Container panel) {
		mapComps = getComponents(panel);
	}
	
	/**
	 * Returns the live map, so a caller's changes affect every later lookup and listener here.
	 */
	public Map<String, JComponent> getMapComponents() {return mapComps;}
	
	public void fillComboBoxModel(FillerListModel models) {
		Set<String> compNames = mapComps.keySet();
		for(String fieldName : compNames) {
			JComponent txtComp = mapComps.get(fieldName);
			// Only combo boxes whose component name is also a model name in models are refilled;
			// all others keep their items.
			if(txtComp != null && txtComp instanceof JComboBox) {
				JComboBox<String> cmb = (JComboBox<String>)txtComp;
				if(models.isHas(fieldName))
					fillComboBox(cmb, models.getModel(fieldName));
			}
		}
	}
	
	private void fillComboBox(JComboBox<String> component, List<String> model) {
		// Clearing first keeps a repeated fill from duplicating items. The resulting selection
		// events reach any ItListener already attached, so fill before fillListeners if setup
		// should not notify the observer.
		component.removeAllItems();
		for(String item : model)
			component.addItem(item);
	}
	
	/**Диспетчеризация */
	public void fillListeners(InterformListener observer) {
		// Each call attaches new listeners, so calling it twice makes every edit notify the
		// observer twice.
		Set<String> compNames = mapComps.keySet();
		for(String name : compNames) {
			JComponent component = mapComps.get(name);
			// JTextComponent is tested first, so text fields, text areas and formatted fields all
			// get a key listener; labels, buttons, lists and other types get none.
			if(component instanceof JTextComponent)
				((JTextComponent)component).addKeyListener(new KeListener(observer));
			else if(component instanceof JComboBox)
				((JComboBox<?>)component).addItemListener(new ItListener(observer));
			else if(component instanceof JCheckBox)
				((JCheckBox)component).addItemListener(new ItListener(observer));
			else if(component instanceof JRadioButton)
				((JRadioButton)component).addItemListener(new ItListener(observer));
		}
	}
	
	/**Избавляется от вложенных панелей, извлекает из них поименованные компоненты. */
	private Map<String, JComponent> getComponents(Container panel) {
		Map<String, JComponent> mapComponents = new HashMap<>();
		Set<Container> panelSet = new HashSet<>();
		panelSet.add(panel);
		// Repeats until a pass adds nothing new. Every Swing component is itself a Container, so
		// the set ends up holding every descendant, not only panels.
		while(getAllEnclosurePanel(panelSet))
			;
		Iterator<Container> it = panelSet.iterator();
		while(it.hasNext()) {
			Component[] components = null;
			Container container = it.next();
			// A JMenu keeps its items in its popup, so getMenuComponents is needed to reach them.
			if(container instanceof JMenu) 
				components = ((JMenu)container).getMenuComponents();
			else
				components = container.getComponents();
			for(int i = 0; i < components.length; i++) {
				// Unnamed and plain AWT components are skipped. When two components share a name,
				// the one visited later overwrites the other, and HashSet order decides which one
				// that is.
				if(components[i] instanceof JComponent &&  components[i].getName()!=null) {
					mapComponents.put(components[i].getName(), (JComponent)components[i]);
				}
			}
		}
		return mapComponents;
	}
	
	/**Извлекает все контейнеры из первого.*/
	private boolean getAllEnclosurePanel(Set<Container> setPanels) {
		Set<Container> enclPanels = new HashSet<>();
		for(Container panel : setPanels) {
			Set<Container> subPanels = getAllPanelsFromOne(panel);
			if(subPanels != null)
				enclPanels.addAll(subPanels);
		}
		boolean res = false;
		for(Container enclPanel : enclPanels) {
			// add returns false for containers already present, so res is true only when this pass
			// found something new. Example: root holds panel A, which holds field F. Pass one adds
			// A, pass two adds F, and pass three adds nothing and returns false.
			if(setPanels.add(enclPanel))
				res = true;
		}
		return res;
	}
	
	/**Извлекает все контейнеры из первого.*/
	private Set<Container> getAllPanelsFromOne(Container panel) {
		Set<Container> panels = new HashSet<>();
		boolean res = false;
		Component[] arr = panel.getComponents();
		for(int i = 0; i < arr.length; i++) {
			if(arr[i] instanceof Container) {
				res = true;
				panels.add((Container)arr[i]);
			}
		}
		// Returns null rather than an empty set when there are no children; the caller checks for
		// that.
		if(res)
			return panels;
		else
			return null;
	}
	
	/**Прикрепление слушателей к кнопкам*/
	public void commitBtnWithListener(String btnName, ActionListener listener) {
		// A missing name makes this a silent no-op; a name bound to a non-button throws
		// ClassCastException.
		JButton btn = (JButton)mapComps.get(btnName);
		if(btn != null)
			btn.addActionListener(listener);
	}
	
	/**Прикрепление слушателей к кнопкам соответствующих полям типа дата*/
	public void commitDateField(String fieldName, String btnName) {
		JButton btn = (JButton)mapComps.get(btnName);
		if(btn != null)
			btn.addActionListener(new BtnListener(fieldName));
	}
	
	/**Прикрепление слушателей к кнопкам соответствующих полям типа дата*/
	public void commitDateField(String fieldName, String btnName, InterformListener observer) {
		JButton btn = (JButton)mapComps.get(btnName);
		if(btn != null)
			btn.addActionListener(new BtnListenerWithObserver(fieldName, observer));
	}
	
	
	/**
	 * Fills the named SDataTextField through SUtil.setDateFromCalendarInField, looking the field
	 * up in this manager's map on each click.
	 */
	class BtnListener implements ActionListener {
		
		private String fieldName;
		
		public BtnListener(String fieldName) {
			this.fieldName = fieldName;
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			SDataTextField field = (SDataTextField)mapComps.get(fieldName);
			if(field != null)
				SUtil.setDateFromCalendarInField(field);
		}
	}
	
	class BtnListenerWithObserver implements ActionListener {
		
		private String fieldName;
		private InterformListener observer;
		
		public BtnListenerWithObserver(String fieldName, InterformListener observer) {
			this.observer = observer;
			this.fieldName = fieldName;
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			SDataTextField field = (SDataTextField)mapComps.get(fieldName);
			// The observer is told only after the field is filled, and not at all when the name is
			// unknown.
			if(field != null) {
				SUtil.setDateFromCalendarInField(field);
				observer.action(null);
			}
		}
	}
	
	class KeListener extends KeyAdapter {
		private InterformListener observer;
		
		public KeListener(InterformListener obs) {
			observer = obs;
		}
		
		/**
		 * Both keyTyped and keyReleased notify, so typing one character usually calls action
		 * twice, while keys with no typed character, such as arrows, call it once on release.
		 */
		public void keyTyped(KeyEvent event) {
			observer.action(null);
		}
		
		public void keyReleased(KeyEvent event) {
			observer.action(null);
		}
	}
	
	class ChanListener implements ChangeListener {
			
		private InterformListener observer;
		
		public ChanListener(InterformListener obs) {
			observer = obs;
		}
	
		@Override
		public void stateChanged(ChangeEvent event) {
			observer.action(null);
		}
	}
	
	class ItListener implements ItemListener {
		private InterformListener observer;
		
		public ItListener(InterformListener obs) {
			observer = obs;
		}
		
		@Override
		public void itemStateChanged(ItemEvent event) {
			// Fires on both deselection and selection, so moving a combo box or a grouped radio
			// button to another choice usually calls action twice.
			observer.action(null);
		}
	}
	
	/**
	 * Returns null for an unknown key or an unlisted component type, and "" for a formatted field
	 * with no value or a combo box with no selection.
	 */
	public String getTextFromComponent(String key) {
		String result = null;
		JComponent component = mapComps.get(key);
		// JFormattedTextField is a JTextComponent, so it must be tested first; its committed value
		// is used, not the text still being typed.
		if (component instanceof JFormattedTextField) {
			JFormattedTextField textField = (JFormattedTextField) component;
			if (textField.getValue() == null) {
				return "";
			}
			result = textField.getValue().toString();
		} else if (component instanceof JTextComponent) {
			JTextComponent textField = (JTextComponent) component;
			result =textField.getText();
		} else if (component instanceof JComboBox) {
			JComboBox comboBox = (JComboBox) component;
			if (comboBox.getSelectedItem() == null) {
				result = "";
			} else {
				result = comboBox.getSelectedItem().toString();
			}
		} else if (component instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox) component;
			// Check boxes and radio buttons give "true" or "false".
			result = Boolean.toString(checkBox.isSelected());
		} else if (component instanceof SDataTextFieldWithButton) { 
			SDataTextFieldWithButton panelDate = (SDataTextFieldWithButton) component;
			result = panelDate.getStringValue();
		} else if (component instanceof JRadioButton) {
			JRadioButton radioButton = (JRadioButton) component;
			result = Boolean.toString(radioButton.isSelected());
		}
		return result;
	}
	
	public void setTextToComponent(String key, String text) {
		JComponent component = mapComps.get(key);
		// Unknown keys are ignored. The String itself becomes the formatted field's value and is
		// not parsed by its formatter.
		if (component instanceof JFormattedTextField) {
			JFormattedTextField textField = (JFormattedTextField) component;
			textField.setValue(text);
		} else if (component instanceof JTextComponent) {
			JTextComponent textField = (JTextComponent) component;
			textField.setText(text);
		} else if (component instanceof JLabel) {
			JLabel label = (JLabel) component;
			label.setText(text);
		} else if (component instanceof SDataTextFieldWithButton) {
			SDataTextFieldWithButton panelDate = (SDataTextFieldWithButton) component;
			panelDate.setValue(text);
		} else if (component instanceof JComboBox) {
			JComboBox comboBox = (JComboBox) component;
			// For a non-editable combo box, text that is not among its items leaves the selection
			// unchanged.
			comboBox.setSelectedItem(text);
		} else if (component instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox) component;
			// Only "true", in any letter case, selects; null or any other text clears the box.
			checkBox.setSelected(Boolean.parseBoolean(text));
		} else if (component instanceof JRadioButton) {
			JRadioButton radioButton = (JRadioButton) component;
			radioButton.setSelected(Boolean.parseBoolean(text));
		}
	}
	
	/**Извлечение поименованных компонентов*/
	public JFormattedTextField getFormattedTextField(String key) {return (JFormattedTextField)mapComps.get(key);}
	/**
	 * Each getter casts whatever is stored under the key; a missing key gives null, which passes
	 * the cast.
	 */
	public SDataTextFieldWithButton getDataTextFieldWithButton(String key) {return (SDataTextFieldWithButton)mapComps.get(key);}
	public JTextField getTextField(String key) {return (JTextField)mapComps.get(key);}
	public JComponent getComponent(String key) {return mapComps.get(key);}
	public SKodDTextField getKodDTextField(String key) {return (SKodDTextField)mapComps.get(key);}
	public JTextArea getTextArea(String key) {return (JTextArea)mapComps.get(key);}
	public JRadioButton getRadioButton(String key) {return (JRadioButton)mapComps.get(key);}
	public JComboBox getComboBox(String key) {return (JComboBox)mapComps.get(key);}
	public JCheckBox getCheckBox(String key) {return (JCheckBox)mapComps.get(key);}
	public JButton getButton(String key) {return (JButton)mapComps.get(key);}
	public JLabel getLabel(String key) {return (JLabel)mapComps.get(key);}
	public JList getJList(String key) {return (JList)mapComps.get(key);}
}
