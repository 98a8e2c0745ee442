/*
 * Each test starts a Work process through ProgressController on another thread with Gui.async and
 * collects every value the controller hands its callback in a thread-safe list. One test runs the
 * work to its end and expects exactly READY. The other presses the WaitForm's cancel button and
 * expects CANCEL, no READY, and the form closed.
 */
package ru.galrivo.util.progressBar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import ru.galrivo.util.Gui;

class ProgressTest {

    /**
     * Sleeps pause ms per step for getMax() steps. When nextStep() returns false it sets stopped
     * and ends, but an interrupt ends it without setting stopped.
     */
    static class Work extends ProgressProcess {
        /**
         * Released as soon as startProcess begins, so the cancel test clicks only once the work is
         * running.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final long pause;
        volatile boolean stopped;

        Work(int max, long pause) {
            super(max);
            this.pause = pause;
        }

        @Override
        public void startProcess() {
            started.countDown();
            for (int i = 0; i < getMax(); i++) {
                try {
                    Thread.sleep(pause);
                } catch (InterruptedException e) {
                    return;
                }
                if (!nextStep()) {
                    stopped = true;
                    return;
                }
            }
        }
    }

    @Test
    void finishedWorkEndsInReady() throws Exception {
        List<Object> told = new CopyOnWriteArrayList<>();
        ProgressController controller = new ProgressController(new JFrame(), told::add);
        Gui.async(() -> {
            controller.start(new Work(3, 50));
            return null;
        });
        // Polls for up to 100 × 100 ms = 10 s until the callback has been told something; Work(3,
        // 50) needs about 150 ms.
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(ProgressController.READY), told);
    }

    @Test
    void cancelStopsTheWorkAndEndsInCancel() throws Exception {
        List<Object> told = new CopyOnWriteArrayList<>();
        ProgressController controller = new ProgressController(new JFrame(), told::add);
        Work work = new Work(1000, 20);
        Gui.async(() -> {
            controller.start(work);
            return null;
        });
        work.started.await(10, TimeUnit.SECONDS);
        WaitForm form = Gui.window(WaitForm.class);
        Gui.click(form, "Отмена");
        // Waits up to 100 × 50 ms = 5 s for the work to see the cancel and the form to close;
        // Work(1000, 20) would need about 20 s, so only a cancel ends it in time.
        for (int i = 0; i < 100 && (!work.stopped || form.isShowing()); i++) {
            Thread.sleep(50);
        }
        assertEquals(ProgressController.CANCEL, told.get(0));
        assertFalse(told.contains(ProgressController.READY));
        assertFalse(form.isShowing());
    }
}
