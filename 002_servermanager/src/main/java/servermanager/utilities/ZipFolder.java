package servermanager.utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Вспомогательный класс для работы с файлами архивов БД
 **/
public class ZipFolder {
    /**
     * Первая часть названия файла, для возможности
     * определения файлов архивов(отсев посторонних файлов)
     **/
    public static final String FILENAME = "dbs_";

    /**
     * Расширение файла
     **/
    public static final String EXT = ".zip";

    /**
     * Генерация имени файла на основе даты-времени
     * @return имя файла с архивом БД
     **/
    public static String getFileName(){
        Date date = new Date();
        // Names have minute resolution, so two archives started in the same minute get one name,
        // and the later write replaces the earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");
        return FILENAME + sdf.format(date) + EXT;
    }

    /**
     * Получение даты создания файла(фактически - даты обрезанного имени файла)
     * @return дата создания файла
     **/
    public static Date getDateFromFile(File file){
        // Returns null for names other than dbs_ + 8 digits + _ + 4 digits + .zip.
        if(!isRightZipFile(file.getName())) return null;
        String txt = file.getName().replace(FILENAME, "").replace(EXT, "");
        Date date = null;
        try {
            // Same pattern as getFileName; the text between prefix and extension is parsed back as
            // local time.
            date = new  SimpleDateFormat("yyyyMMdd_HHmm").parse(txt);
        } catch (ParseException ex) {
            Logger.getLogger(ZipFolder.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return date;
    }

    /**
     * Проверка правильности имени искомых файлов
     * @return true - правильное, false - неверное
     **/
    private static boolean isRightZipFile(String txt){
        if(txt.startsWith(FILENAME) && txt.endsWith(EXT)){
            String txt2 = txt.replace(FILENAME, "").replace(EXT, "");
            String regex = "^[0-9]{8}_[0-9]{4}$" ;
            Pattern pattern = Pattern.compile(regex) ;
            return pattern.matcher(txt2).matches();
        }
        return false;
    }

    /**
     * Статичный класс, сортировки значений по дате по возрастанию
     **/
    static class ZipFileComparator implements Comparator<File>{
        @Override
        public int compare(File file1, File file2) {
            // In getListFiles only names accepted by Filter are compared, so both dates are
            // non-null there.
            Date date1 = getDateFromFile(file1);
            Date date2 = getDateFromFile(file2);
            return date1.compareTo(date2);
        }
    }

    /**
     * Получение самого свежего файла
     * @param folderName - папка с архивами
     * @return - искомый файл, null - если файлов нет
     **/
    public static File getLastFileFromFolder(String folderName){
        List<File> listFile = getListFiles(folderName);
        if(listFile == null || listFile.isEmpty()) return null;
        // The list is sorted oldest first, so the last element is the newest archive.
        return listFile.get(listFile.size() - 1);
    }

    /**
     * Получение списка файлов архивов, отсортированных по дате
     * @param folderName - папка с архивами
     **/
    public static List<File> getListFiles(String folderName){
        File dir = new File(folderName);
        // Returns null when the folder is missing, and an empty list when it holds no archives.
        if(dir.exists() && dir.isDirectory()){
            List<String> list = Arrays.asList(dir.list(new Filter()));
            List<File> listFile = new ArrayList<File>();
            for(String fileName : list){
                listFile.add(new File(folderName, fileName));
            }
            // Sorts by the date parsed from the name, oldest first; getLastFileFromFolder and
            // deleteOverdueFiles depend on this order.
            Collections.sort(listFile, new ZipFileComparator());
            return listFile;
        }
        return null;
    }


    /**
     * ТЕСТ
     **/
    public static void main(String[] args) {
        String folderName = "D:\\JavaApplications\\ServerDB\\Databases";
        File file = new File("D:\\JavaApplications\\ServerDB\\Databases\\dbs_20201208_1232.zip");
        DateFormat df = DateFormat.getDateInstance();
        System.out.println(getDateFromFile(file));
        System.out.println(df.format(getDateFromFile(file)));
        System.out.println(getLastFileFromFolder(folderName));
    }

    /**
     * Статичный класс, реализация фильтра для выборки в папке только нужных файлов
     **/
    static class Filter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Only names of the form made by getFileName are kept, so other files in the folder
            // are never listed, sorted or deleted.
            if (isRightZipFile(name)) {
                return true;
            }
            return false;
        }
    }
}
