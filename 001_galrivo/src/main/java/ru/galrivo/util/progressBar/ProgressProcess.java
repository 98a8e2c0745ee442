package ru.galrivo.util.progressBar;

import ru.galrivo.util.InterformListener;

/**
 * Работа, которую ProgressController выполняет в отдельном потоке.
 * Наблюдателю сообщается номер каждого шага, -1 после отмены и null после последнего шага.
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
        observer.action(step);
        if (step >= max) {
            observer.action(null);
        }
        return true;
    }

    public void cancel() {
        cancelled = true;
    }
}
