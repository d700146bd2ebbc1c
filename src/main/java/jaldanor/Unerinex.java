/*
 * Runs a window where the user picks files, checks that their names share one four-character
 * station prefix, and merges them on a background thread in either a multi-constellation mode or a
 * GPS mode. selectArchivos fills the name list and stores its chooser in fc. The merge buttons and
 * menu entries refuse to start while the list is empty. accionProcesar and accionProcesarGps then
 * either start a new Thread around a reused Runnable or, if the shared thread field is alive,
 * offer to cancel it. procesoEnHilo and procesoEnHiloGps hand fc's files and the progress bar to
 * the merge, show a dialog per result code, and restore the buttons. The GPS mode also depends on
 * configTeqc.txt in the home folder, which holds the folder of the teqc executable.
 */
package jaldanor;

import imagenes.ManagerImagen;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import jaldanor.modelo.HiloGenerarArchivos;
import jaldanor.modelo.HiloGenerarArchivosGps;
import jaldanor.modelo.SwingProgressBarExample;
import jaldanor.modelo.Unir;
import jaldanor.modelo.UnirGps;
import jaldanor.modelo.ZipFilter;

/**
 * Keeps the UI state that the event handlers and the worker methods share: the chooser of the last
 * accepted selection, one worker thread slot used by both modes, and the icons swapped on the
 * active button.
 */
public class Unerinex extends javax.swing.JFrame {
    /**
     * The single worker slot for both modes. accionProcesar and accionProcesarGps test isAlive on
     * it to choose between starting a run and offering to cancel. The worker methods pass its
     * current value to Unir or UnirGps.
     */
    private Thread thread;   
    /**
     * Created once in the constructor; every multi-constellation run wraps this same instance in a
     * fresh Thread.
     */
    private HiloGenerarArchivos hilo;
    /**
     * Created once in the constructor; every GPS run wraps this same instance in a fresh Thread.
     */
    private HiloGenerarArchivosGps hiloGps;
    /**
     * Only used to call the static showMessageDialog from the worker methods.
     */
    private static JOptionPane op = new JOptionPane();
    /**
     * Idle icon of both merge buttons. iprocesando replaces it on the active button while a run
     * lasts, and the worker method puts it back.
     */
    private ImageIcon iprocesar;
    private ImageIcon iprocesando;
    private Image procesar;
    private Image procesando;
    private Image logo;
    /**
     * Chooser from the last selection dialog that was not cancelled, or null before then. The
     * worker methods read its selected files, so a merge can only follow an accepted selection.
     */
    private JFileChooser fc;
    /**
     * Start folder for the next file chooser, copied from labRuta after each accepted selection.
     * It is null on the first open.
     */
    String ultimoPath = null;
    /**
     * Added to the frame at the end of the constructor.
     */
    final SwingProgressBarExample it = new SwingProgressBarExample();
    /**
     * Used to join the home folder with configTeqc.txt and the stored teqc folder with the
     * executable name.
     */
    private static String SEPARADOR = System.getProperty("file.separator");
    
    
    /**
     * initComponents must run first, because every later step touches components it creates. The
     * progress bar stays hidden until a run starts. The images loaded from the jar give both merge
     * buttons an icon next to their label.
     */
    public Unerinex() {
        initComponents();
        this.setTitle("UNERINEX Versión 5.1");
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.setLocationRelativeTo(null);
        // Both Runnables receive this frame and are reused for every run of their mode.
        hilo = new HiloGenerarArchivos(this);   //Genera el objeto para el hilo en ejecución
        hiloGps = new HiloGenerarArchivosGps(this);   //Genera el objeto para el hilo en ejecución
         ProgressBar.setVisible(false);
         
         /*Configuración del icono*/
         ManagerImagen imagen = new ManagerImagen();
         procesar = imagen.getImageFromJAR("32.png");
         procesando = imagen.getImageFromJAR("indicator.gif");
         logo = imagen.getImageFromJAR("InegiLogo.png");
         
         
            iprocesar = new ImageIcon(procesar);
            iprocesando = new ImageIcon(procesando);
       
     this.setIconImage(logo);
     unirMult.setIcon(iprocesar);
     unirMult.setText("Multiconstelación");
     unirGPS.setIcon(iprocesar);
     unirGPS.setText("GPS");
        this.add(it); 
    }

    
    
    
    
    
    
    /**
     * Builds every widget and wires each button and menu item to its handler. GroupLayout then
     * stacks the header row, the path label in its scroll pane, the name list, the button row and
     * the full-width progress bar.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jFileChooser1 = new JFileChooser();
        unirMult = new JButton();
        ProgressBar = new JProgressBar();
        jScrollPane1 = new JScrollPane();
        LsArchivos = new JList();
        jLabel2 = new JLabel();
        selectArchivos = new JButton();
        salir = new JButton();
        labRuta = new JLabel();
        unirGPS = new JButton();
        labUnir = new JLabel();
        scroll = new JScrollPane();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        archivoUnirMult = new JMenuItem();
        archivoUnirGPS = new JMenuItem();
        rutaTeqc1 = new JMenuItem();
        archivoSalir = new JMenuItem();
        jMenu2 = new JMenu();
        jMenuItem3 = new JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // The frame keeps the size pack computes, which includes the fixed heights given below for
        // the path pane and the list.
        setResizable(false);

        unirMult.setBackground(new java.awt.Color(204, 204, 204));
        unirMult.setText("Multiconstelación");
        unirMult.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        unirMult.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unirMultActionPerformed(evt);
            }
        });

        // The list shows only file names; the File objects stay in the chooser held by fc.
        jScrollPane1.setViewportView(LsArchivos);

        jLabel2.setText("Archivos RINEX:");

        selectArchivos.setBackground(new java.awt.Color(204, 204, 204));
        selectArchivos.setFont(new java.awt.Font("Century", 1, 11));
        selectArchivos.setText("Selecciona archivos");
        selectArchivos.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        selectArchivos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectArchivosActionPerformed(evt);
            }
        });

        salir.setBackground(new java.awt.Color(204, 204, 204));
        salir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/imagenes/Salir.png")));
        salir.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        salir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salirActionPerformed(evt);
            }
        });

        unirGPS.setBackground(new java.awt.Color(204, 204, 204));
        unirGPS.setText("GPS");
        unirGPS.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        unirGPS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unirGPSActionPerformed(evt);
            }
        });

        labUnir.setText("UNIR ARCHIVOS:");

        // The pane has no border and no vertical bar, so labRuta, placed in it later, only scrolls
        // sideways when the path is long.
        scroll.setBorder(null);
        scroll.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        // Black bar with white text. Each menu and item sets the same colors again for its own
        // background and text.
        jMenuBar1.setBackground(new java.awt.Color(0, 0, 0));
        jMenuBar1.setForeground(new java.awt.Color(255, 255, 255));

        jMenu1.setForeground(new java.awt.Color(255, 255, 255));
        jMenu1.setText("Archivo");
        jMenu1.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

        archivoUnirMult.setBackground(new java.awt.Color(0, 0, 0));
        archivoUnirMult.setForeground(new java.awt.Color(255, 255, 255));
        archivoUnirMult.setText("Unir Multiconstelación");
        archivoUnirMult.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        archivoUnirMult.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                archivoUnirMultActionPerformed(evt);
            }
        });
        jMenu1.add(archivoUnirMult);

        archivoUnirGPS.setBackground(new java.awt.Color(0, 0, 0));
        archivoUnirGPS.setForeground(new java.awt.Color(255, 255, 255));
        archivoUnirGPS.setText("Unir GPS");
        archivoUnirGPS.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        archivoUnirGPS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                archivoUnirGPSActionPerformed(evt);
            }
        });
        jMenu1.add(archivoUnirGPS);

        rutaTeqc1.setBackground(new java.awt.Color(0, 0, 0));
        rutaTeqc1.setForeground(new java.awt.Color(255, 255, 255));
        rutaTeqc1.setText("Ubicación teqc");
        rutaTeqc1.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        rutaTeqc1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rutaTeqc1ActionPerformed(evt);
            }
        });
        jMenu1.add(rutaTeqc1);

        archivoSalir.setBackground(new java.awt.Color(0, 0, 0));
        archivoSalir.setForeground(new java.awt.Color(255, 255, 255));
        archivoSalir.setText("Salir");
        archivoSalir.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        archivoSalir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                archivoSalirActionPerformed(evt);
            }
        });
        jMenu1.add(archivoSalir);

        jMenuBar1.add(jMenu1);

        jMenu2.setForeground(new java.awt.Color(255, 255, 255));
        jMenu2.setText("Ayuda");
        jMenu2.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

        jMenuItem3.setBackground(new java.awt.Color(0, 0, 0));
        jMenuItem3.setForeground(new java.awt.Color(255, 255, 255));
        jMenuItem3.setText("Manual usuario");
        jMenuItem3.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem3);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the two merge buttons and salir sit right-aligned in one row with a fixed
        // 76-pixel gap before salir, while the progress bar stretches across the width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ProgressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(unirMult, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(unirGPS, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                        .add(76, 76, 76)
                        .add(salir, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 467, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, labUnir)
                            .add(GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel2)
                                    .add(labRuta))
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(selectArchivos))
                            .add(GroupLayout.LEADING, scroll, GroupLayout.PREFERRED_SIZE, 295, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically: a 15-pixel top margin, the header row, the path label, the 34-pixel path
        // pane, the 227-pixel list, then a stretchable gap that pushes the labUnir title, the
        // buttons and the bar to the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(15, 15, 15)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel2)
                    .add(selectArchivos))
                .add(5, 5, 5)
                .add(labRuta)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(scroll, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labUnir)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(unirMult, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(unirGPS, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(salir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(ProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24))
        );

        // Sizes the frame from its preferred sizes after the layout groups are in place.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Menu twin of the Multiconstelación button. Both refuse to start while the name list is
     * empty, which means a station-checked selection exists and fc is set.
     */
    private void archivoUnirMultActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_archivoUnirMultActionPerformed
        if(LsArchivos.getModel().getSize()!=0){
        accionProcesar();
        }else{
            JOptionPane.showMessageDialog(null, "Selecciona los archivos a unir.","Información", JOptionPane.INFORMATION_MESSAGE);
         
        }
}//GEN-LAST:event_archivoUnirMultActionPerformed

    /**
     * While a run is active this button reads Cancelar, and accionProcesar turns the click into
     * the cancel prompt.
     */
    private void unirMultActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_unirMultActionPerformed
       if(LsArchivos.getModel().getSize()!=0){
        accionProcesar();   
       }else{
       JOptionPane.showMessageDialog(null, "Selecciona los archivos a unir.","Información", JOptionPane.INFORMATION_MESSAGE);
       }
        
}//GEN-LAST:event_unirMultActionPerformed

    /**
     * Lets the user pick files or folders and keeps them only if every name shares the first four
     * characters of the first name in path order. Accepted names are listed in LsArchivos sorted
     * by path.
     */
    private void selectArchivosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectArchivosActionPerformed
        
        // Opens at the folder of the previous accepted selection.
        final JFileChooser fc = new JFileChooser(ultimoPath);
        fc.setDialogTitle("Abrir Archivos ZIP");        //Establece el titulo de la pantalla
        fc.setMultiSelectionEnabled(true);              //Permite la selección de múltiples archivos
        fc.addChoosableFileFilter(new ZipFilter());     //Establece el filtro para los archivos mostrados
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);    //Permite seleccionar archivos y directorios
       
       // Filled by the listener below while the dialog is open, so that after the dialog it holds
       // the selected files without duplicates.
       ArrayList<File> archivosSeleccionados = new ArrayList<File>();
        // On each selection change, files no longer selected are removed and newly selected ones
        // appended, so earlier files keep their order. For example, selecting A and B, then A and
        // C, leaves [A, C].
        fc.addPropertyChangeListener( "SelectedFilesChangedProperty", new PropertyChangeListener() {
            @Override
			public void propertyChange( PropertyChangeEvent evento )
            {
                List<File> list = Arrays.asList(fc.getSelectedFiles());
                for ( Iterator<File> iterator = archivosSeleccionados.iterator(); iterator.hasNext(); )
                {
                     File file = iterator.next();
                     if (!list.contains(file)) iterator.remove();
                }
                for (File file : list)
                {
                     if (!archivosSeleccionados.contains(file)) archivosSeleccionados.add(file);
                }
            }
        });
        
        
        int resp = fc.showOpenDialog(null);
        
        // Only an explicit cancel returns early. The previous list, label and chooser are kept.
        if (resp == JFileChooser.CANCEL_OPTION){ 
    return;
   }
        // Stored only after a dialog that was not cancelled, so the worker methods merge this
        // selection even if the station check below rejects it.
        this.fc = fc;
    
    DefaultListModel modelo = new DefaultListModel();
        // Shows the folder of the chooser's primary selected file.
        labRuta.setText(fc.getSelectedFile().getParent());
        

        String referencia = null;
        // Case-insensitive order by absolute path; for example, /d/abcd0010.zip comes before
        // /d/ABCD0020.zip. The first file after sorting sets the station reference.
        Collections.sort(archivosSeleccionados, new Comparator<File>() {
		    @Override
			public int compare(File archivo1, File archivo2) {
		        String ruta1= archivo1.getAbsolutePath();
		        String ruta2= archivo2.getAbsolutePath();
		        return ruta1.toUpperCase().compareTo(ruta2.toUpperCase());
		    }
		
		});
        // Station check on the first four characters of each name. With ABCD0010.zip, ABCD0020.zip
        // and EFGH0010.zip, the third file fails and the dialog names it. Each name needs at least
        // four characters for substring(0, 4).
        for (File f1 : archivosSeleccionados) {
            if (referencia == null) {
                referencia = f1.getName().substring(0, 4);
            }
            if (!referencia.equals(f1.getName().substring(0, 4))) {
                JOptionPane.showMessageDialog(null, "El archivo " + f1.getName() + " no corresponde a la estación " + referencia + ", sólo se pueden\n" +
                        "unir archivos correspondientes a la misma estación.\nRepita la operación eliminando dicho archivo de la selección.","Error",JOptionPane.ERROR_MESSAGE);
                // Clearing drops the names added before the mismatch, so a rejected selection
                // leaves the list empty and the merge actions refuse to start.
                modelo.clear();
                labRuta.setText("");
                break;
            } 
            modelo.addElement(f1.getName());
        } 

        LsArchivos.setModel(modelo);
        // The next chooser starts from the folder shown in the label.
        ultimoPath = labRuta.getText();
        // Puts the label inside the sideways-scrolling pane so that a long path can be read.
        scroll.setViewportView(labRuta);
                
    
}//GEN-LAST:event_selectArchivosActionPerformed

    /**
     * Exit button: it disposes this frame only after a YES answer. accionProcesar and
     * accionProcesarGps disable it while a run is active.
     */
    private void salirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_salirActionPerformed
        int j = JOptionPane.showConfirmDialog(this,"¿Desea salir de la aplicación?","Advertencia",JOptionPane.YES_NO_OPTION);
        // Any answer other than YES_OPTION, including closing the dialog, keeps the window.
        if(j==JOptionPane.YES_OPTION){
        this.dispose();
        }
    
}//GEN-LAST:event_salirActionPerformed

    /**
     * Menu twin of salir. The run methods never disable this item, so it stays usable during a
     * run.
     */
    private void archivoSalirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_archivoSalirActionPerformed
        int j = JOptionPane.showConfirmDialog(this,"¿Desea salir de la aplicación?","Advertencia",JOptionPane.YES_NO_OPTION);
        if(j==JOptionPane.YES_OPTION){
        this.dispose();
        }
    
}//GEN-LAST:event_archivoSalirActionPerformed

    /**
     * Shows a fixed message only; no file is opened.
     */
    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem3ActionPerformed
         JOptionPane.showMessageDialog(null, "Se creó un icono en el directorio,\n al instalar UNERINEXv5.1 'Ayuda_Unerinexv5.1'","Información", JOptionPane.INFORMATION_MESSAGE);
        

    
}//GEN-LAST:event_jMenuItem3ActionPerformed

    /**
     * GPS merge button. It needs a non-empty list and a config file, then checks that the
     * executable exists in the stored folder: teqc on Linux, teqc.exe elsewhere. Only then does it
     * call accionProcesarGps, which starts a run or offers to cancel one.
     */
    private void unirGPSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_unirGPSActionPerformed
         
if(LsArchivos.getModel().getSize()!=0)
{
    String dirTeqc = "";
    
    try
    {

        // The same file in the user's home folder is written by rutaTeqc1ActionPerformed and read
        // by both GPS actions. Changing the name or location here means changing all three.
        File rutaDat = new File(System.getProperty("user.home") + SEPARADOR +"configTeqc.txt" ); //Archivo de configuración con la ruta del teqc
        // Exact match on "Linux"; every other os.name value takes the teqc.exe branch.
        if(System.getProperty("os.name").equals("Linux"))
        {
            if(rutaDat.exists())
            {
                BufferedReader bf1 = new BufferedReader(new FileReader(System.getProperty("user.home") + SEPARADOR +"configTeqc.txt"));//lee el dato del archivo de configuración rutaTeqc
                String temp = "";

                // Each line overwrites dirTeqc, so only the last line of the file counts.
                // rutaTeqc1ActionPerformed writes a single line without a newline.
                while((temp=bf1.readLine())!=null) //lee la linea del archivo de configuración
                {
                dirTeqc = temp+SEPARADOR+"teqc";//arma la ruta completa del teqc con la última línea leída
                }  

                File r3 = new File(dirTeqc);                    //toma el directorio encontrado
                // The run is started, or the cancel prompt shown, only when the executable exists
                // at the built path.
                if(r3.exists())
                {
                accionProcesarGps();
                }else{
                JOptionPane.showMessageDialog(null, "El archivo teqc cambio de ubicación.","Información", JOptionPane.INFORMATION_MESSAGE);
                }
                // Closed after the existence check and after accionProcesarGps, which returns as
                // soon as its thread starts.
                try{
                   bf1.close();
                   }catch (IOException ex) {
                                   Logger.getLogger(Unerinex.class.getName()).log(Level.SEVERE, null, ex);
                               }
            }else{
              JOptionPane.showMessageDialog(null, "Para unir archivos GPS seleccione \n el teqc desde el menú Archivo.","Información", JOptionPane.INFORMATION_MESSAGE);
              }
        }
        else
        {
          if(rutaDat.exists())
          {
            // Same reading as the Linux branch; only the appended executable name differs.
            BufferedReader bf1 = new BufferedReader(new FileReader(System.getProperty("user.home") + SEPARADOR +"configTeqc.txt"));//lee el dato del archivo de configuración rutaTeqc
            String temp = "";

            while((temp=bf1.readLine())!=null) //lee la linea del archivo de configuración
            {
            dirTeqc = temp+SEPARADOR+"teqc.exe";//arma la ruta completa del teqc.exe con la última línea leída
            }


            File r3 = new File(dirTeqc);               //toma el directorio encontrado
            if(r3.exists())
            {
            accionProcesarGps();
            }else{
            JOptionPane.showMessageDialog(null, "El archivo teqc cambio de ubicación.","Información", JOptionPane.INFORMATION_MESSAGE);
            }
                try{
                   bf1.close();
                   }catch (IOException ex) {
                                   Logger.getLogger(Unerinex.class.getName()).log(Level.SEVERE, null, ex);
                               }

          }else
          {
          JOptionPane.showMessageDialog(null, "Para unir archivos GPS seleccione \n el teqc.exe desde el menú Archivo.","Información", JOptionPane.INFORMATION_MESSAGE);
          }

        }
    }catch (FileNotFoundException ex) {
                    // If the file cannot be opened or read, the error is only logged and no dialog
                    // appears.
                    Logger.getLogger(Unerinex.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(Unerinex.class.getName()).log(Level.SEVERE, null, ex);
                }
    
}else{
  JOptionPane.showMessageDialog(null, "Selecciona los archivos a unir.","Información", JOptionPane.INFORMATION_MESSAGE);
    
}
}//GEN-LAST:event_unirGPSActionPerformed

    /**
     * Asks for the teqc executable. If the chosen name matches the one expected for the platform,
     * it overwrites configTeqc.txt in the home folder with the executable's folder, which the GPS
     * actions read back.
     */
    private void rutaTeqc1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rutaTeqc1ActionPerformed
        try {

        File rutaDat = new File(System.getProperty("user.home") + SEPARADOR +"configTeqc.txt" ); //Archivo de configuración con la ruta del teqc


        BufferedWriter bw=null;
        FileWriter fw=null;

        JFileChooser fc = new JFileChooser();           //Instancia la clase JFileChooser

        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        int resp = fc.showOpenDialog(this);
        // Any result other than an explicit cancel goes on to read the selected file.
        if(resp!=JFileChooser.CANCEL_OPTION)
        {
        //toma el archivo elegido para trabajar con él


        File teqc = fc.getSelectedFile();


        if(System.getProperty("os.name").equals("Linux"))
        {
        // For example, /opt/gps/teqc gives the path /opt/gps, and archivo is the remaining four
        // characters, teqc.
        String path = teqc.getPath().substring(0, teqc.getPath().length()-5); //Quita a la ruta 5 caracteres a la derecha: el separador y el nombre del archivo
        String archivo = (teqc.getPath().substring(path.length()+1)); //toma el nombre del archivo en la ruta seleccionada
        if(archivo.equals("teqc") && path!=null)//toma el archivo definitivo
        {
                // FileWriter without append replaces the whole file, so it holds exactly one
                // folder, which the GPS actions read as their last line.
                fw = new FileWriter(rutaDat);
                bw = new BufferedWriter(fw);
                bw.write(path);


                // Closing the BufferedWriter flushes the text and also closes fw.
                bw.close();

                JOptionPane.showMessageDialog(null, "Archivo exitoso","Éxito",JOptionPane.INFORMATION_MESSAGE);
        }else
        {
        JOptionPane.showMessageDialog(null, "Archivo  inválido","Error",JOptionPane.ERROR_MESSAGE);
        }
        }else
        {
        // Nine characters are a separator plus "teqc.exe"; for example, C:\gps\teqc.exe gives the
        // path C:\gps.
        String path = teqc.getPath().substring(0, teqc.getPath().length()-9); //Quita a la ruta 9 caracteres a la derecha: el separador y el nombre del archivo
        String archivo = (teqc.getPath().substring(path.length()+1)); //toma el nombre del archivo en la ruta seleccionada
        // The name comparison is case-sensitive, so TEQC.EXE is rejected.
        if(archivo.equals("teqc.exe") && path!=null)
        {
        //esta tiene la intención de sobreescribir el archivo y mnatener uno solo
                fw = new FileWriter(rutaDat);
                bw = new BufferedWriter(fw);
                bw.write(path);

                bw.close();
                JOptionPane.showMessageDialog(null, "Archivo exitoso","Éxito",JOptionPane.INFORMATION_MESSAGE);
        }else
        {
        JOptionPane.showMessageDialog(null, "Archivo  inválido","Error",JOptionPane.ERROR_MESSAGE);
        }
        }

        }





        } catch (IOException ex) {
            // A write failure is only logged; the user sees no dialog.
            Logger.getLogger(Unerinex.class.getName()).log(Level.SEVERE, null, ex);
        }


}//GEN-LAST:event_rutaTeqc1ActionPerformed

    /**
     * Menu twin of the GPS button with a shorter check: it only needs the config file to exist and
     * does not look for the executable in the stored folder.
     */
    private void archivoUnirGPSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_archivoUnirGPSActionPerformed
        if(LsArchivos.getModel().getSize()!=0)
        {
        File rutaDat = new File(System.getProperty("user.home") + SEPARADOR +"configTeqc.txt" ); //Archivo de configuración con la ruta del teqc

        if(rutaDat.exists())
        {
            accionProcesarGps();
        }else
        {
            JOptionPane.showMessageDialog(null, "Para realizar uniones GPS nesecitas configurar \n la ubicación del teqc en el menú Archivo.","Información", JOptionPane.INFORMATION_MESSAGE);
        }
        }else
        {
        JOptionPane.showMessageDialog(null, "Selecciona los archivos a unir.","Información", JOptionPane.INFORMATION_MESSAGE);
        }

    }//GEN-LAST:event_archivoUnirGPSActionPerformed
   
    
  // <editor-fold defaultstate="collapsed" desc="Action">                          
    private void accionProcesar() {
        // Starts a multi-constellation run or, if the shared worker is alive, offers to cancel it.
        // The list is checked again here even though both callers already did.
        if(LsArchivos.getModel().getSize()<=0)
        {
        return;
        }
        
        // Hidden first and shown again only when a new thread starts.
        ProgressBar.setVisible(false); 
       // thread is shared with accionProcesarGps, so a live worker from either mode leads to the
       // cancel prompt. The menu entries stay enabled during a run, so this branch can be reached
       // from them as well as from the Cancelar button.
       if (thread != null) {
           if (thread.isAlive()) {
               // Option 0, Si, maps to YES_OPTION. The default is No, and closing the dialog
               // returns CLOSED_OPTION, so only an explicit Si cancels.
               String[] options = {"Si", "No"};
               int j = JOptionPane.showOptionDialog(this,"¿Desea cancelar el procesamiento de los archivos?", 
                    "Proceso Activo", 
                    JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE, null,options, options[1]); 
                   
               // isAlive is checked again because the worker may have ended while the modal dialog
               // was open.
               if (thread.isAlive() && j == JOptionPane.YES_OPTION)                   
               {
                   // interrupt only sets the thread's flag; the run still ends through its own
                   // code. The button stays disabled until procesoEnHilo enables it again.
                   thread.interrupt();
                   unirMult.setEnabled(false);
               }               
           } else {
               // A finished Thread cannot be restarted, so each run gets a new Thread around the
               // same hilo.
               thread = new Thread(hilo);
               thread.setName("hilo descarga");
               thread.start();
               ProgressBar.setVisible(true); 
               // The button becomes the cancel control, and the GPS button and salir stay locked
               // until procesoEnHilo restores them.
               unirMult.setText("Cancelar");
               unirMult.setIcon(iprocesando);
               unirGPS.setEnabled(false);
               salir.setEnabled(false);
           }
       } else {
           // First run since the frame opened: the same start sequence as for a finished thread.
           thread = new Thread(hilo);
           thread.setName("hilo descarga");
           thread.start();
           ProgressBar.setVisible(true); 
           unirMult.setText("Cancelar");
           unirMult.setIcon(iprocesando);
           unirGPS.setEnabled(false);
           salir.setEnabled(false);
       }
    } 
    
         
    /**
     * GPS counterpart of accionProcesar. It uses the same thread slot and cancel prompt but runs
     * hiloGps, switches unirGPS to Cancelar and locks unirMult and salir.
     */
    private void accionProcesarGps() {
        if(LsArchivos.getModel().getSize()<=0)
        {
        return;
        }
        
        ProgressBar.setVisible(false); 
       if (thread != null) {
           if (thread.isAlive()) {
               String[] options = {"Si", "No"};
               int j = JOptionPane.showOptionDialog(this,"¿Desea cancelar el procesamiento de los archivos?", 
                    "Proceso Activo", 
                    JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE, null,options, options[1]); 
                   
               if (thread.isAlive() && j == JOptionPane.YES_OPTION)                   
               {
                   thread.interrupt();
                   // Only unirGPS is disabled on cancel. procesoEnHiloGps enables it again when
                   // its selection is non-empty.
                   unirGPS.setEnabled(false);
               }               
           } else {
               thread = new Thread(hiloGps);
               thread.setName("hilo descarga");
               thread.start();
               ProgressBar.setVisible(true); 
               unirGPS.setText("Cancelar");
               unirGPS.setIcon(iprocesando);
               unirMult.setEnabled(false);
               salir.setEnabled(false);
           }
       } else {
           thread = new Thread(hiloGps);
           thread.setName("hilo descarga");
           thread.start();
           ProgressBar.setVisible(true); 
           unirGPS.setText("Cancelar");
           unirGPS.setIcon(iprocesando);
           unirMult.setEnabled(false);
           salir.setEnabled(false);
       }
    } 
       
    /**
     * Runs the multi-constellation merge. It sets the bar to one step per selected file and gives
     * Unir this frame, the current thread value, the chooser's files and the bar. It then reports
     * the result code with a dialog and the elapsed time and restores the buttons. It returns 0
     * whatever the merge result.
     */
    public int procesoEnHilo()
    {
        int resultado=-1;
        // Start time. The end time is taken after generar returns, so the reported time covers the
        // merge call only.
        GregorianCalendar gc = new GregorianCalendar();
        String tiempoTotal = "";
        Unir gr = new Unir(this, thread);
        ProgressBar.setMaximum(fc.getSelectedFiles().length);
        ProgressBar.setValue(0);
        if(fc.getSelectedFiles().length>0)
        { 

        // The merge receives the chooser's own selection array, not the sorted, station-checked
        // list shown in LsArchivos. fc is the chooser from the last accepted selectArchivos
        // call. The non-empty list check in the callers guarantees that selectArchivos has run.
        resultado =gr.generar(fc.getSelectedFiles(), this.ProgressBar);  //Toma los archivos de la selección y el objeto de la barra

        GregorianCalendar gc2 = new GregorianCalendar();
        long timeReferencia = gc.getTimeInMillis();
        long currentTime = gc2.getTimeInMillis();
        // Milliseconds become seconds and are truncated by the int cast; for example, 125,400 ms
        // gives 125.4, then 125, shown as " 2 minutos 5 segundos".
        double tTotal = (currentTime - timeReferencia)/(1000.0);
        tiempoTotal = calculaTiempo((int)tTotal);

        // Codes 0 to 8 each have their own dialog; any other value shows none but still restores
        // the buttons below.
        switch(resultado)
        {
        case 0: 
        op.showMessageDialog(null, "Los archivos fueron unidos en " + tiempoTotal, "Unión completada", JOptionPane.INFORMATION_MESSAGE);
        break; //Los archivos fueron generados
        case 1: 
        op.showMessageDialog(null, "No hay archivos XYZ para procesar", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE);
        break; //No hay archivos xy2z para procesar
        case 2: 
        op.showMessageDialog(null, "Error al abrir archivo de datos", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //No pudo abrir el archivo DAT
        case 3: 
        op.showMessageDialog(null, "Error de entrada/salida", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //Error al escribir de archivos
        case 4: 
        op.showMessageDialog(null, "Se interrupio el proceso", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //Se interrumpio
        case 5: 
        op.showMessageDialog(null, "No hay archivos en la carpeta para procesar", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //No hay archivos a procesar
        case 6: 
        op.showMessageDialog(null, "El archivo es demaciado grande", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //El archvo es mas pesado que el maximo de la matriz
        case 7: 
        op.showMessageDialog(null, "El archivo es demaciado grande y provoco errores de memoria", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //Errores de memoria por el tamaño del archivo
        case 8: 
        op.showMessageDialog(null, "El archivo GGM06_ESTE.DAT requerido no fue encontrado en el path especificado", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //No encuentra el archivo ggm06_este.dat requerido
        }
             // Undoes what accionProcesar changed: label, icon, and all three buttons enabled.
             unirMult.setText("Multiconstelación");
             unirMult.setIcon(iprocesar);
             unirMult.setEnabled(true);
             unirGPS.setEnabled(true);
             salir.setEnabled(true);
             // Puts labRuta back in the path pane, as selectArchivos does.
             scroll.setViewportView(labRuta);
        }
        
            // These two steps run whether or not the selection was empty. With an empty selection,
            // the button text and icon are left as they were.
            ProgressBar.setVisible(false);
            unirMult.setEnabled(true);
        return 0;
    }
    
    /**
     * GPS counterpart of procesoEnHilo using UnirGps, with the same result codes and dialogs. It
     * restores unirGPS instead, and it enables buttons only inside the non-empty branch.
     */
    public int procesoEnHiloGps()
    {
        int resultado=-1;
        GregorianCalendar gc = new GregorianCalendar();
        String tiempoTotal = "";
        UnirGps gr = new UnirGps(this, thread);
        ProgressBar.setMaximum(fc.getSelectedFiles().length);
        ProgressBar.setValue(0);
        if(fc.getSelectedFiles().length>0)
        { 

        resultado =gr.generar(fc.getSelectedFiles(), this.ProgressBar);  //Toma los archivos de la selección y el objeto de la barra

        // Timing works as in procesoEnHilo: whole seconds after truncation, formatted by
        // calculaTiempo.
        GregorianCalendar gc2 = new GregorianCalendar();
        long timeReferencia = gc.getTimeInMillis();
        long currentTime = gc2.getTimeInMillis();
        double tTotal = (currentTime - timeReferencia)/(1000.0);
        tiempoTotal = calculaTiempo((int)tTotal);

        switch(resultado)
        {
        case 0: 
        op.showMessageDialog(null, "Los archivos fueron unidos en " + tiempoTotal, "Unión completada", JOptionPane.INFORMATION_MESSAGE);
        break; //Los archivos fueron generados
        case 1: 
        op.showMessageDialog(null, "No hay archivos XYZ para procesar", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE);
        break; //No hay archivos xy2z para procesar
        case 2: 
        op.showMessageDialog(null, "Error al abrir archivo de datos", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //No pudo abrir el archivo DAT
        case 3: 
        op.showMessageDialog(null, "Error de entrada/salida", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //Error al escribir de archivos
        case 4: 
        op.showMessageDialog(null, "Se interrupio el proceso", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //Se interrumpio
        case 5: 
        op.showMessageDialog(null, "No hay archivos en la carpeta para procesar", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //No hay archivos a procesar
        case 6: 
        op.showMessageDialog(null, "El archivo es demaciado grande", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //El archvo es mas pesado que el maximo de la matriz
        case 7: 
        op.showMessageDialog(null, "El archivo es demaciado grande y provoco errores de memoria", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //Errores de memoria por el tamaño del archivo
        case 8: 
        op.showMessageDialog(null, "El archivo GGM06_ESTE.DAT requerido no fue encontrado en el path especificado", "Proceso incompleto", JOptionPane.INFORMATION_MESSAGE); 
        break; //No encuentra el archivo ggm06_este.dat requerido
        }
             // Undoes what accionProcesarGps changed to unirGPS and unlocks unirMult and salir.
             unirGPS.setText("GPS");
             unirGPS.setIcon(iprocesar);
             unirGPS.setEnabled(true);
             unirMult.setEnabled(true);
             salir.setEnabled(true);
             scroll.setViewportView(labRuta);
        }
        
            // With an empty selection this is the only step, so the buttons keep their state.
            ProgressBar.setVisible(false);
        return 0;
    }
    
    /**
     * Formats whole seconds as hours, minutes and seconds, leaving out parts that are zero. 3725
     * gives "1 horas 2 minutos 5 segundos", 3600 gives "1 horas", and 125 gives " 2 minutos 5
     * segundos" with a leading space because the hours part adds nothing. Zero or negative input
     * gives "0 segundos".
     */
    public String calculaTiempo(int tiempo)
    {
        String result="";
        
        if(tiempo > 0)
        {
            // Index 0 holds hours, 1 minutes and 2 seconds.
            int tiempoReal[] = new int[3];
            // For 3725: 3725 / 3600 = 1 hour, (3725 - 3600) / 60 = 2 minutes, and 3725 - 3600 -
            // 120 = 5 seconds.
            tiempoReal[0] = Math.abs(tiempo) / 3600;
            tiempoReal[1] = (Math.abs(tiempo) - Math.abs(tiempoReal[0]) * 3600) / 60;
            tiempoReal[2] = Math.abs(tiempo) - Math.abs(tiempoReal[0]) * 3600 - (tiempoReal[1] * 60);
            
            if(tiempoReal[0] > 0)
            {
                result = String.valueOf(tiempoReal[0]) + " horas";
            }
            
            if(tiempoReal[1] > 0)
            {
                result += " " + String.valueOf(tiempoReal[1]) + " minutos";
            }
            
            if(tiempoReal[2] > 0)
            {
                result += " " + String.valueOf(tiempoReal[2]) + " segundos";
            }
        }else{
        result="0 segundos";
        }
        

        return result;
    }
    
    // </editor-fold> 
                   
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JList LsArchivos;
    /**
     * Visible only while a run is active. Its maximum is the number of files in the chooser's
     * selection.
     */
    private JProgressBar ProgressBar;
    private JMenuItem archivoSalir;
    private JMenuItem archivoUnirGPS;
    private JMenuItem archivoUnirMult;
    private JFileChooser jFileChooser1;
    private JLabel jLabel2;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem3;
    private JScrollPane jScrollPane1;
    /**
     * Shows the folder of the current selection. Its text also becomes ultimoPath, the start
     * folder of the next chooser.
     */
    private JLabel labRuta;
    private JLabel labUnir;
    private JMenuItem rutaTeqc1;
    private JButton salir;
    /**
     * Borderless pane holding labRuta so that long paths scroll sideways.
     */
    private JScrollPane scroll;
    private JButton selectArchivos;
    /**
     * Doubles as the GPS cancel button, reading Cancelar while its run is active.
     */
    private JButton unirGPS;
    /**
     * Doubles as the multi-constellation cancel button, reading Cancelar while its run is active.
     */
    private JButton unirMult;
    // End of variables declaration//GEN-END:variables

}
