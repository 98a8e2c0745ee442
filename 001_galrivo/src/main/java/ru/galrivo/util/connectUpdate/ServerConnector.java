/*
 * Posts the program name, version, code and address to an update server on a background thread. It
 * then reads key=value pairs from the body of the returned HTML page and reports the result to two
 * listeners. Callers fill the shared parameter map through the setters and then call startConnect,
 * which hands that same map to a TaskRequest running on a new Thread. TaskRequest sends the
 * form-encoded POST and passes code, hasUpdate and version to observer. It then opens DialogUpdate
 * on the event dispatch thread when hasUpdate is "true", or calls observerClose otherwise. Any
 * IOException, including a malformed answer rejected by getResponseMap, goes to observerClose with
 * null instead.
 */
package ru.galrivo.util.connectUpdate;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ToupleThree;

public class ServerConnector {

    /**
     * Request parameters, filled by the setters; the worker reads this same map rather than a
     * copy, so every value should be set before startConnect and none should be null, because
     * URLEncoder.encode is called on each value.
     */
    private Map<String,String> map = new HashMap();
    private String strURL ;
    /**
     * Receives a ToupleThree of code, hasUpdate and version, called from the worker thread rather
     * than the event dispatch thread.
     */
    private InterformListener observer;
    /**
     * Called with null when there is no update or the request fails, and handed to DialogUpdate
     * when there is one.
     */
    private InterformListener observerClose;
    private JFrame parent;

    public ServerConnector(JFrame parent, String strURL, InterformListener observer, InterformListener observerClose) {
        this.strURL = strURL;
        this.observer = observer;
        this.observerClose = observerClose;
        this.parent = parent;
    }


    public void setProgramm(String programmName, String version) {
        map.put("programm_name", programmName);
        map.put("version", version);
    }

    public void setCode(String code) {
        map.put("code", code);
    }
    
    public void setAdress(String adress) {
        map.put("adress", adress);
    }

    /**
     * Returns at once, and results arrive later through the listeners. With no parameter set, the
     * built argument is empty and trimming its last character fails, so set at least one first.
     */
    public void startConnect(){
    
         doPost(strURL, map);
    }

    private class TaskRequest implements Runnable {

        private String url;
        private Map<String,String> parameters;

        public TaskRequest(String url, Map<String,String> parameters) {
            this.url = url;
            this.parameters = parameters;
        }

        public void run() {
            HttpURLConnection connection = null;
            try {
                // A JVM-wide setting: it turns off connection reuse for every HttpURLConnection in
                // the process, not just this one.
                System.setProperty("http.keepAlive", "false");
                URL url0 = new URL(url);
                connection = (HttpURLConnection) url0.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                StringBuilder argumentBuilder = new StringBuilder();
                // Keys are written as they are and only values are URL-encoded; HashMap iteration
                // decides the order of the pairs, e.g. code=1&version=1.4.39 in either order.
                for (String key : parameters.keySet()){
                    String temp = key + "=" + URLEncoder.encode(parameters.get(key), "UTF-8");
                    argumentBuilder.append(temp);
                    argumentBuilder.append("&");
                }
                String argument = argumentBuilder.toString();
                // Отрезаем последний &
                argument = argument.substring(0, argument.length() - 1);
                //Выполняем запрос
                writer.write(argument);
                // Closing the writer finishes the request body; getInputStream below then waits
                // for the answer and throws IOException on an HTTP error status.
                writer.close();
                // получаем ответ
                InputStream inputStream = connection.getInputStream();
                String response = "";
                if (inputStream != null) {
                    StringBuilder st = new StringBuilder();
                    byte[] buffer = new byte[1024];
                    BufferedInputStream bStream = new BufferedInputStream(inputStream);
                    int count;
                    // Reads until end of stream; each chunk of up to 1024 bytes is decoded as
                    // UTF-8 and appended.
                    while ((count = bStream.read(buffer)) != -1) {
                        st.append(new String(buffer, 0, count, "UTF-8"));
                    }
                    response = st.toString();
                }
                // Keys the server left out come back as null, so the tuple may hold nulls.
                Map<String,String> map = getResponseMap(response);
                observer.action(new ToupleThree(map.get("code"),
                                                map.get("hasUpdate"),
                                                map.get("version")));
                // The observer is told first, then the dialog or observerClose follows.
                processing(map);
                inputStream.close();
            } catch (IOException ex) {
                // A failure anywhere in the request or parsing reports only to observerClose;
                // observer receives nothing in that case.
                observerClose.action(null);
                Logger.getLogger(ServerConnector.class.getName()).log(Level.SEVERE, null, ex);
                ex.printStackTrace();
            } finally {
                // Runs on both success and failure, releasing the connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
           
        }

        private void processing(final Map<String,String> map) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
            // other hasUpdate value counts as no update.
            if (Boolean.parseBoolean(map.get("hasUpdate"))) {
                // The dialog is built and shown on the event dispatch thread
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // DialogUpdate gets observerClose rather than observer; the version, date,
                        // description, path and file name given to it may be null if the server
                        // did not send them.
                        DialogUpdate dialog = new DialogUpdate(parent,true,observerClose);
                        dialog.setDatas(map.get("version"),map.get("dateUpdate"),map.get("descriptVersion"));
                        dialog.setPath(map.get("updatePath"),map.get("updateFileName"));
                        dialog.setVisible(true);
                    }
                });
            } else {
                observerClose.action(null);
            }
        }
    }

    // The answer is an HTML page whose body holds key=value pairs separated by "&amp;"
    private Map<String,String> getResponseMap(String response) throws IOException {
        String term1 = "<body>";
        String term2 = "</body>";
        String splitter = "&amp;";
        Map<String,String> result = new HashMap<String, String>();
        // If "<body>" is absent, indexOf gives -1 and index1 becomes 5, which is why the check
        // below tests indexOf again rather than index1.
        int index1 = response.indexOf(term1)+term1.length();
        int index2 = response.indexOf(term2);
        // A page without the body, such as an error page, is no answer
        if (response.indexOf(term1) == -1 || index2 < index1) {
            throw new IOException("Неверный ответ сервера: " + response);
        }
        String body = response.substring(index1, index2).trim();
        System.out.println(body);
        // An empty body yields one empty token, which has no "=" and so makes the whole answer
        // invalid.
        List<String> list = getTokens(body,splitter);
        int index;
        for (String element:list ){
            index = element.indexOf("=");
            if (index == -1) {
                throw new IOException("Неверный ответ сервера: " + body);
            }
            // Splits at the first "=", so "path=a=b" maps path to "a=b"; a repeated key keeps its
            // last value.
            result.put(element.substring(0, index), element.substring(index+1,element.length()));
        }
        return result;
    }

    /**
     * Example: "a=1&amp;b=2" gives ["a=1", "b=2"]. A trailing separator adds an empty last token,
     * and a string without the separator comes back as a single element.
     */
    private  List<String> getTokens(String st, String splitter){
        List<String> list = new ArrayList<String>();
        int index;
        while ((index = st.indexOf(splitter)) != -1) {
            list.add(st.substring(0, index));
            st = st.substring(index+splitter.length(), st.length());
        }
        list.add(st);
        return list;
    }

    /**
     * Each call starts a new thread, so calling startConnect twice sends two independent requests
     * sharing the same parameter map.
     */
    private void doPost(String url, Map<String,String> parameters) {
        TaskRequest tr = new TaskRequest(url, parameters);
        Thread t = new Thread(tr);
        t.start();
    }


    /**
     * Demo run that prints the tuple or "close" to standard output; the JFrame serves only as the
     * dialog's parent and is never shown.
     */
    public static void main(String[] args) throws MalformedURLException, IOException {
        String url = "http://update.vendor.example/index.php";
        ServerConnector conn = new ServerConnector(new JFrame(),url, new InterformListener() {
            public void action(Object arg) {
                System.out.println(arg);
            }
        },new InterformListener() {
            public void action(Object arg) {
                System.out.println("close");
            }
        });
        conn.setAdress("Примерный Садовая");
        conn.setCode("1");
        conn.setProgramm("DisabilityBlank140", "1.4.39");
        conn.startConnect();
    }
}
