package servermanager;

/**
 * Test helper: a first instance that takes the single-instance lock, collects garbage and waits.
 */
public class LockHolder {

    public static void main(String[] args) throws Exception {
        System.out.println(OnlyOneRun.isRunned() ? "refused" : "locked");
        System.gc();
        System.gc();
        System.out.println("collected");
        Thread.sleep(60000);
    }
}
