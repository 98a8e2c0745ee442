package servermanager.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Класс, отвечающий за создание архивов с БД
 **/
public class ZipUtil {

    private void doZip(String parent, File file, ZipOutputStream out) throws IOException {
        if(file.isFile()) {
            // Entry names are paths relative to parent without the leading separator. For example,
            // parent .../Databases and file .../Databases/db1/a.dat give db1/a.dat.
            String fileName = file.getAbsolutePath().replace(parent, "");
            // Strip leading separator so that .zip file will contain relative paths
            if(fileName.startsWith(File.separator)){
                fileName = fileName.substring(1, fileName.length());
            }
            out.putNextEntry(new ZipEntry(fileName));

            write(new FileInputStream(file), out);
            return;
        } else {
            // Subdirectories recurse with the same parent, so nested paths are kept; a directory
            // with no files adds no entry.
            for(File f : file.listFiles()) {
                if(f.isDirectory()) {
                    doZip(parent, f, out);
                } else{
                    String fileName = f.getAbsolutePath().replace(parent, "");
                    // Strip leading separator so that .zip file will contain relative paths
                    if(fileName.startsWith(File.separator)){
                        fileName = fileName.substring(1, fileName.length());
                    }
                    out.putNextEntry(new ZipEntry(fileName));

                    write(new FileInputStream(f), out);
                }
            }
        }
    }

    private void write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 at end of stream. Only the input is closed, and the output stays open
        // for the next entry.
        try {
            while((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    private void createZipFile(String folder, List<File> files, String zipFileName){
        // The archive goes to folder + separator + zipFileName, and an existing file of that
        // name is overwritten.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(folder+File.separator+zipFileName))) {
            for(File file: files){
                // Each file here is a direct child of the Databases folder, so its entries start
                // with its own folder name.
                doZip(file.getParent(), file, out);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ZipUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ZipUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
    * @param dbsFolderName путь к папке с БД
    * @param zipFolderName путь, куда помещать архив
    * @param zipName имя архива
    **/
    public void createZipFile(final String dbsFolderName,final String zipFolderName,final String zipName){
            File dir = new File(dbsFolderName);
            if(dir.exists() && dir.isDirectory()){
                // Only subdirectories are archived; files lying directly in the Databases folder
                // are left out.
                List<String> subDirs = Arrays.asList(dir.list());
                final List<File> listDbsDir = new ArrayList<File>();
                for(String subDir : subDirs){
                    File file = new File(dbsFolderName, subDir);
                    if(file.isDirectory()){
                        listDbsDir.add(file);
                    }
                }
                // The archive is written on a new thread, so this method returns before the file
                // is complete, and write errors are only logged.
                Thread thread = new Thread(new Runnable(){
                    public void run() {
                        createZipFile(zipFolderName, listDbsDir, zipName);
                    }
                });
                thread.start();
                return;
            }
    }

    /**
     * ТЕСТ
     **/
    public static void main(String[] args)  throws Exception {
        String dbsFolder= "D:\\JavaApplications\\ServerDB\\Databases";
        String zipFolder = "D:\\JavaApplications\\ServerDB\\Databases";
        String zipFileName = "08122020_2.zip";
        

        ZipUtil zip = new ZipUtil();
        zip.createZipFile(dbsFolder, zipFolder, zipFileName);
    }
}
