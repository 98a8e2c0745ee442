package ru.galrivo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs blocking calls (modal dialogs) off the test thread, finds windows and
 * components, and presses buttons on the event dispatch thread as a user would.
 */
public final class Gui {

    private Gui() {
    }

    public static <T> FutureTask<T> async(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return task;
    }

    /** The showing window of the given type that appears within 10 s. */
    public static <W extends Window> W window(Class<W> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    public static <C extends Component> C find(Container root, Class<C> type, Predicate<C> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                C found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text) {
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        return b;
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static void click(Container root, String text) throws Exception {
        AbstractButton b = button(root, text);
        edt(b::doClick);
        // A modal dialog closed by the click returns to its caller only after this event.
        edt(() -> {});
    }

    /** Presses the button without waiting, for buttons that open a modal dialog. */
    public static void press(Container root, String text) {
        AbstractButton b = button(root, text);
        SwingUtilities.invokeLater(b::doClick);
    }

    public static void close(Window w) throws Exception {
        edt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }
}
