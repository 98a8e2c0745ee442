/*
 * Runs a ProgressProcess on a background thread while a modal WaitForm shows its progress, and
 * turns the process's notifications into READY or CANCEL for the caller's observer. start
 * registers a ProgressObserver on the process, sizes the bar and shows the form; the worker thread
 * starts only once the form is shown. The form's cancel button reaches WaitFormObserver, which
 * cancels the process.
 */
package ru.galrivo.util.progressBar;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;

public class ProgressController {

    public static final int READY = 1;
    public static final int CANCEL = 2;
    private InterformListener observer;
    private WaitForm waitForm;
    private ProgressProcess waitingProcess;

    public ProgressController(JFrame parent, InterformListener observer) {
        this.observer = observer;
        waitForm = new WaitForm(parent, new WaitFormObserver());
    }

    /**
     * WaitForm is a modal dialog, so setVisible blocks the calling thread until the form is
     * disposed.
     */
    public void start(ProgressProcess waitingProcess) {
        this.waitingProcess = waitingProcess;
        waitingProcess.setObserver(new ProgressObserver());
        waitForm.setMax(waitingProcess.getMax());
        final Thread tt = new Thread(new Process());
        // The work starts once the form is shown, so that its end always finds the form to close
        waitForm.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Removing the listener keeps a later re-show from starting the same thread a
                // second time, which would throw IllegalThreadStateException.
                waitForm.removeComponentListener(this);
                tt.start();
            }
        });
        waitForm.setVisible(true);
    }

    public void setButtonEnabled(boolean value) {
        waitForm.setButtonEnabled(value);
    }

    class Process implements Runnable {

        public void run() {
            waitingProcess.startProcess();
        }
    }

    // null means the process has finished, -1 that it was cancelled, any other value is the current step
    class ProgressObserver implements InterformListener {

        public void action(Object arg) {
            if (arg==null) {
                waitForm.dispose();
                observer.action(READY);
            } else {
                // Any non-null argument must be an Integer, or the cast throws ClassCastException.
                int i = (Integer)arg;
                if (i==-1) {
                    waitForm.dispose();
                    observer.action(CANCEL);
                } else {
                    waitForm.updateBar(i);
                }
            }
        }
    }

    class WaitFormObserver implements InterformListener {

        public void action(Object arg) {
            // Cancels the process and reports CANCEL straight away; the form is not disposed here.
            waitingProcess.cancel();
            observer.action(CANCEL);
        }
    }

    /**
     * Closes the form from outside and reports CANCEL to the observer.
     */
    public void closeWaitForm(){
        waitForm.dispose();
        observer.action(CANCEL);
    }
}
