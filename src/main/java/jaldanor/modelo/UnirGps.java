/*
 * Merges a batch of zipped GPS sessions into one navigation (N) file and one observation (O) file,
 * runs the teqc tool on the O file, and copies the results into an "Archivos GPS" folder. generar
 * does all of this. When given several archives, it first bundles them into one zip with
 * createZipArchive. It then opens each nested archive, after verificarRuta has checked that its
 * path stays inside the working folder. From the RINEX-style text files inside, it gathers header
 * lines and data, and it logs every missing session letter or missing N/O file to union.txt. The
 * progress bar field is assigned by generar before createZipArchive advances it, so
 * createZipArchive must only be called after that assignment. generar returns OK, or ERR_IO if any
 * I/O step throws before the final checks.
 */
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
    /**
     * ERR, declared just above, is the starting value of generar's local result and means no
     * combined archive was built here. OK replaces it once createZipArchive has run. Of these
     * codes, generar returns only OK and ERR_IO.
     */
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
    /**
     * Platform separator used to split and build paths. Zip entry names built by createZipArchive
     * carry only file names, so the separator checks on them matter only for archives built
     * elsewhere.
     */
    private static String SEPARADOR = System.getProperty("file.separator");
    private Unerinex gcgps;
    private Thread thread;
    /**
     * Shared between generar, which assigns it, and createZipArchive, which increments it once per
     * file added. It must be non-null before createZipArchive runs.
     */
    JProgressBar barra;

    /**
     * The parent component must be a Unerinex, or the cast throws ClassCastException.
     */
    public UnirGps(Component padre, Thread hilo) {
        gcgps = (Unerinex) padre;
        thread = hilo;
    }

    /**
     * Takes either one zip that already holds the sessions or several session zips. With several,
     * the first and last names after sorting give the combined name. Every stage after the
     * bundling writes to the folder of that archive and reads from it.
     */
    public int generar(File[] archivos, JProgressBar barra) {
        this.barra = barra;
        int resultado = ERR;
        int navmet = 1;
        int contenido_leido = 0;
        char valor = 32;
        String origen = null;
        // With a single input, that file is used directly as the outer archive and is never
        // deleted below, because resultado stays ERR.
        String destino = archivos[0].getPath();//un solo archivo: el ZIP que ya contiene los horarios
        String cadenaZip = null;
        if (archivos.length > 1) {
            //Para ordenar los archivos
            Arrays.sort(archivos, new Comparator<File>() {
                // Case-insensitive ordering of full paths, so the session letter before ".zip"
                // decides the order within one folder. For example, abcd001b.zip sorts after
                // ABCD001A.ZIP.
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

            // The separator index is taken from the first path and reused for the last one, so
            // both files are assumed to share a parent path of the same length.
            int index = archivos[0].toString().lastIndexOf(SEPARADOR);
            // The last four characters are dropped on the assumption of a four-character extension
            // such as ".zip". For example, ABCD001A.zip gives ABCD001A.
            String archivo1 = archivos[0].toString().substring(index + 1, archivos[0].toString().length() - 4);//Se quita .zip
            String archivos2 = archivos[archivos.length - 1].toString().substring(index + 1, archivos[archivos.length - 1].toString().length() - 4);
            System.out.println("archivos" + archivos2);
            // For example, ABCD001A.zip to ABCD001D.zip gives ABCD001A-ABCD001D.zip, which is 21
            // characters. The substring offsets of 14 and 22 used further down depend on a name of
            // this length.
            cadenaZip = archivo1.toString() + "-" + archivos2.toString() + ".zip";
            String aux = archivos[0].getParent();
            destino = aux + SEPARADOR + cadenaZip;//administra ruta con el nombre del zip generado
            createZipArchive(new File(destino), archivos);
            resultado = OK;
            // A NAVMET.ZIP beside the inputs clears navmet, which stops the merged N file from
            // being written later.
            File navmetprueba = new File(aux + SEPARADOR + "NAVMET.ZIP");
            if (navmetprueba.exists()) {
                navmet = 0;
                System.out.println("el archivo navmet.zip exite");
            }
        }

        // directorio donde se generan los archivos de trabajo
        origen = new File(destino).getParent();
        int tipoError = 0;
        // encabezadoN takes the N header of the first session and datosN takes the N data of all
        // sessions, in order. encabezadoO takes the O header of the last session. The O data goes
        // to TEMPO.DAT instead of memory.
        List<String> encabezadoN = new LinkedList<String>();
        List<String> datosN = new LinkedList<String>();
        List<String> encabezadoO = new LinkedList<String>();
        String cadena = "";
        String lastObsO = "";



        try {
            // union.txt collects one "ERROR : Archivo No Existe" line per gap. It is later copied
            // to Archivos GPS and then removed from the working folder.
            BufferedWriter buffer1 = new BufferedWriter(new FileWriter(origen + SEPARADOR + "union.txt"));

            int total = 0;
            ZipFile zf;
            zf = new ZipFile(destino);
            String trsN = "";
            String delta = "";
            String firstObsO = "";
            String pgmO = "";

            // Observation data lines are streamed here and read back after this writer is closed,
            // so the O data never has to be held in memory.
            BufferedWriter bufferTemp = new BufferedWriter(new FileWriter(origen + SEPARADOR + "TEMPO.DAT"));
            String path1 = "";
            int port1;
            String anio = "";
            // indica si falta algun archivo N
            int sinN = 0;

            String p = "";

            // total counts outer entries and drives three things: the first entry seeds the letter
            // check, entry 0 supplies the N header, and entry size()-1 supplies the O header.
            for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
                ZipEntry ze2 = (ZipEntry) entries.nextElement();

                p = ze2.getName();
                // A NAVMET.ZIP inside the outer archive has the same effect as one on disk.
                if (p.toUpperCase().contains("NAVMET.ZIP")) {
                    navmet = 0;
                }
                // The character before the last dot is the session letter, read in upper case, so
                // the first entry only records it.
                if (total == 0) {
                    contenido_leido = 0;
                    valor = p.toUpperCase().charAt(p.lastIndexOf(".") - 1);
                } else {

                    // This is the letter step from the previous entry. For example, A then D gives
                    // 3, and the loop writes x from 'B' to 'C' as missing ABCD001B.zip and
                    // ABCD001C.zip. A step of 1 writes nothing. A step of 0 or less gives an empty
                    // loop range.
                    contenido_leido = p.toUpperCase().charAt(p.lastIndexOf(".") - 1) - valor;

                    valor = p.toUpperCase().charAt(p.lastIndexOf(".") - 1);
                    if (contenido_leido - 1 != 0) {
                        for (int x = valor - contenido_leido + 1; x < valor; x++) {
                            buffer1.write("ERROR : Archivo No Existe " + p.substring(0, p.lastIndexOf(".") - 1));
                            buffer1.write((char) x);
                            buffer1.write(".zip" + "\r\n");
                            tipoError = 1;

                        }
                    }
                }
                if ((port1 = p.lastIndexOf(SEPARADOR)) > 0) {
                    path1 = p.substring(0, port1);
                    
                    File folder1 = new File(path1);
                    folder1.mkdirs();
                }
                // Entry names ending in the separator are folders and are not extracted.
                if (!p.endsWith(SEPARADOR)) {

                    // Throws IOException, and with it ends generar with ERR_IO, if the entry would
                    // land outside origen.
                    verificarRuta(origen, p);
                    OutputStream salida = new FileOutputStream(origen + SEPARADOR + p);

                    InputStream entrada = zf.getInputStream(ze2);
                    byte buftor[] = new byte[1024];
                    int length;
                    while ((length = entrada.read(buftor)) > 0) {
                        salida.write(buftor, 0, length);
                    }
                    salida.close();
                    entrada.close();

                    // Each extracted outer entry is reopened as a zip in turn. nn and no record
                    // whether this nested archive held an N file and an O file.
                    ZipFile zf3 = new ZipFile(origen + SEPARADOR + p);
                    int nn = 0;
                    int no = 0;
                    String nombreInterno = "";
                    for (Enumeration entries2 = zf3.entries(); entries2.hasMoreElements();) {
                        ZipEntry ze = (ZipEntry) entries2.nextElement();

                        nombreInterno = ze.getName();

                        // For example, ABCD001A.24O gives "24". The value from the last inner file
                        // read is used to name the merged outputs.
                        anio = nombreInterno.substring(nombreInterno.length() - 3, nombreInterno.length() - 1);//año: los dos caracteres antes de la letra del tipo

                        if ((port1 = nombreInterno.lastIndexOf('/')) > 0) {
                            path1 = origen + SEPARADOR + nombreInterno.substring(0, port1);
                            
                            File folder1 = new File(path1);
                            folder1.mkdirs();
                        }
                        if (!nombreInterno.endsWith("/")) {
                            OutputStream salidaInterna = null;
                            verificarRuta(origen, nombreInterno);
                            salidaInterna = new FileOutputStream(origen + SEPARADOR + nombreInterno);

                            String raiz2 = "";
                            // Only names ending in N or O feed the merge. Any other inner file is
                            // extracted, read without effect and deleted.
                            if (nombreInterno.toUpperCase().charAt(nombreInterno.length() - 1) == 'N') {//se verifica la terminacion de la letra 
                                raiz2 = "N";
                                nn = 1;

                            }

                            if (nombreInterno.toUpperCase().charAt(nombreInterno.length() - 1) == 'O') {
                                raiz2 = "O";
                                no = 1;
                            }
                            InputStream entradaInterna = zf3.getInputStream(ze);
                            byte buf2[] = new byte[1024];
                            int len1;
                            while ((len1 = entradaInterna.read(buf2)) > 0) {
                                salidaInterna.write(buf2, 0, len1);
                            }
                            salidaInterna.close();
                            entradaInterna.close();

                            BufferedReader lector = null;
                            try {
                                //Recorremos el archivo
                                lector = new BufferedReader(new FileReader(origen + SEPARADOR + nombreInterno));

                                String cadena1;
                                // The "END OF HEADER" line is still handled as a header line,
                                // because the flag is set only after that line is processed. The
                                // line is therefore kept in the collected headers.
                                boolean enDatos = false;

                                while ((cadena1 = lector.readLine()) != null) {

                                    // After the header, N lines are buffered in memory and O lines
                                    // are written to TEMPO.DAT, in outer-entry order.
                                    if (enDatos) {
                                        if (raiz2.contains("N")) {
                                            datosN.add(cadena1 + "\r\n");
                                        }
                                        if (raiz2.contains("O")) {
                                            bufferTemp.write(cadena1 + "\r\n");

                                        }
                                    } else {
                                        // The TRS line is taken while either value is still empty,
                                        // so a later session can replace it until a DELTA-UTC line
                                        // is found. DELTA-UTC keeps the first one seen.
                                        if (raiz2.contains("N") && (trsN.equals("") || delta.equals(""))) {
                                            if (cadena1.contains("TRS logging session")) {
                                                trsN = cadena1 + "\r\n";
                                            }
                                            if (cadena1.contains("DELTA-UTC:") && delta.equals("")) {

                                                delta = cadena1 + "\r\n";
                                            }
                                        }
                                        // The same pattern holds for O headers: the
                                        // first-observation line can change until a PGM / RUN BY /
                                        // DATE line is found, and PGM keeps its first value.
                                        if (raiz2.contains("O") && (firstObsO.equals("") || pgmO.equals(""))) {
                                            if (cadena1.contains("TIME OF FIRST OBS")) {
                                                firstObsO = cadena1 + "\r\n";
                                            }

                                            if (cadena1.contains("PGM / RUN BY / DATE") && pgmO.equals("")) {
                                                pgmO = cadena1 + "\r\n";
                                            }

                                        }
                                        // The N header template comes only from the first outer
                                        // entry. If that session has no N file, the template stays
                                        // empty.
                                        if (total == 0 && raiz2.contains("N")) {
                                            encabezadoN.add(cadena1 + "\r\n");
                                        }

                                        // The O header template comes from the last outer entry,
                                        // with every line containing "# OF " left out. Its TIME OF
                                        // LAST OBS line becomes the merged end time.
                                        if (total == zf.size() - 1 && raiz2.contains("O")) {
                                            if (!cadena1.contains("# OF ")) {
                                                encabezadoO.add(cadena1 + "\r\n");
                                            }
                                            if (cadena1.contains("TIME OF LAST OBS")) {
                                                lastObsO = cadena1 + "\r\n";

                                            }
                                        }
                                    }

                                    if (cadena1.contains("END OF HEADER")) {
                                        enDatos = true;
                                    }
                                }
                            } catch (FileNotFoundException ex) {
                                ex.printStackTrace();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            } finally {
                                if (lector != null) {
                                    lector.close();
                                }
                                // ZipEntry's string form is its name, so this deletes the inner
                                // file just extracted. The deletion runs even if reading it
                                // failed.
                                File fElim = new File(origen + SEPARADOR + ze);
                                fElim.delete();

                            }

                        }
                    }
                    // The message is built from the last inner name with its final letter swapped.
                    // For example, with only ABCD001A.24O present it reports ABCD001A.24N. Setting
                    // sinN for any single session suppresses the whole merged N file.
                    if (nn == 0) {
                        buffer1.write("ERROR : Archivo No Existe " + nombreInterno.substring(0, nombreInterno.length() - 1) + "N" + "\r\n");
                        sinN = 1;
                        tipoError = 1;
                    }
                    if (no == 0) {
                        buffer1.write("ERROR : Archivo No Existe " + nombreInterno.substring(0, nombreInterno.length() - 1) + "O" + "\r\n");
                        tipoError = 1;

                    }

                    zf3.close();
                    // In the multi-file case, entries carry only file names, so a session
                    // extracted into origen lands on the source file's own path. Deleting here
                    // would remove those inputs.
                    if (resultado != OK) {
                        File fElim1 = new File(origen + SEPARADOR + p);
                        fElim1.delete();
                    }

                }
                total++;
            }
            // Closing TEMPO.DAT here flushes it before it is read back below.
            bufferTemp.close();
            buffer1.close();
            zf.close();
                        
            // The last 14 characters of the combined name are cut off. For ABCD001A-ABCD001D.zip
            // this leaves ABCD001, which gives ABCD0010.24N, ABCD0010.24O, and ABCD0010.24 for the
            // teqc output.
            String nombreCompletoN = destino.substring(0, destino.length() - 14) + "0." + anio + "N";
            String nombreCompletoOBS = destino.substring(0, destino.length() - 14) + "0." + anio + "O";
            String salidaTeqc = destino.substring(0, destino.length() - 14) + "0." + anio;
            String so = System.getProperty("os.name");
            String dirg2 = "";

            // Both branches build the same path: the archive's folder, found by cutting the
            // 21-character name and its separator, plus "Archivos GPS".
            if (so.equals("Linux")) {
                  dirg2 = destino.substring(0, destino.length() - 22) + SEPARADOR + "Archivos GPS";
            } else {
                dirg2 = destino.substring(0, destino.length() - 22) + SEPARADOR + "Archivos GPS";

            }
            String destino3 = destino.substring(0, destino.length() - 22);
            // This swaps the working folder prefix for the output folder. For example,
            // /d/trabajo/ABCD0010.24O becomes /d/trabajo/Archivos GPS/ABCD0010.24O.
            String dirg = dirg2 + nombreCompletoOBS.substring(destino3.length());

            String dirgg = dirg2 + nombreCompletoN.substring(destino3.length());

            File file3 = new File(dirg2);
            // mkdir creates only the last level. That is enough because its parent is the
            // archive's own folder.
            file3.mkdir();

            // The merged N file is written only when no NAVMET.ZIP was seen and every session had
            // an N file. It is the first session's header with the TRS and DELTA-UTC lines
            // replaced, followed by all buffered N data.
            if (navmet == 1) {
                if (sinN == 0) {
                    BufferedWriter escritorN = new BufferedWriter(new FileWriter(nombreCompletoN));

                    for (int h = 0; h < encabezadoN.size(); h++) {
                        cadena = encabezadoN.get(h);

                        if (cadena.contains("TRS logging session")) {
                            escritorN.write(trsN);
                        } else {
                            if (cadena.contains("DELTA-UTC:")) {
                                escritorN.write(delta);

                            } else {
                                escritorN.write(cadena);
                            }
                        }
                    }

                    Iterator<String> it = datosN.iterator();
                    while (it.hasNext()) {
                        escritorN.write(it.next());

                    }
                    
                    escritorN.close();
                }
            }
            // The O file is always written: the last session's header with the first-obs, last-obs
            // and PGM lines replaced, followed by the data copied back from TEMPO.DAT.
            BufferedWriter escritorO = new BufferedWriter(new FileWriter(nombreCompletoOBS));

            for (int xx = 0; xx < encabezadoO.size(); xx++) {
                cadena = encabezadoO.get(xx);

                if (cadena.contains("TIME OF FIRST OBS")) {
                    escritorO.write(firstObsO);
                } else {
                    if (cadena.contains("TIME OF LAST OBS")) {
                        escritorO.write(lastObsO);
                    } else {

                        if (cadena.contains("PGM / RUN BY / DATE")) {
                            escritorO.write(pgmO);
                        } else {
                            escritorO.write(cadena);
                        }
                    }
                }
            }

            String linea;
            BufferedReader lectorTempo = new BufferedReader(new FileReader(origen + SEPARADOR + "TEMPO.DAT"));
            while ((linea = lectorTempo.readLine()) != null) {

                escritorO.write(linea + "\r\n");
            }

            lectorTempo.close();
            escritorO.close();
            File tempo = new File(origen + SEPARADOR + "TEMPO.DAT");
            tempo.delete();

            // A second close on an already closed BufferedWriter does nothing.
            bufferTemp.close();
            // Only a combined archive built by this method is removed. A single input archive is
            // kept.
            if (resultado == OK) {
                File fElim1 = new File(destino);
                fElim1.delete();
            }

            InputStream toro1 = null;
            OutputStream toro2 = null;
            FileReader fr2 = null;
            String comandoTeqc = "";
            try {
                // An interrupt during this pause is only logged, and processing continues.
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                Logger.getLogger(UnirGps.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {

                // Only the last line of configTeqc.txt in the home folder counts, as the folder
                // holding teqc. If the file is missing, comandoTeqc stays empty, exec fails below,
                // and the error dialog reports it.
                File file2 = new File(System.getProperty("user.home") + SEPARADOR + "configTeqc.txt");
                fr2 = new FileReader(file2);
                BufferedReader br3 = new BufferedReader(fr2);

                if (so.equals("Linux")) {
                    System.out.println("sistema " + so);
                    while ((linea = br3.readLine()) != null) {
                        comandoTeqc = linea + "/teqc";
                    }
                } else {
                    while ((linea = br3.readLine()) != null) {
                        // On Windows the command runs through "cmd /c", so ">" redirects teqc's
                        // output into salidaTeqc, the name without the N/O letter.
                        comandoTeqc = "cmd /c " + linea + "\\teqc -R -E " + "\"" + nombreCompletoOBS + "\"" + " > " + "\"" + salidaTeqc + "\"";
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
            // On Linux the path and arguments are passed as separate array elements, and teqc's
            // standard output is captured from the process stream below.
            Process proc;
            try {

                // llama al comando creado de teqc para generar el .XXO y renombra en windows y linux
                System.out.println("el comando:" + comandoTeqc);
                // En Linux teqc recibe sus argumentos por separado y su salida se lee abajo
                proc = so.equals("Linux") ? Runtime.getRuntime().exec(new String[]{comandoTeqc, "-R", "-E", nombreCompletoOBS})
                        : Runtime.getRuntime().exec(comandoTeqc);

                // Nothing waits for the process to exit. The pause is the only delay before the
                // output is read or renamed, so the Windows rename assumes teqc has finished by
                // then.
                try {

                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(UnirGps.class
                            .getName()).log(Level.SEVERE, null, ex);
                }
                // The captured output is written to prueba.txt, which then replaces the merged O
                // file under its name.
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

                    File file4 = new File(nombreCompletoOBS);
                    file4.delete();
                    File file5 = new File(origen3 + SEPARADOR + "prueba.txt");
                    file5.renameTo(new File(nombreCompletoOBS));

                } else {
                    // The redirected output replaces the merged O file. If salidaTeqc does not
                    // exist, the rename fails quietly and the O file is already gone.
                    File file4 = new File(nombreCompletoOBS);
                    file4.delete();
                    File file5 = new File(salidaTeqc);
                    file5.renameTo(new File(nombreCompletoOBS));
                }
            } catch (Exception e) {
                // Any failure while running or renaming only shows this dialog, and generar still
                // goes on to copy and clean up.
                JOptionPane.showMessageDialog(null, "\u00A1Error! " + e + "\n El archivo .XXO no se gener\u00f3 adecuadamente", "Alerta", JOptionPane.ERROR_MESSAGE);
                
            }
            /**
             * Copia el contenido del archivo .XXO la carpeta Archivos GPS
             */
            File file = new File(nombreCompletoOBS);
            // The result is copied only if the O file survived the steps above.
            if (file.exists()) {
                try {
                    toro1 = new FileInputStream(nombreCompletoOBS);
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
            // Both branches copy union.txt from the working folder to the same place in Archivos
            // GPS.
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
                // When the N file was not written, the open throws FileNotFoundException, which is
                // printed and skipped.
                toro1 = new FileInputStream(nombreCompletoN);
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
            File fElim = new File(nombreCompletoOBS);
            // The working copies are removed, so only the files in Archivos GPS remain.
            fElim.delete();
            File fElim2 = new File(nombreCompletoN);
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
            // Any I/O failure in the steps above ends here, and the union.txt alert is not shown.
            return ERR_IO;
        }///Fin del try
        // tipoError is set by any missing-letter or missing-N/O entry written to union.txt.
        if (tipoError == 1) {
            JOptionPane.showMessageDialog(null, "\u00A1Alerta: Revisar archivo union.txt!", "Alerta",
                    JOptionPane.ERROR_MESSAGE);
        }
        // OK is returned even when teqc or a copy failed, because those errors are only printed or
        // shown.
        return OK;
    }

    /**
     * Both paths are resolved to canonical form, so "..", "." and links are collapsed before
     * comparing. Path.startsWith compares whole name elements, so /d/trabajo2/x is rejected for
     * the base /d/trabajo. For example, "../x.zip" fails the check.
     */
    private static void verificarRuta(String base, String nombre) throws IOException {
        File dir = new File(base).getCanonicalFile();
        File archivo = new File(dir, nombre).getCanonicalFile();
        if (!archivo.toPath().startsWith(dir.toPath())) {
            throw new IOException("Entrada de zip fuera del directorio de trabajo: " + nombre);
        }
    }

    /**
     * Writes each existing regular file as a top-level entry named by its file name, with its
     * modification time. Exceptions are only printed, so if the archive was not written, generar
     * then fails when it opens it and returns ERR_IO.
     */
    protected void createZipArchive(File archive, File[] filesComeFrom) {
        try {

            // Create a buffer for reading the files  
            byte[] buf = new byte[BUFFER_SIZE];
            // create the ZIP file  
            
            FileOutputStream pp = new FileOutputStream(archive);
            // The ZipOutputStream owns pp. Closing it closes pp, so the later pp.close() repeats a
            // close.
            ZipOutputStream out = new ZipOutputStream(pp);

            // compress the files  
            char valor = 32;

            for (int i = 0; i < filesComeFrom.length; i++) {

                if (i == 0) {
                    // This uses the same session-letter check as generar. Here the missing letters
                    // are only printed to the console, never logged.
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

                // Null, missing and directory entries are skipped without counting on the progress
                // bar.
                if (filesComeFrom[i] == null || !filesComeFrom[i].exists()
                        || filesComeFrom[i].isDirectory()) // Cannot add  
                {
                    continue;

                }
                // put a new ZIP - Entry into the ZipOutputStream  

                System.out.println("Adding " + filesComeFrom[i].getName());
                // actualiza la barra de progreso 

                barra.setValue(barra.getValue() + 1);
                // Only the file name is stored, so two inputs with the same name in different
                // folders produce duplicate entry names, and putNextEntry throws ZipException.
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
            // The failure is printed twice, as a stack trace and as a message line. The caller
            // gets no return value.
            e.printStackTrace();
            System.out.println("Error: " + e.getMessage());
        }
    }
}
