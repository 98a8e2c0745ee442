package servermanager.utilities;

import ru.galrivo.util.InterformListener;

import servermanager.ServerManager;

/**
 * Таймер для вызова метода по созданию файлов архивов
 **/
public class ZipTimer {
    /**
     * Отдельный поток для таймера, чтоб не блокировать
     * основной поток и не "заморозить" программу
     **/
    private Thread thread = null;
    /**
     * Слушатель окончания работы таймера, по которому создаётся архив
     **/
    private final InterformListener listener;
    /**
     * Индикатор работы в данный момент
     **/
    private volatile boolean working;

    /**
     * Основной конструктор
     * @param listener - слушатель окончания работы таймера
     */
    public ZipTimer(InterformListener listener) {
        this.listener = listener;
        working = false;
    }

    /**
     * Запуск процесса
     * @param interval - в какой инетрвал необходимо вызывать метод,
     * для случая когда нужно пересчитать интервал времени из часов в секунды
     */
    public void startTimerProcess(final int interval) {
        thread = new Thread(new Runnable() {
            public void run() {
                // The first action fires only after a full interval, not at start.
                while(working) {
                    try {
                        if(ServerManager.timeInterval==ServerManager.TIME_INTERVAL_SEC) {
                            // For example, interval 24 sleeps 24,000 ms here, and 86,400,000 ms in
                            // hours mode.
                            Thread.sleep(interval * 1000);
                        }else{
                                                                           /*часы*/
                            Thread.sleep(interval * 3600 * 1000);}
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Rechecked after the sleep so that stop() during a sleep suppresses the
                    // pending action; the thread then exits.
                    if(working) {
                        listener.action(null);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Остановка работы
     **/
    public void stop() {
        working = false;
    }

    /**
     * Повторный запуск
     * @param interval интервал времени
     **/
    public void restart(int interval) {
        working = true;
        // If the old thread is still sleeping after stop(), it is reused with its original
        // interval and no new thread starts.
        if(thread == null || !thread.isAlive()) {
            startTimerProcess(interval);
        }
    }

    /**
     * ТЕСТ
     **/
    public static void main(String[] args) {

    }
}
