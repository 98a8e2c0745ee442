/*
 * Copies values in both directions between a JPA entity object and Swing form components, using
 * reflection. The components are looked up by column name. Hibernate proxies are unwrapped to the
 * real object first. Only fields declared directly on that class (not inherited) that carry
 * @Column are visited, and each is converted according to both the component's type and the
 * field's type. Reflection errors for one field are logged and the loop moves on to the next
 * field. A class without @Entity is logged and rejected with a RuntimeException. Dates travel as
 * text in the default locale DateFormat, so filling a form and reading it back use matching
 * formats.
 */
package ru.galrivo.util;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

import org.hibernate.proxy.HibernateProxy;

/**
 * Служебный класс предназначен для автоматизации некоторых операции с объектами Entity классов и полями, находящимися в форме. 
 * Класс использует рефлексию.
 * 
 *  Класс Entity и поля, на которые планируется автоматизация,
 * должны быть аннотированы. Только в этом случае они попадут в сферу рефлексии и
 * только тогда их можно найти.
 */
public class ReflectOnForm {
    /**
     * Заполнить компоненты формы данными из Entity класса
     * @param entity объект Entity
     * @param cm объект, управляющий компонентами формы
     */
    public static void fillFieldsFromEntity(Object entity, ComponentsManager cm) {
        // Delegates with the ComponentsManager's name-to-component map, so both overloads behave
        // the same.
        fillFieldsFromEntity(entity, cm.getMapComponents());
    }

    /**
     * Заполнить компоненты формы данными из Entity класса
     * @param entity объект Entity
     * @param comps словарь компонентов формы
     */
    public static void fillFieldsFromEntity(Object entity, Map<String, JComponent> comps) {
        // There is no null check here, unlike fillEntityFromFields, so entity must be non-null or
        // object.getClass() throws.
        Object object;

        if (entity instanceof HibernateProxy) {
            // getImplementation returns the initialized target, so its real class and @Column
            // fields are inspected rather than the proxy subclass.
            object = ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
        } else {
            object = entity;
        }

        Class<? extends Object> objClass = object.getClass();
        if (objClass.isAnnotationPresent(Entity.class)) {
            // getDeclaredFields skips superclass fields, so @Column fields of a mapped parent
            // class are never bound.
            Field[] fields = objClass.getDeclaredFields();
            for (Field field : fields) {
                try {
                    if (field.isAnnotationPresent(Column.class)) {
                        // разрешить доступ к закрытым и защищенным аннотированным полям
                        field.setAccessible(true);
                        // получить имя столбца в таблице БД
                        String column = field.getAnnotation(Column.class).name();

                        // A column with no matching component yields null, which fails every
                        // instanceof test below, so the field is skipped.
                        JComponent component = comps.get(column);
                        // JFormattedTextField is tested before JTextComponent because it is a
                        // subclass; reversing the order would send dates through the plain
                        // toString branch.
                        if (component instanceof JFormattedTextField) {
                            // работа с датой
                            if (field.getType() == Date.class) {
                                // A Date field bound to a formatted field must carry @Temporal,
                                // otherwise anno is null and the NullPointerException is not
                                // caught by the handlers below.
                                Temporal anno = field.getAnnotation(Temporal.class);
                                // TIMESTAMP matches neither branch, so such fields leave the
                                // component unchanged.
                                if (anno.value() == TemporalType.DATE) {
                                    if (field.get(object) != null) {
                                        DateFormat format = DateFormat.getDateInstance();
                                        Date d = (Date) field.get(object);
                                        ((JFormattedTextField) component).setValue(format.format(d));
                                    } else {
                                        ((JFormattedTextField) component).setValue("");
                                    }
                                } else if (anno.value() == TemporalType.TIME) {
                                    if (field.get(object) != null) {
                                        // SHORT time formats contain only hours and minutes,
                                        // matching what fillEntityFromFields parses back.
                                        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
                                        Date d = (Date) field.get(object);
                                        String t = format.format(d);
                                        // Pads a one-digit hour, for example "9:05" becomes
                                        // "09:05", so the text is five characters wide.
                                        if (t.length() < 5) {
                                            t = "0" + t;
                                        }
                                        ((JFormattedTextField) component).setValue(t);
                                    } else {
                                        ((JFormattedTextField) component).setValue("");
                                    }
                                }
                            }
                        } else if (component instanceof JTextComponent) {
                            // если компонент текстовый
                            if (field.get(object) != null) {
                                ((JTextComponent) component).setText(field.get(object).toString());
                            } else {
                                ((JTextComponent) component).setText("");
                            }
                        } else if (component instanceof JComboBox) {
                            // если компонент JComboBox
                            JComboBox cb = (JComboBox) component;
                            // A null value clears the selection; non-null values of types other
                            // than String or Integer leave the combo unchanged.
                            if (field.get(object) != null) {
                                if (field.getType() == String.class) {
                                    // Selects by equality with an item; a string absent from the
                                    // list only shows up if the combo is editable.
                                    cb.setSelectedItem(field.get(object));
                                } else if (field.getType() == Integer.class) {
                                    // An Integer column is treated as an item index, mirroring
                                    // fillEntityFromFields, which stores getSelectedIndex.
                                    Object getting = field.get(object);
                                    Integer index = (Integer) getting;
                                    if (index < 0) {
                                        // Negative indexes, including the -1 stored for "no
                                        // selection", clear the combo.
                                        cb.setSelectedItem(null);
                                    } else {
                                        // Selects by index when it is in range. Otherwise
                                        // setSelectedItem passes the Integer itself, which changes
                                        // the selection only if the combo is editable or contains
                                        // that Integer as an item.
                                        if (index >= 0 && index < cb.getItemCount()) {
                                            cb.setSelectedIndex(index);
                                        } else {
                                            cb.setSelectedItem(getting);
                                        }
                                    }
                                }
                            } else {
                                cb.setSelectedItem(null);
                            }
                        } // если компонент является JCheckBox
                        else if (component instanceof JCheckBox) {
                            // Only the Boolean wrapper matches; primitive boolean fields, like
                            // primitive int fields above, are ignored.
                            if (field.getType() == Boolean.class) {
                                if (field.get(object) != null) {
                                    ((JCheckBox) component).setSelected(Boolean.parseBoolean(field.get(object).toString()));
                                } else {
                                    ((JCheckBox) component).setSelected(false);
                                }
                            }
                        }
                    }
                } catch (IllegalArgumentException ex) {
                    // Logging instead of rethrowing lets the remaining fields still be filled.
                    Logger.getLogger(ReflectOnForm.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(ReflectOnForm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else {
            // A non-entity object is both logged and thrown, so callers see the failure.
            Logger.getLogger(ReflectOnForm.class.getName()).log(Level.SEVERE, "not Entity-class");
            throw new RuntimeException("not Entity-class");
        }
    }

    /**
     * Заполнить Entity класс данными из компонентов формы
     * @param entity объект Entity
     * @param comps словарь компонентов формы
     */
    public static void fillEntityFromFields(Object entity, ComponentsManager comps) {
        // Delegates with the manager's map, as fillFieldsFromEntity does.
        fillEntityFromFields(entity, comps.getMapComponents());
    }

    /**
     * Заполнить Entity класс данными из компонентов формы
     * @param entity объект Entity
     * @param comps словарь компонентов формы
     */
    public static void fillEntityFromFields(Object entity, Map<String, JComponent> comps) {
        // A null entity is silently ignored, so callers may pass an object that has not been
        // created yet.
        if (entity == null) {
            return;
        }

        Object object;

        // для прокси Hibernate получить реальный объект
        if (entity instanceof HibernateProxy) {
            // Writing into the unwrapped implementation changes the state Hibernate tracks for the
            // proxy.
            object = ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
        } else {
            object = entity;
        }

        Class<? extends Object> objClass = object.getClass();
        if (objClass.isAnnotationPresent(Entity.class)) {
            Field[] fields = objClass.getDeclaredFields();
            for (Field field : fields) {
                try {
                    if (field.isAnnotationPresent(Column.class)) {
                        // разрешить доступ к закрытым и защищенным аннотированным полям
                        field.setAccessible(true);
                        // получить имя столбца в таблице БД
                        String column = field.getAnnotation(Column.class).name();

                        // As when filling, an unmatched column gives null and no branch runs, so
                        // the field keeps its value.
                        JComponent component = comps.get(column);
                        if (component instanceof JFormattedTextField) {
                            // работа с датой
                            if (field.getType() == Date.class) {
                                Temporal anno = field.getAnnotation(Temporal.class);

                                // The value, not the text, is read; SDataTextField's verifier sets
                                // it to "" for an empty mask, which becomes null below.
                                Object fieldValue = ((JFormattedTextField) component).getValue();

                                if (anno.value() == TemporalType.DATE) {

                                    DateFormat format = DateFormat.getDateInstance();
                                    // A null value leaves the entity field unchanged, while an
                                    // empty string clears it.
                                    if (fieldValue != null) {
                                        String strDate = fieldValue.toString();
                                        if (!strDate.equals("")) {
                                            // Parses with the same default date format
                                            // fillFieldsFromEntity wrote; a mismatch throws
                                            // ParseException, which is logged, and the field keeps
                                            // its old value.
                                            field.set(object, format.parse(strDate));
                                        } else {
                                            field.set(object, null);
                                        }
                                    }

                                } else if (anno.value() == TemporalType.TIME) {
                                    // Matches the SHORT format used when filling, so a padded
                                    // "09:05" parses back.
                                    DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
                                    if (fieldValue != null) {
                                        String strTime = fieldValue.toString();
                                        if (!strTime.equals("")) {
                                            field.set(object, format.parse(fieldValue.toString()));
                                        } else {
                                            field.set(object, null);
                                        }
                                    }
                                }
                            }
                        } else if (component instanceof JTextComponent) {
                            // поля заданного текстового типа
                            if (field.getType() == String.class) {
                                // получить предельную длину поля, задаваемую в аннотации
                                Integer columnLength = field.getAnnotation(Column.class).length();
                                // Text fields always store their text, so an empty field becomes
                                // "" rather than null.
                                String txt = ((JTextComponent) component).getText();
                                // если длина поля в классе больше разрешенного в аннотации
                                // отсечь лишнее
                                if (txt.length() > columnLength && columnLength <= 255) {
                                    txt = txt.substring(0, columnLength);
                                }
                                field.set(object, txt);
                            } else if (field.getType() == Integer.class) {
                                String st = ((JTextComponent) component).getText();

                                // Empty text clears the column; text rejected by SUtil.isNum
                                // leaves the old value in place.
                                if (st.isEmpty()) {
                                    field.set(object, null);
                                } else if (SUtil.isNum(st)) {
                                    // A NumberFormatException from parseInt (for example on
                                    // overflow) is an IllegalArgumentException, so the catch below
                                    // logs it and continues.
                                    field.set(object, Integer.parseInt(st));
                                }
                            }
                        } else if (component instanceof JComboBox) {
                            // поля заданного текстового типа
                            if (field.getType() == String.class) {
                                // получить предельную длину поля, задаваемую в аннотации
                                Integer columnLength = field.getAnnotation(Column.class).length();
                                // A null selection is stored as "" rather than null.
                                Object selItem = ((JComboBox) component).getSelectedItem();
                                String txt = "";
                                if (selItem != null) {
                                    txt = selItem.toString();
                                }
                                // если длина поля в классе больше разрешенного в аннотации
                                // отсечь лишнее
                                if (txt.length() > columnLength) {
                                    txt = txt.substring(0, columnLength);
                                }
                                field.set(object, txt);
                            } else if (field.getType() == Integer.class) {
                                // -1 means nothing is selected and becomes null;
                                // fillFieldsFromEntity turns null back into no selection.
                                if (((JComboBox) component).getSelectedIndex() == -1) {
                                    field.set(object, null);
                                } else {
                                    field.set(object, ((JComboBox) component).getSelectedIndex());
                                }
                            }
                        } // если компонент является JCheckBox
                        else if (component instanceof JCheckBox) {
                            if (field.getType() == Boolean.class) {
                                // Stores a Boolean wrapper, matching the Boolean.class check
                                // above.
                                field.set(object, ((JCheckBox) component).isSelected());
                            }
                        }
                    }
                } catch (ParseException ex) {
                    // Each field's failure is logged separately, so one unparsable date does not
                    // block the other columns.
                    Logger.getLogger(ReflectOnForm.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    Logger.getLogger(ReflectOnForm.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(ReflectOnForm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else {
            // Rejects non-entity objects exactly as fillFieldsFromEntity does.
            Logger.getLogger(ReflectOnForm.class.getName()).log(Level.SEVERE, "not Entity-class");
            throw new RuntimeException("not Entity-class");
        }
    }

    /**
     * Тестовый метод
     * @param object Объект для анализа посредством рефлексии
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws ParseException 
     */
    public static void test(Object object) throws IllegalArgumentException, IllegalAccessException, ParseException {
        // Prints every @Column field of an entity to stdout. It does no proxy unwrapping and no
        // null checks, so a null column value throws from format or toString.
        Class<? extends Object> objClass = object.getClass();

        if (objClass.isAnnotationPresent(Entity.class)) {
            Field[] fields = objClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Column.class)) {
                    // разрешить доступ к закрытым и защищенным аннотированным полям
                    field.setAccessible(true);

                    // Date fields are printed twice: first formatted as the form would show them,
                    // then by toString below.
                    if (field.getType() == Date.class) {
                        Temporal anno = field.getAnnotation(Temporal.class);

                        if (anno.value() == TemporalType.DATE) {

                            DateFormat format = DateFormat.getDateInstance();
                            Date d = (Date) field.get(object);
                            System.out.println(format.format(d));

                        } else if (anno.value() == TemporalType.TIME) {
                            DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
                            Date d = (Date) field.get(object);
                            String t = format.format(d);
                            // Uses the same hour padding as fillFieldsFromEntity, for example
                            // "9:05" becomes "09:05".
                            if (t.length() < 5) {
                                t = "0" + t;
                            }
                            System.out.println(t);

                        }
                    }
                    System.out.println(field.get(object).toString());
                }
            }
        } else {
            Logger.getLogger(ReflectOnForm.class.getName()).log(Level.SEVERE, "not Entity-class");
            throw new RuntimeException("not Entity-class");
        }
    }
    
    public static void main(String[] args) throws IllegalArgumentException, IllegalAccessException, ParseException {
    }

}
