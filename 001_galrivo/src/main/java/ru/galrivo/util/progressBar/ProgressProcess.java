package ru.galrivo.util.progressBar;

import ru.galrivo.util.InterformListener;

/**
 * Работа, которую ProgressController выполняет в отдельном потоке.
 * Наблюдателю сообщается номер каждого шага, кроме последнего, о котором сообщает null;
 * после отмены сообщается -1.
 */
public abstract class ProgressProcess {

    private final int max;
    private int step = 0;
    private volatile boolean cancelled = false;
    private InterformListener observer;

    public ProgressProcess(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setObserver(InterformListener observer) {
        this.observer = observer;
    }

    public abstract void startProcess();

    /**
     * Отмечает очередной шаг.
     * @return false, если процесс отменен и работу надо прекратить
     */
    public boolean nextStep() {
        if (cancelled) {
            observer.action(-1);
            return false;
        }
        step++;
        // The last step is told as null alone: the controller then closes the form itself.
        observer.action(step < max ? step : null);
        return true;
    }

    public void cancel() {
        cancelled = true;
    }
}
