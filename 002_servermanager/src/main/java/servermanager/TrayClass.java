/*
 * Builds the main DialogForm and, where the platform supports a system tray, a tray icon with a
 * popup menu to open the dialog or exit. trayStart shows the dialog, adds the icon and hides the
 * dialog when the SERVER_TRAY option is true; trayStartInTray always ends in the tray. The
 * DialogObserver handed to the dialog decides between exiting and hiding when the dialog reports
 * back. Without tray support trayIcon stays null, and hiding is replaced by minimizing the window.
 */
package servermanager;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;

public class TrayClass {

    /**
     * Null when the system tray is unsupported; every add is guarded by the same isSupported
     * check.
     */
    private TrayIcon trayIcon;
    private final DialogForm dialog;

    public TrayClass() {
        Logger.getLogger("servermanager.ServerManager").info("before dialog = new DialogForm(new DialogObserver());");
        dialog = new DialogForm(new DialogObserver());
        Logger.getLogger("servermanager.ServerManager").info("after dialog = new DialogForm(new DialogObserver());");
        init();
    }

    private void init() {
        // Without a system tray no TrayIcon can be built; the window is minimized instead.
        if (!SystemTray.isSupported()) return;

        // Создаем образ для нашей иконки
        Image image = null;
        try {
            // If reading fails, the error is logged and image stays null.
            image = ImageIO.read(getClass().getResource("/images/server.gif"));
        } catch (IOException ex) {
            Logger.getLogger("servermanager.TrayClass").log(Level.SEVERE, null, ex);
        }
        PopupMenu popup = new PopupMenu();

        MenuItem itemExit = new MenuItem("Выход");
        // PopupListener dispatches on these names, not on the labels, so the displayed text can
        // change freely.
        itemExit.setName("itemExit");
        itemExit.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        MenuItem itemOpen = new MenuItem("Открыть интерфейс");
        itemOpen.setName("itemOpen");
        itemOpen.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));

        // Добавляем слушатели на наши менюшки
        itemExit.addActionListener(new PopupListener());
        // Each item gets its own listener instance; both share the name-based dispatch in
        // PopupListener.
        itemOpen.addActionListener(new PopupListener());

        popup.add(itemOpen);
        popup.add(itemExit);

        trayIcon = new TrayIcon(image, "Сервер базы данных", popup);

        trayIcon.setImageAutoSize(true);
        // The action event fires when the user activates the icon, typically by double-clicking
        // it.
        trayIcon.addActionListener(new TrayIconListener());
    }

    class PopupListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            String name = ((MenuItem) e.getSource()).getName();
            if (name.equals("itemExit")) {
                // dialog.serverStop runs before the JVM exits.
                dialog.serverStop();
                System.exit(0);
            } else if (name.equals("itemOpen")) {
                openDialog();
            }
        }
    }

    class TrayIconListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            openDialog();
        }
    }

    public void openDialog() {
        dialog.setVisible(true);
    }

    public void trayStart() {
        // parseBoolean treats a missing key or any text other than "true" in any case as false.
        Boolean onlyTray = Boolean.parseBoolean(ProgramOptions.getProperties().getProperty("SERVER_TRAY", "false"));
        Logger.getLogger("servermanager.ServerManager").info("before dialog.setVisible(true)");
        // The dialog is shown first in every case and only hidden after the icon is added in
        // tray-only mode.
        dialog.setVisible(true);
        Logger.getLogger("servermanager.ServerManager").info("after dialog.setVisible(true)");
        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();
            try {
                tray.add(trayIcon);
            } catch (AWTException e) {
                Logger.getLogger("servermanager.TrayClass").log(Level.SEVERE, null, e);
            }
            if (onlyTray) {
                dialog.setVisible(false);
            }
        } else if (onlyTray) {
            // Without a tray, tray-only mode falls back to a minimized window.
            dialog.setState(JFrame.ICONIFIED);
        }
    }
    
    /**
     * Same as trayStart with SERVER_TRAY taken as true.
     */
    public void trayStartInTray () {
        dialog.setVisible(true);
        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();
            try {
                tray.add(trayIcon);
            } catch (AWTException e) {
                Logger.getLogger("servermanager.TrayClass").log(Level.SEVERE, null, e);
            }
            dialog.setVisible(false);
        } else {
            dialog.setState(JFrame.ICONIFIED);
        }
    }

    class DialogObserver implements InterformListener {

        @Override
        public void action(Object o) {
            // The dialog's message must be numeric, or this throws NumberFormatException. CLOSE
            // exits; any other code hides or minimizes the dialog.
            int ans = Integer.parseInt(o.toString());
            if (ans == DialogForm.CLOSE) {
                System.exit(0);
            }
            if (SystemTray.isSupported()) {
                dialog.setVisible(false);
            } else {
                dialog.setState(JFrame.ICONIFIED);
            }
        }
    }

}
