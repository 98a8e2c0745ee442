/*
 * Checks what SUtil.Msgbox and SOptionPane.msgbox return. Each modal box is shown on a helper
 * thread, then a button is clicked or the window closed from the test thread, and the future is
 * read with a 10 s limit.
 */
package ru.galrivo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MessageBoxTest {

    @Test
    void resultIsTheIndexOfTheClickedLabel() throws Exception {
        FutureTask<Integer> answer = Gui.async(() -> SUtil.Msgbox("Удалить?", "Внимание", SUtil.QUESTION, new String[]{"Да", "Нет", "Отмена"}));
        Gui.click(Gui.window(MsgboxExt.class), "Нет");
        // Results count from 1 in label order, so Нет, the second label, gives 2.
        assertEquals(2, answer.get(10, TimeUnit.SECONDS));

        answer = Gui.async(() -> SUtil.Msgbox("Четыре", new String[]{"1-я", "2-я", "3-я", "4-я"}));
        Gui.click(Gui.window(MsgboxExt.class), "4-я");
        assertEquals(4, answer.get(10, TimeUnit.SECONDS));
    }

    @Test
    void closedWithoutAButtonGivesZero() throws Exception {
        FutureTask<Integer> answer = Gui.async(() -> SUtil.Msgbox("Сообщение", SUtil.ALARM));
        Gui.close(Gui.window(MsgboxExt.class));
        // Closing the window with no button pressed gives 0.
        assertEquals(0, answer.get(10, TimeUnit.SECONDS));
    }

    @Test
    void optionPaneMessageReturnsAfterOk() throws Exception {
        FutureTask<Boolean> shown = Gui.async(() -> {
            SOptionPane.msgbox("Готово", "Итог");
            return true;
        });
        MsgboxExt box = Gui.window(MsgboxExt.class);
        assertEquals("Итог", box.getTitle());
        // msgbox returns only after its box is closed, which completes the future with true.
        Gui.close(box);
        assertEquals(true, shown.get(10, TimeUnit.SECONDS));
    }
}
