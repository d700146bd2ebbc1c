package jaldanor.modelo;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import jaldanor.Unerinex;

public class UnirGps {

    /**
     * Definiciones globales de retorno para el grupo de Archivos
     */
    private static final int ERR = -1;
    public static final int OK = 0;
    public static final int ERR_NO_ARCHIVOS = 1;
    public static final int ERR_ARCHIVO_NO_ENCONTRADO = 2;
    public static final int ERR_IO = 3;
    public static final int ERR_HILO_INTERRUMPIDO = 4;
    public static final int ERR_CARPETA_VACIA = 5;
    public static final int ERR_OUT_OF_MEMORY = 6;
    public static final int ERR_LECTURA_MEM_VIR = 7;
    public static final int ERR_LECTURA_ARCH_DAT = 8;
    /**
     * Constantes de procesamiento
     */
    public static final int BUFFER_SIZE = 10240;
    private static String SEPARADOR = System.getProperty("file.separator");
    private Unerinex gcgps;
    private Thread thread;
    JProgressBar barra;

    public UnirGps(Component padre, Thread hilo) {
        gcgps = (Unerinex) padre;
        thread = hilo;
    }

    public int generar(File[] archivos, JProgressBar barra) {
        this.barra = barra;
        int resultado = ERR;
        int navmet = 1;
        int contenido_leido = 0;
        char valor = 32;
        String origen = null;
        String destino = archivos[0].getPath();//un solo archivo: el ZIP que ya contiene los horarios
        String cadenaZip = null;
        if (archivos.length > 1) {
            //Para ordenar los archivos
            Arrays.sort(archivos, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String ruta1;
                    String ruta2;
                    int resultado;
                    ruta1 = o1.getAbsolutePath();
                    ruta2 = o2.getAbsolutePath();
                    resultado = (ruta1.toUpperCase()).compareTo(ruta2.toUpperCase());
                    return resultado;
                }
            });

            int index = archivos[0].toString().lastIndexOf(SEPARADOR);
            String archivo1 = archivos[0].toString().substring(index + 1, archivos[0].toString().length() - 4);//Se quita .zip
            String archivos2 = archivos[archivos.length - 1].toString().substring(index + 1, archivos[archivos.length - 1].toString().length() - 4);
            System.out.println("archivos" + archivos2);
            cadenaZip = archivo1.toString() + "-" + archivos2.toString() + ".zip";
            String aux = archivos[0].getParent();
            destino = aux + SEPARADOR + cadenaZip;//administra ruta con el nombre del zip generado
            createZipArchive(new File(destino), archivos);
            resultado = OK;
            File navmetprueba = new File(aux + SEPARADOR + "NAVMET.ZIP");
            if (navmetprueba.exists()) {
                navmet = 0;
                System.out.println("el archivo navmet.zip exite");
            }
        }

        // directorio donde se generan los archivos de trabajo
        origen = new File(destino).getParent();
        int unido = 0;
        List<String> nro = new LinkedList<String>();
        List<String> listaN = new LinkedList<String>();
        List<String> nro2 = new LinkedList<String>();
        String cadena = "";
        String cadena2 = "";



        try {
            BufferedWriter buffer1 = new BufferedWriter(new FileWriter(origen + SEPARADOR + "union.txt"));

            int total = 0;
            ZipFile zf;
            zf = new ZipFile(destino);
            String tora = "";
            String delta = "";
            String timg = "";
            String timo = "";

            BufferedWriter bufferTemp = new BufferedWriter(new FileWriter(origen + SEPARADOR + "TEMPO.DAT"));
            String path1 = "";
            int port1;
            String raiz = "";
            // indica si falta algun archivo N
            int sinN = 0;

            String p = "";

            for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
                ZipEntry ze2 = (ZipEntry) entries.nextElement();

                p = ze2.getName();
                if (p.toUpperCase().contains("NAVMET.ZIP")) {
                    navmet = 0;
                }
                if (total == 0) {
                    contenido_leido = 0;
                    valor = p.toUpperCase().charAt(p.lastIndexOf(".") - 1);
                } else {

                    contenido_leido = p.toUpperCase().charAt(p.lastIndexOf(".") - 1) - valor;

                    valor = p.toUpperCase().charAt(p.lastIndexOf(".") - 1);
                    if (contenido_leido - 1 != 0) {
                        for (int x = valor - contenido_leido + 1; x < valor; x++) {
                            buffer1.write("ERROR : Archivo No Existe " + p.substring(0, p.lastIndexOf(".") - 1));
                            buffer1.write((char) x);
                            buffer1.write(".zip" + "\r\n");
                            unido = 1;

                        }
                    }
                }
                if ((port1 = p.lastIndexOf(SEPARADOR)) > 0) {
                    path1 = p.substring(0, port1);
                    
                    File folder1 = new File(path1);
                    folder1.mkdirs();
                }
                if (!p.endsWith(SEPARADOR)) {

                    verificarRuta(origen, p);
                    OutputStream tora2 = new FileOutputStream(origen + SEPARADOR + p);

                    InputStream zetoro = zf.getInputStream(ze2);
                    byte buftor[] = new byte[1024];
                    int length;
                    while ((length = zetoro.read(buftor)) > 0) {
                        tora2.write(buftor, 0, length);
                    }
                    tora2.close();
                    zetoro.close();

                    ZipFile zf3 = new ZipFile(origen + SEPARADOR + p);
                    int nn = 0;
                    int no = 0;
                    String nuevu = "";
                    for (Enumeration entries2 = zf3.entries(); entries2.hasMoreElements();) {
                        ZipEntry ze = (ZipEntry) entries2.nextElement();

                        nuevu = ze.getName();

                        raiz = nuevu.substring(nuevu.length() - 3, nuevu.length() - 1);//Es la raiz sin letra

                        if ((port1 = nuevu.lastIndexOf('/')) > 0) {
                            path1 = origen + SEPARADOR + nuevu.substring(0, port1);
                            
                            File folder1 = new File(path1);
                            folder1.mkdirs();
                        }
                        if (!nuevu.endsWith("/")) {
                            OutputStream tora3 = null;
                            verificarRuta(origen, nuevu);
                            tora3 = new FileOutputStream(origen + SEPARADOR + nuevu);

                            String raiz2 = "";
                            if (nuevu.toUpperCase().charAt(nuevu.length() - 1) == 'N') {//se verifica la terminacion de la letra 
                                raiz2 = "N";
                                nn = 1;

                            }

                            if (nuevu.toUpperCase().charAt(nuevu.length() - 1) == 'O') {
                                raiz2 = "O";
                                no = 1;
                            }
                            InputStream tora4 = zf3.getInputStream(ze);
                            byte buf2[] = new byte[1024];
                            int len1;
                            while ((len1 = tora4.read(buf2)) > 0) {
                                tora3.write(buf2, 0, len1);
                            }
                            tora3.close();
                            tora4.close();

                            BufferedReader bufferToro1 = null;
                            try {
                                //Recorremos el archivo
                                bufferToro1 = new BufferedReader(new FileReader(origen + SEPARADOR + nuevu));

                                String cadena1;
                                boolean querido = false;

                                while ((cadena1 = bufferToro1.readLine()) != null) {

                                    if (querido == true) {
                                        if (raiz2.contains("N")) {
                                            listaN.add(cadena1 + "\r\n");
                                        }
                                        if (raiz2.contains("O")) {
                                            bufferTemp.write(cadena1 + "\r\n");

                                        }
                                    } else {
                                        if (raiz2.contains("N") && (tora.equals("") || delta.equals(""))) {
                                            if (cadena1.contains("TRS logging session")) {
                                                tora = cadena1 + "\r\n";
                                            }
                                            if (cadena1.contains("DELTA-UTC:") && delta.equals("")) {

                                                delta = cadena1 + "\r\n";
                                            }
                                        }
                                        if (raiz2.contains("O") && (timg.equals("") || timo.equals(""))) {
                                            if (cadena1.contains("TIME OF FIRST OBS")) {
                                                timg = cadena1 + "\r\n";
                                            }

                                            if (cadena1.contains("PGM / RUN BY / DATE") && timo.equals("")) {
                                                timo = cadena1 + "\r\n";
                                            }

                                        }
                                        if (total == 0 && raiz2.contains("N")) {
                                            nro.add(cadena1 + "\r\n");
                                        }

                                        if (total == zf.size() - 1 && raiz2.contains("O")) {
                                            if (!cadena1.contains("# OF ")) {
                                                nro2.add(cadena1 + "\r\n");
                                            }
                                            if (cadena1.contains("TIME OF LAST OBS")) {
                                                cadena2 = cadena1 + "\r\n";

                                            }
                                        }
                                    }

                                    if (cadena1.contains("END OF HEADER")) {
                                        querido = true;
                                    }
                                }
                            } catch (FileNotFoundException ex) {
                                ex.printStackTrace();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            } finally {
                                if (bufferToro1 != null) {
                                    bufferToro1.close();
                                }
                                File fElim = new File(origen + SEPARADOR + ze);
                                fElim.delete();

                            }

                        }
                    }
                    if (nn == 0) {
                        buffer1.write("ERROR : Archivo No Existe " + nuevu.substring(0, nuevu.length() - 1) + "N" + "\r\n");
                        sinN = 1;
                        unido = 1;
                    }
                    if (no == 0) {
                        buffer1.write("ERROR : Archivo No Existe " + nuevu.substring(0, nuevu.length() - 1) + "O" + "\r\n");
                        unido = 1;

                    }

                    zf3.close();
                    if (resultado != OK) {
                        File fElim1 = new File(origen + SEPARADOR + p);
                        fElim1.delete();
                    }

                }
                total++;
            }
            bufferTemp.close();
            buffer1.close();
            zf.close();
                        
            String xyz = destino.substring(0, destino.length() - 14) + "0." + raiz + "N";
            String abc = destino.substring(0, destino.length() - 14) + "0." + raiz + "O";
            String abcg = destino.substring(0, destino.length() - 14) + "0." + raiz;
            String so = System.getProperty("os.name");
            String dirg2 = "";

            if (so.equals("Linux")) {
                  dirg2 = destino.substring(0, destino.length() - 22) + SEPARADOR + "Archivos GPS";
            } else {
                dirg2 = destino.substring(0, destino.length() - 22) + SEPARADOR + "Archivos GPS";

            }
            String destino3 = destino.substring(0, destino.length() - 22);
            String dirg = dirg2 + abc.substring(destino3.length());

            String dirgg = dirg2 + xyz.substring(destino3.length());

            File file3 = new File(dirg2);
            file3.mkdir();

            if (navmet == 1) {
                if (sinN == 0) {
                    BufferedWriter bufferToro = new BufferedWriter(new FileWriter(xyz));

                    for (int h = 0; h < nro.size(); h++) {
                        cadena = nro.get(h);

                        if (cadena.contains("TRS logging session")) {
                            bufferToro.write(tora);
                        } else {
                            if (cadena.contains("DELTA-UTC:")) {
                                bufferToro.write(delta);

                            } else {
                                bufferToro.write(cadena);
                            }
                        }
                    }

                    Iterator it = listaN.iterator();
                    while (it.hasNext()) {
                        bufferToro.write((String) it.next());

                    }
                    
                    bufferToro.close();
                }
            }
            BufferedWriter bufferToro1 = new BufferedWriter(new FileWriter(abc));

            for (int xx = 0; xx < nro2.size(); xx++) {
                cadena = nro2.get(xx);

                if (cadena.contains("TIME OF FIRST OBS")) {
                    bufferToro1.write(timg);
                } else {
                    if (cadena.contains("TIME OF LAST OBS")) {
                        bufferToro1.write(cadena2);
                    } else {

                        if (cadena.contains("PGM / RUN BY / DATE")) {
                            bufferToro1.write(timo);
                        } else {
                            bufferToro1.write(cadena);
                        }
                    }
                }
            }

            String linea;
            FileReader TEMPO = new FileReader(origen + SEPARADOR + "TEMPO.DAT");

            BufferedReader bufferToro2 = new BufferedReader(TEMPO);
            while ((linea = bufferToro2.readLine()) != null) {

                bufferToro1.write(linea + "\r\n");
            }

            bufferToro2.close();
            bufferToro1.close();
            File tempo = new File(origen + SEPARADOR + "TEMPO.DAT");
            tempo.delete();

            bufferTemp.close();
            if (resultado == OK) {
                File fElim1 = new File(destino);
                fElim1.delete();
            }

            InputStream toro1 = null;
            OutputStream toro2 = null;
            FileReader fr2 = null;
            String cadena2222 = "";
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                Logger.getLogger(UnirGps.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {

                File file2 = new File(System.getProperty("user.home") + SEPARADOR + "configTeqc.txt");
                fr2 = new FileReader(file2);
                BufferedReader br3 = new BufferedReader(fr2);

                if (so.equals("Linux")) {
                    System.out.println("sistema " + so);
                    while ((linea = br3.readLine()) != null) {
                        cadena2222 = linea + "/teqc";
                    }
                } else {
                    while ((linea = br3.readLine()) != null) {
                        cadena2222 = "cmd /c " + linea + "\\teqc -R -E " + "\"" + abc + "\"" + " > " + "\"" + abcg + "\"";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fr2) {
                        fr2.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            Process proc;
            try {

                // llama al comando creado de teqc para generar el .XXO y renombra en windows y linux
                System.out.println("el comando:" + cadena2222);
                // En Linux teqc recibe sus argumentos por separado y su salida se lee abajo
                proc = so.equals("Linux") ? Runtime.getRuntime().exec(new String[]{cadena2222, "-R", "-E", abc})
                        : Runtime.getRuntime().exec(cadena2222);

                try {

                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(UnirGps.class
                            .getName()).log(Level.SEVERE, null, ex);
                }
                if (so.equals("Linux")) {
                    // buffer donde se guarda la salida del comando ejecutado, que este caso es teqc
                    BufferedReader buffer_salida = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                    // ruta del directorio donde se guarda la salida
                    String origen3 = destino.substring(0, destino.length() - 22);
                    FileWriter fichero = null;
                    PrintWriter pw = null;
                    try {
                        fichero = new FileWriter(origen3 + SEPARADOR + "prueba.txt");
                        pw = new PrintWriter(fichero);
                        String line10 = null;

                        while ((line10 = buffer_salida.readLine()) != null) {

                            pw.println(line10);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        try {

                            if (null != fichero) {
                                fichero.close();
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    File file4 = new File(abc);
                    file4.delete();
                    File file5 = new File(origen3 + SEPARADOR + "prueba.txt");
                    file5.renameTo(new File(abc));

                } else {
                    File file4 = new File(abc);
                    file4.delete();
                    File file5 = new File(abcg);
                    file5.renameTo(new File(abc));
                }
            } catch (Exception e) {
                e.toString();
                JOptionPane.showMessageDialog(null, "\u00A1Error! " + e + "\n El archivo .XXO no se gener\u00f3 adecuadamente", "Alerta", JOptionPane.ERROR_MESSAGE);
                
            }
            /**
             * Copia el contenido del archivo .XXO la carpeta Archivos GPS
             */
            File file = new File(abc);
            if (file.exists()) {
                try {
                    toro1 = new FileInputStream(abc);
                    toro2 = new FileOutputStream(dirg);
                    byte buftor[] = new byte[1024];
                    int length;
                    while ((length = toro1.read(buftor)) > 0) {
                        toro2.write(buftor, 0, length);
                    }
                    toro1.close();
                    toro2.close();
                } catch (IOException e2) {
                    e2.printStackTrace();

                }
            }
            if (so.equals("Linux")) {
                try {
                    toro1 = new FileInputStream(destino3 + SEPARADOR + "union.txt");
                    toro2 = new FileOutputStream(dirg2 + SEPARADOR + "union.txt");
                    byte buftor[] = new byte[1024];
                    int length;
                    while ((length = toro1.read(buftor)) > 0) {
                        toro2.write(buftor, 0, length);
                    }
                    toro1.close();
                    toro2.close();
                } catch (IOException e2) {
                    e2.printStackTrace();

                }
            } else {
                try {
                    toro1 = new FileInputStream(destino3 + SEPARADOR + "union.txt");
                    toro2 = new FileOutputStream(dirg2 + SEPARADOR + "union.txt");
                    byte buftor[] = new byte[1024];
                    int length;
                    while ((length = toro1.read(buftor)) > 0) {
                        toro2.write(buftor, 0, length);
                    }
                    toro1.close();
                    toro2.close();
                } catch (IOException e2) {
                    e2.printStackTrace();

                }
            }
            /**
             * Copia el contenido del archivo .XXN la carpeta Archivos GPS
             */
            try {
                toro1 = new FileInputStream(xyz);
                toro2 = new FileOutputStream(dirgg);
                byte buftor[] = new byte[1024];
                int length;
                while ((length = toro1.read(buftor)) > 0) {
                    toro2.write(buftor, 0, length);
                }
                toro1.close();
                toro2.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            /**
             * Elimina los archivos creados en el proceso.
             */
            File fElim = new File(abc);
            fElim.delete();
            File fElim2 = new File(xyz);
            fElim2.delete();
            if (so.equals("Linux")) {
                File fElim3 = new File(destino3 + SEPARADOR + "union.txt");
                fElim3.delete();
            } else {
                File fElim3 = new File(destino3 + SEPARADOR + "union.txt");
                fElim3.delete();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return ERR_IO;
        }///Fin del try
        if (unido == 1) {
            JOptionPane op = new JOptionPane();
            JOptionPane.showMessageDialog(null, "\u00A1Alerta: Revisar archivo union.txt!", "Alerta",
                    JOptionPane.ERROR_MESSAGE);
        }
        return OK;
    }

    private static void verificarRuta(String base, String nombre) throws IOException {
        File dir = new File(base).getCanonicalFile();
        File archivo = new File(dir, nombre).getCanonicalFile();
        if (!archivo.toPath().startsWith(dir.toPath())) {
            throw new IOException("Entrada de zip fuera del directorio de trabajo: " + nombre);
        }
    }

    protected void createZipArchive(File archive, File[] filesComeFrom) {
        try {

            // Create a buffer for reading the files  
            byte[] buf = new byte[BUFFER_SIZE];
            // create the ZIP file  
            
            FileOutputStream pp = new FileOutputStream(archive);
            ZipOutputStream out = new ZipOutputStream(pp);

            // compress the files  
            char valor = 32;

            int Numero = 32;
            for (int i = 0; i < filesComeFrom.length; i++) {

                if (i == 0) {
                    valor = filesComeFrom[i].getName().toUpperCase().charAt(filesComeFrom[i].getName().lastIndexOf(".") - 1);

                } else {
                    int contenido_leido = filesComeFrom[i].getName().toUpperCase().charAt(filesComeFrom[i].getName().lastIndexOf(".") - 1) - valor;

                    valor = filesComeFrom[i].getName().toUpperCase().charAt(filesComeFrom[i].getName().lastIndexOf(".") - 1);
                    if (contenido_leido - 1 != 0) {
                        for (int x = valor - contenido_leido + 1; x < valor; x++) {
                            System.out.println((char) x);
                        }
                    }
                }

                if (filesComeFrom[i] == null || !filesComeFrom[i].exists()
                        || filesComeFrom[i].isDirectory()) // Cannot add  
                {
                    continue;

                }
                // put a new ZIP - Entry into the ZipOutputStream  

                System.out.println("Adding " + filesComeFrom[i].getName());
                // actualiza la barra de progreso 

                barra.setValue(barra.getValue() + 1);
                ZipEntry zipAdd = new ZipEntry(filesComeFrom[i].getName());
                System.out.println("zipAdd" + zipAdd);
                zipAdd.setTime(filesComeFrom[i].lastModified());
                out.putNextEntry(zipAdd);

                // open the file which to be added in the ZIP - File  
                FileInputStream in = new FileInputStream(filesComeFrom[i]);
                int len;
                while ((len = in.read(buf, 0, buf.length)) > 0) {
                    out.write(buf, 0, len);
                }
                // close the InputSteam  
                in.close();

            }
            // close the ZipOutPutStream  
            out.close();
            pp.close();
            System.out.println("Adding completed OK");

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error: " + e.getMessage());
        }
    }
}
