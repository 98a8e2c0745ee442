/*
 * Demo of ProgressController in which a process of MAX steps prints numbers for each step and
 * advances the bar. The observer prints "cancel" or "ready" at the end.
 */
package ru.galrivo.util.progressBar;

import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;

public class TestWait {

    public static final int MAX = 10;

    public void start() {
        ProgressController controller = new ProgressController(new JFrame(),new WaitObserver());
        controller.start(new TestProcess(MAX));
    }

    class TestProcess extends  ProgressProcess  {

        TestProcess(int max) {
            super(max);
        }

        public void startProcess() {
            // Each pass prints 0 to 4999 and a newline before advancing one step; when nextStep
            // returns false, the loop stops early.
            for (int i=0; i<getMax();i++) {
                for (int j=0; j<5000;j++) System.out.print(j);
                System.out.println();
                if (!nextStep()) return;
            }
        }
    }

    class WaitObserver implements InterformListener {

        public void action(Object arg) {
            // ProgressController sends only READY or CANCEL here, both as Integers.
            int res = (Integer)arg;
            System.out.println();
            if (res==ProgressController.CANCEL) {
                System.out.println("cancel");
            } else if (res==ProgressController.READY){
                System.out.println("ready");
            }
        }
    }

    public static void main(String[] args) {
        TestWait test = new TestWait();
        test.start();
    }
}
