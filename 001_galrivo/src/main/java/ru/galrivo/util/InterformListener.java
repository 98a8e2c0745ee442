package ru.galrivo.util;

/**
 * Слушатель, через который формы и процессы сообщают о событии своему наблюдателю.
 */
public interface InterformListener {

    void action(Object arg);
}
