/*
 * Merges several zip archives into one set of output files. generar either zips the selected
 * archives into a temporary union zip or takes a single selected zip as is, then opens each nested
 * zip inside it. Every text file in those nested zips is extracted and split at its END OF HEADER
 * line. Data lines are gathered per type letter: N, G and L in memory, and O in the TEMPO.DAT
 * scratch file. The merged files get the first archive's navigation headers and the last archive's
 * observation header, patched with collected header lines, and are copied into an "Archivos GNSS"
 * folder beside the input. Gaps in the letter sequence of archive names and missing types are
 * written to union.txt, which is copied along with the results.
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
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import jaldanor.Unerinex;

public class Unir {
	
	/**
	 * Chunk size for createZipArchive; generar copies with its own 1024-byte buffer.
	 */
	public static final int BUFFER_SIZE = 10240; // 10K buffer

    /**
     * Platform path separator, used both to build file paths and to look for folder parts in zip
     * entry names.
     */
    private static String SEPARADOR = System.getProperty("file.separator");

	private Unerinex gc;
	private Thread thread;
    
    /**
     * Set by generar at the start of each call and advanced by createZipArchive, so it must be set
     * before that method runs.
     */
    JProgressBar barra;
    
	/*
	 *  Información de Estado
	 */
	private static final int ERR = -1;
	/**
	 * generar returns OK when the union is written, and ERR_IO when reading or writing stops it.
	 * Missing files and types are reported through union.txt and the alert dialog.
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
	 * The component must be the Unerinex window, or the cast throws ClassCastException.
	 */
	public Unir(Component paramComponent, Thread paramThread){
		this.gc = (Unerinex) paramComponent;
		this.thread = paramThread;
	}

	
	/*
	 * Une los archivos ZIP seleccionados y genera los archivos de salida
	 */
	public int generar(File[] paramArrayOfFile, JProgressBar barraProgreso) {
		
		barra=barraProgreso;

		File archivoZip=paramArrayOfFile[0]; //un solo archivo: el ZIP que ya contiene los horarios
		int unArchivo = 1; //0 cuando se genera el ZIP de la unión
		boolean yaEn = true; //false cuando existe NAVMET.ZIP
		char posA = ' '; //letra del archivo anterior
		
		if (paramArrayOfFile.length > 1) { //más de un archivo
		    // Case-insensitive path order puts the archives in letter order, so the first and last
		    // names form the union name and the gap check below sees ascending letters.
		    Arrays.sort(paramArrayOfFile, new Comparator<File>() { 
		        public int compare(File file1, File file2) { 
		          String path1, path2; 

		          path1 = file1.getAbsolutePath(); 
		          path2 = file2.getAbsolutePath(); 
		          return path1.toUpperCase().compareTo(path2.toUpperCase());
		        } 
		      });
								
			// The cut position comes from the first path and is reused for the last. Example:
			// /d/OPM/ABCD123A.zip and /d/OPM/ABCD123D.zip give /d/OPM/ABCD123A-ABCD123D.zip.
			int positionA = paramArrayOfFile[0].toString().lastIndexOf(SEPARADOR) + 1;
			//nombre del primer archivo sin la extension .zip
			String strA1 = paramArrayOfFile[0].toString().substring(positionA,
					(paramArrayOfFile[0].toString()).length() - 4);
			
			//nombre del ultimo archivo sin la extension .zip
			String strA2 = paramArrayOfFile[(paramArrayOfFile.length - 1)]
					.toString().substring(positionA,
							(paramArrayOfFile[(paramArrayOfFile.length - 1)].toString()).length() - 4);
			String file2 = strA1.toString() + "-" + strA2.toString() + ".zip";
			String str2 = paramArrayOfFile[0].getParent();
			
			archivoZip = new File(str2 + SEPARADOR + file2);
			
			// If building fails, the exception is only printed and generar goes on with whatever
			// was written at that path.
			createZipArchive(archivoZip, paramArrayOfFile);
			
			unArchivo = 0;
			
			// A NAVMET.ZIP beside the inputs, or an entry whose name contains it, clears yaEn;
			// that stops the N, G and L files from being written, while the observation file is
			// still written.
			if (new File(str2 + SEPARADOR + "NAVMET.ZIP").exists()) {
				yaEn=false;
				System.out.println("el archivo navmet.zip exite");
			}
		}//if
		
		// Becomes 1 for any letter gap or missing type, and then triggers the alert dialog before
		// returning.
		int tipoError=0;
		byte[] arrayOfByte = new byte[1024];
		List list = new LinkedList(); //data pasado a NAV 
		List list2 = new LinkedList(); //data pasado a NAV GPS
		List list3 = new LinkedList(); //data pasado a NAV GLO
		// list4, list6 and list7 hold only the header of the first outer entry, and list5 only the
		// observation header of the last one.
		List list4 = new LinkedList(); //header pasado a NAV 
		List list5 = new LinkedList(); //header pasado a OBS
		List list6 = new LinkedList(); //header pasado a NAV GPS
		List list7 = new LinkedList(); //header pasado a NAV GLO
		
		try {
			BufferedWriter union = new BufferedWriter(new FileWriter(archivoZip
					.getParent()
					+ SEPARADOR + "union.txt"));
			
			//archivoZip es el archivo Zip generado en la unión
			ZipFile localZipFile1 = new ZipFile(archivoZip.getPath());

			// Header lines captured across all entries; they replace the matching lines of the
			// template headers when the outputs are written.
			String trsN="";
			String deltaN="";
			String trsG="";
			String deltaG="";
			String trsL="";
			String deltaL="";
			String pgmO="";
			String firstObsO="";
			String lastObsO="";
			
			BufferedWriter localFileWriter2 = new BufferedWriter(new FileWriter(archivoZip
					.getParent()
					+ SEPARADOR + "TEMPO.DAT")); //se guardan los datos de los archivos *O
			// Counts outer entries: 0 selects the first entry, which supplies the navigation
			// header templates, and size()-1 the last, which supplies the observation header.
			int contador=0;
			String anio = "";
			// Each becomes true if any nested zip lacks that type, and then that merged file is
			// not written.
			boolean sinN = false;
			boolean sinG = false;
			boolean sinL = false;

			Enumeration localEnumeration = localZipFile1.entries();
			
			//cargar todos los datos desde la ENTRADA a las estructura memoria y archivos
			while (localEnumeration.hasMoreElements()) {
				
				ZipEntry localZipEntry1 = (ZipEntry) localEnumeration
						.nextElement();
				String nombreEntrada = localZipEntry1.getName();

				if (nombreEntrada.toUpperCase().contains("NAVMET.ZIP"))
					yaEn=false;
								
				if(contador==0){ //primera vuelta para obtener el valor de la letra
					// The letter is the character just before the last dot, for example 'A' in
					// ABCD123A.zip.
					posA = nombreEntrada.toUpperCase().charAt(nombreEntrada.lastIndexOf(".") - 1);
				}else{
					char nroA = nombreEntrada.toUpperCase().charAt(nombreEntrada.lastIndexOf(".") - 1);
					// Example: previous 'A' and current 'D' write two lines to union.txt, for the
					// names ending in B and C. Equal or descending letters enter this branch but
					// write nothing.
					if ((nroA-posA)!=1 ) { //faltan archivos entre posA y nroA
						for (int u=posA+1;u<nroA;u++){
							union.write("ERROR : Archivo No Existe "+nombreEntrada.substring(0, nombreEntrada.lastIndexOf(".")-1) +(char)(u) +".zip\r\n");
							tipoError=1;//para errores en archivos inexistentes
						}
					}
					posA=nroA;
				}
	
				int positionB = nombreEntrada.lastIndexOf(SEPARADOR);
				if (positionB > 0) {
					String rutaEntrada = nombreEntrada.substring(0, positionB);
					File localFile3 = new File(rutaEntrada);
					localFile3.mkdirs();
				}

				if (!nombreEntrada.endsWith(SEPARADOR)) {
					// archivoDestino throws IOException for names that resolve outside the
					// archive's folder, which ends generar with ERR_IO.
					OutputStream out = new FileOutputStream(archivoDestino(archivoZip.getParent(), nombreEntrada));
					
					InputStream in = localZipFile1.getInputStream(localZipEntry1);
					int leidos;
					while ((leidos = in.read(arrayOfByte)) > 0) 
						out.write(arrayOfByte, 0, leidos);
					out.close();
					in.close();

					// The extracted entry is opened as a zip in turn; an entry that is not a zip
					// makes this throw, which also ends with ERR_IO.
					ZipFile localZipFile2 = new ZipFile(archivoZip
							.getParent()
							+ SEPARADOR + nombreEntrada);
					
					// Record which type letters this nested zip held; each one missing is reported
					// after all its entries are read.
					boolean yaE2 = false; //existe N
					boolean yaE3 = false; //existe O
					boolean yaE4 = false; //existe G
					boolean yaE5 = false; //existe L
					String nombreInterno = "";
					
					Enumeration localEnumeration2 = localZipFile2.entries();
					while (localEnumeration2.hasMoreElements()) {
						ZipEntry localZipEntry2 = (ZipEntry) localEnumeration2
								.nextElement();
						nombreInterno = localZipEntry2.getName();
						// The two characters before the last one, for example 21 from
						// ABCD1230.21O; the value from the last entry read names every output
						// file.
						anio = nombreInterno.substring(nombreInterno.length() - 3, nombreInterno.length() - 1);
						int posBarra = nombreInterno.lastIndexOf('/');
						if (posBarra > 0) {
							String rutaInterna = archivoZip.getParent() + SEPARADOR + nombreInterno.substring(0, posBarra);
							File localFile4 = new File(rutaInterna);
							localFile4.mkdirs();
						}
						if (!nombreInterno.endsWith("/")) {
							FileOutputStream localFileOutputStream3 = new FileOutputStream(
									archivoDestino(archivoZip.getParent(), nombreInterno));
			
							int leidosInterno;
							String tipo = "";
							// The type is the name's last letter, ignoring case; a file with any
							// other ending is extracted, read and deleted without keeping any of
							// its lines.
							if (nombreInterno.toUpperCase().charAt(nombreInterno.length() - 1) == 'N') {
								tipo = "N";
								yaE2 = true;
							}
							if (nombreInterno.toUpperCase().charAt(nombreInterno.length() - 1) == 'O') {
								tipo = "O";
								yaE3 = true;
							}
							if (nombreInterno.toUpperCase().charAt(nombreInterno.length() - 1) == 'G') {
								tipo = "G";
								yaE4 = true;
							}
							if (nombreInterno.toUpperCase().charAt(nombreInterno.length() - 1) == 'L') {
								tipo = "L";
								yaE5 = true;
							}
		
							InputStream in2 = localZipFile2.getInputStream(localZipEntry2);
							while ((leidosInterno = in2.read(arrayOfByte)) > 0) {
								localFileOutputStream3.write(arrayOfByte, 0, leidosInterno);
							}
							localFileOutputStream3.close();
							in2.close();

							String linea = null;
							BufferedReader localBufferedReader2 = null;
																 
							try {
								// The copy just extracted is read back line by line; enDatos
								// switches to 1 after the line containing END OF HEADER, which
								// itself still counts as header.
								FileReader localFileReader = new FileReader(archivoZip.getParent() + SEPARADOR + nombreInterno);//nombre de los archivos EXTRAIDOS
								
								localBufferedReader2 = new BufferedReader(localFileReader);
								int enDatos = 0;
								while ((linea = localBufferedReader2.readLine()) != null) {
								
									if (enDatos == 1) {
										if (tipo.contains("N")) {
											list.add(linea + "\r\n");
										}
										if (tipo.contains("G")) {
											list2.add(linea + "\r\n");
										}
										if (tipo.contains("L")) {
											list3.add(linea + "\r\n");
										}
										if (tipo.contains("O")) {
											localFileWriter2.write(linea + "\r\n");
										}
										
									} else {
										// Capture for a type goes on until both its TRS and
										// DELTA-UTC lines are set. Until then a later TRS line
										// replaces an earlier one, while DELTA-UTC keeps the first
										// match.
										if ((tipo.contains("N"))	&& ((trsN.equals("")) || (deltaN.equals("")))) {
											if (linea.contains("TRS logging session")) {
												trsN = linea + "\r\n";
											}
											if ((linea.contains("DELTA-UTC:"))&& (deltaN.equals(""))) {
												deltaN = linea + "\r\n";
											}
										}
										if ((tipo.contains("G"))
												&& ((trsG.equals("")) || (deltaG .equals("")))) {
											if (linea .contains("TRS logging session")) {
												trsG = linea + "\r\n";
											}
											if ((linea.contains("DELTA-UTC:")) && (deltaG.equals("")))							
												deltaG = linea + "\r\n";
										}

										if ((tipo.contains("L"))
												&& ((trsL.equals("")) || (deltaL.equals("")))) {
											if (linea.contains("TRS logging session")) {
												trsL = linea + "\r\n";
											}
											if ((linea.contains("DELTA-UTC:")) && (deltaL.equals("")))							
												deltaL = linea + "\r\n";
										}
										
										if (tipo.contains("O")) {
											// TIME OF FIRST OBS is taken while either it or PGM is
											// still empty, so later entries can replace it until
											// both are set; PGM keeps the first one found.
											if ((firstObsO.equals("")) || (pgmO.equals(""))) {
												if (linea.contains("TIME OF FIRST OBS")) {
													firstObsO = linea + "\r\n";
												}
											}
											if ((linea.contains("PGM / RUN BY / DATE")) && (pgmO.equals(""))) {
												pgmO = linea + "\r\n";
											}
										}
										
										// The template keeps its own TRS and DELTA-UTC lines; they
										// are swapped for the captured ones at write time.
										if (contador == 0 && (tipo.contains("N"))) {
											list4.add(linea + "\r\n");
										}						
										if (contador == 0 && (tipo.contains("G"))) 
											list6.add(linea + "\r\n");

										if (contador == 0 && (tipo.contains("L"))) 
											list7.add(linea + "\r\n");
										 																						
										// Header lines containing # OF are left out of the merged
										// observation header.
										if ((contador == localZipFile1.size()-1)  && (tipo.contains("O"))) {// es el ultimo archivo ZIP
												if (linea.contains("# OF ")) {
													// se omiten estas lineas del header
												}else{
													list5.add(linea + "\r\n");
												}
												if (linea.contains("TIME OF LAST OBS"))
													lastObsO = linea + "\r\n";
											}
										if (linea.contains("END OF HEADER")) {
												enDatos = 1;
										}
									}
								}//while
								
							} catch (FileNotFoundException localFileNotFoundException) {
								localFileNotFoundException.printStackTrace();
							} catch (IOException localIOException) {
								localIOException.printStackTrace();
							} finally {
								if (localBufferedReader2 != null) {
									localBufferedReader2.close();
								}
								// Runs even when reading failed; ZipEntry.toString() gives the
								// entry name, so this removes the extracted text file.
								new File(archivoZip.getParent()+ SEPARADOR + localZipEntry2).delete();//delete de archivos INDIVIDUALES
							}
						}
					}
					// The reported name is the last entry name of this nested zip with its final
					// letter replaced; for example ABCD1230.21O with no N gives ABCD1230.21N.
					if(yaE2==false){
						union.write("ERROR : Archivo No Existe " + nombreInterno.substring(0, nombreInterno.length()-1) +"N\r\n");
						sinN=true;
						tipoError=1;
					}
					// A missing O is only reported; the observation file is still written from
					// what was gathered.
					if(yaE3==false){
						union.write("ERROR : Archivo No Existe " + nombreInterno.substring(0, nombreInterno.length()-1) +"O\r\n");
						tipoError=1;
					}
					if(yaE4==false){
						union.write("ERROR : Archivo No Existe " + nombreInterno.substring(0, nombreInterno.length()-1) +"G\r\n");
						sinG=true;
						tipoError=1;
					}
					if(yaE5==false){
						union.write("ERROR : Archivo No Existe " + nombreInterno.substring(0, nombreInterno.length()-1) +"L\r\n");
						sinL=true;
						tipoError=1;
					}

					localZipFile2.close();
					
					// In single-file mode the extracted nested zip is a scratch copy and is
					// deleted. In multi-file mode its name is an input file's name, written into
					// the first input's folder, so it is kept.
					if (unArchivo==1){
						new File(archivoZip.getParent()+ SEPARADOR + nombreEntrada).delete();
					}
				}
				contador = contador + 1;
			} //while
			
			localFileWriter2.close();
			union.close();
			localZipFile1.close();//libero el archivo
			
			// Drops the last 14 characters of the union zip path and adds 0.<anio><type>; for
			// example /d/OPM/ABCD123A-ABCD123D.zip with anio 21 gives /d/OPM/ABCD1230.21N.
			String nombreCompletoN = archivoZip.getPath().substring(0, archivoZip.getPath().length() - 14) + "0." + anio + "N";
			String nombreCompletoOBS = archivoZip.getPath().substring(0, archivoZip.getPath().length() - 14) + "0." + anio + "O";
			String nombreCompletoG = archivoZip.getPath().substring(0, archivoZip.getPath().length() - 14) + "0." + anio + "G";
			String nombreCompletoL = archivoZip.getPath().substring(0, archivoZip.getPath().length() - 14) + "0." + anio + "L";

			String os = System.getProperty("os.name");
			String navRI="";
				
			// Both branches build the same path. Dropping 22 characters removes a 21-character
			// union name and its separator, so /d/OPM/ABCD123A-ABCD123D.zip gives /d/OPM/Archivos
			// GNSS.
			if (os.equals("Linux")) {
				navRI = archivoZip.getPath().substring(0, archivoZip.getPath().length() - 22) + SEPARADOR + "Archivos GNSS"; 
			} else {
				navRI = archivoZip.getPath().substring(0, archivoZip.getPath().length() - 22) + SEPARADOR + "Archivos GNSS";
			}
		
			//ruta de OPM
			String opm = archivoZip.getPath().substring(0,archivoZip.getPath().length() - 22);
			
			//rutas de salida
			String salidaOBS = navRI + nombreCompletoOBS.substring(opm.length());
			// Each output path keeps the part after opm, for example /ABCD1230.21N, appended to
			// the Archivos GNSS folder.
			String salidaN = navRI + nombreCompletoN.substring(opm.length());
			String salidaG = navRI + nombreCompletoG.substring(opm.length());
			String salidaL = navRI + nombreCompletoL.substring(opm.length());
			
			// Creates only the last folder level; an existing folder is left as is.
			new File(navRI).mkdir();

			// Each merged navigation file is the first entry's header with its TRS and DELTA-UTC
			// lines replaced by the captured ones, followed by every entry's data lines in entry
			// order.
			if (yaEn) {
				if (!sinN) {
					/***** NAV tipo N *****/
					BufferedWriter escritorN = new BufferedWriter(new FileWriter(nombreCompletoN));
					for (int j = 0; j < list4.size(); j++) {
						String line = (String) list4.get(j);
						if (line.contains("TRS logging session")) {
							escritorN.write(trsN);
						} else if (line.contains("DELTA-UTC:")) {
							escritorN.write(deltaN);
						} else {
							escritorN.write(line);
						}
					}
					for (int j = 0; j < list.size(); j++) {
						escritorN.write((String) list.get(j));
					}
					escritorN.close();
				}
				if (!sinG) {
					/***** NAV tipo G *****/
					BufferedWriter escritorG = new BufferedWriter(new FileWriter(nombreCompletoG));
					for (int j = 0; j < list6.size(); j++) {
						String line = (String) list6.get(j);
						if (line.contains("TRS logging session")) {
							escritorG.write(trsG);
						} else if (line.contains("DELTA-UTC:")) {
							escritorG.write(deltaG);
						} else {
							escritorG.write(line);
						}
					}
					for (int j = 0; j < list2.size(); j++) {
						escritorG.write((String) list2.get(j));
					}
					escritorG.close();
				}
				if (!sinL) {
					/***** NAV tipo L *****/
					BufferedWriter escritorL = new BufferedWriter(new FileWriter(nombreCompletoL));
					for (int j = 0; j < list7.size(); j++) {
						String line = (String) list7.get(j);
						if (line.contains("TRS logging session")) {
							escritorL.write(trsL);
						} else if (line.contains("DELTA-UTC:")) {
							escritorL.write(deltaL);
						} else {
							escritorL.write(line);
						}
					}
					for (int j = 0; j < list3.size(); j++) {
						escritorL.write((String) list3.get(j));
					}
					escritorL.close();
				}
			}

			/***** OBS *****/
			BufferedWriter escritorO = new BufferedWriter(new FileWriter(nombreCompletoOBS));
			// The observation file is written even when yaEn is false: the last entry's header
			// with its first obs, last obs and PGM lines replaced, followed by the TEMPO.DAT data.
			for (int j = 0; j < list5.size(); j++) { //header
				String line = (String) list5.get(j);
				if (line.contains("TIME OF FIRST OBS")) {
					escritorO.write(firstObsO);
				} else if (line.contains("TIME OF LAST OBS")) {
					escritorO.write(lastObsO);
				} else if (line.contains("PGM / RUN BY / DATE")) {
					escritorO.write(pgmO);
				} else {
					escritorO.write(line);
				}
			}
			// TEMPO.DAT was closed after the entry loop, so every buffered data line is on disk
			// before this read.
			BufferedReader br = new BufferedReader(new FileReader(archivoZip.getParent() + SEPARADOR
							+ "TEMPO.DAT"));
			String line2;
			while ((line2 = br.readLine()) != null) {
				escritorO.write(line2+"\r\n");
			}
			br.close();
			escritorO.close();
			
			new File(archivoZip.getParent()+ SEPARADOR + "TEMPO.DAT").delete();
			localFileWriter2.close();
			
			// Only the temporary union zip is deleted; a single selected zip is kept.
			if (unArchivo == 0) {
				archivoZip.delete();
			}

			//copia de los archivos generados a la carpeta de salida
			try {
				InputStream fis = new FileInputStream(nombreCompletoOBS);
				OutputStream fos = new FileOutputStream(salidaOBS);
				int leidos;
				while ((leidos = fis.read(arrayOfByte)) > 0) {
					fos.write(arrayOfByte, 0, leidos);
				}
				fis.close();
				fos.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				InputStream fis = new FileInputStream(nombreCompletoN);
				OutputStream fos = new FileOutputStream(salidaN);
				int leidos;
				while ((leidos = fis.read(arrayOfByte)) > 0) {
					fos.write(arrayOfByte, 0, leidos);
				}
				fis.close();
				fos.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				InputStream fis = new FileInputStream(nombreCompletoG);
				OutputStream fos = new FileOutputStream(salidaG);
				int leidos;
				while ((leidos = fis.read(arrayOfByte)) > 0) {
					fos.write(arrayOfByte, 0, leidos);
				}
				fis.close();
				fos.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				InputStream fis = new FileInputStream(nombreCompletoL);
				OutputStream fos = new FileOutputStream(salidaL);
				int leidos;
				while ((leidos = fis.read(arrayOfByte)) > 0) {
					fos.write(arrayOfByte, 0, leidos);
				}
				fis.close();
				fos.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// Both branches copy union.txt from opm, which is the union zip's folder when the
			// union name is 21 characters long.
			if (os.equals("Linux")) {
				try {
					InputStream fis = new FileInputStream(opm + SEPARADOR + "union.txt");
					OutputStream fos = new FileOutputStream(navRI + SEPARADOR + "union.txt");
					int leidos;
					while ((leidos = fis.read(arrayOfByte)) > 0) {
						fos.write(arrayOfByte, 0, leidos);
					}
					fis.close();
					fos.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			} else {
				try {
					InputStream fis = new FileInputStream(opm + SEPARADOR + "union.txt");
					OutputStream fos = new FileOutputStream(navRI + SEPARADOR + "union.txt");
					int leidos;
					while ((leidos = fis.read(arrayOfByte)) > 0) {
						fos.write(arrayOfByte, 0, leidos);
					}
					fis.close();
					fos.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			
			// Working copies beside the inputs are removed, leaving only the copies in Archivos
			// GNSS.
			new File(nombreCompletoOBS).delete();
			new File(nombreCompletoN).delete();
			new File(nombreCompletoG).delete();
			new File(nombreCompletoL).delete();
			if (os.equals("Linux")) {
				new File(opm + SEPARADOR + "union.txt").delete();
			} else {
				new File(opm + SEPARADOR + "union.txt").delete();
			}
			
		} catch (IOException localIOException) {
			// Files already written stay where they are, and the alert dialog is not shown on this
			// path.
			localIOException.printStackTrace();
			return ERR_IO;
		} 
		
		// The dialog appears whenever a gap or missing type was logged, and OK is still returned.
		if(tipoError==1){
			//aviso de errores
			JOptionPane.showMessageDialog(null, "¡Alerta: Revisar archivo union.txt!","Alerta",javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		return OK;
	}

	/**
	 * Resolves nombre against the canonical folder and rejects it unless the canonical result lies
	 * inside; ../x.zip throws. Path.startsWith compares whole name elements, so /d/OPMX does not
	 * count as inside /d/OPM.
	 */
	private static File archivoDestino(String carpeta, String nombre) throws IOException {
		File base = new File(carpeta).getCanonicalFile();
		File destino = new File(base, nombre).getCanonicalFile();
		if (!destino.toPath().startsWith(base.toPath())) {
			throw new IOException("Entrada fuera de la carpeta de destino: " + nombre);
		}
		return destino;
	}

	/**
	 * Writes each existing, non-directory file as a flat entry named by its file name, with its
	 * modification time, and advances barra by one per file added. Missing files and directories
	 * are skipped without advancing the bar. Letter gaps are only printed here. Exceptions are
	 * printed and not rethrown.
	 */
	protected void createZipArchive(File paramZipFile,
			File[] paramArrayOfFile) {
		try {
			int i;
			byte[] arrayOfByte = new byte[BUFFER_SIZE];
			
			//Compress the files
			FileOutputStream localFileOutputStream = new FileOutputStream(paramZipFile);
			
			ZipOutputStream localZipOutputStream = new ZipOutputStream(localFileOutputStream);
			
			int compare=32;
			char aA = ' ' ; //caracter A
			
			for (i = 0; i < paramArrayOfFile.length; i++) {
				if(i==0){ //primera vez que ingresa obtiene A
					// compare starts at the first file's letter; A followed by D prints B and C.
					aA = paramArrayOfFile[i].getName().toUpperCase().charAt(paramArrayOfFile[i].getName().lastIndexOf(".") - 1); 
					compare=aA;
				}else{
						char nroA = paramArrayOfFile[i].getName().toUpperCase().charAt(paramArrayOfFile[i].getName().lastIndexOf(".") - 1); 
						if ((nroA-compare)!=1) {
							//letras faltantes en la secuencia
							for (int u=compare+1;u<nroA;u++){
							System.out.println((char)(u));
							}
						}
						
						compare=nroA;	
				}
				
				if (paramArrayOfFile[i] != null) {
					if (paramArrayOfFile[i].exists()) {
						if (!paramArrayOfFile[i].isDirectory()) {
							System.out.println("Adding " + paramArrayOfFile[i].getName());

							// Progress starts from the bar's current value and grows by one per
							// file added.
							int progreso = barra.getValue();
							progreso = progreso + 1;
							barra.setValue(progreso);
							
							//Add ZIP entry to output stream.
							ZipEntry localZipEntry = new ZipEntry(paramArrayOfFile[i].getName());
							System.out.println("zipAdd" + localZipEntry);
							localZipEntry.setTime(paramArrayOfFile[i].lastModified());
							localZipOutputStream.putNextEntry(localZipEntry);
				
							//Transfer bytes from the file to the ZIP file.
							FileInputStream localFileInputStream = new FileInputStream(
									paramArrayOfFile[i]);
							int i2 = localFileInputStream.read(arrayOfByte, 0,
									arrayOfByte.length);
							while (i2 > 0) {
								localZipOutputStream.write(arrayOfByte, 0, i2);
								i2 = localFileInputStream.read(arrayOfByte, 0,arrayOfByte.length);
								
							}
							localFileInputStream.close();
						}
					}
				}
			}
			/* Close the ZIP file */
			localZipOutputStream.close();
			// Closing the ZipOutputStream first finishes the archive and writes its central
			// directory, which generar needs in order to open the file; closing the file stream
			// afterwards has no further effect.
			localFileOutputStream.close();
			System.out.println("Adding completed OK");
		} catch (Exception localException) {
			localException.printStackTrace();
			System.out.println("Error: " + localException.getMessage());
		}
	}
	
}
