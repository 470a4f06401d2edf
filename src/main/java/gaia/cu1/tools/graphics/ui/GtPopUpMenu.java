/*
 * Builds a right-click menu for one chart panel and carries out its actions on that panel's chart.
 * A private enum holds each command's visible label, its action-command string and its tooltip,
 * and it creates the menu items. The constructor assembles the menu from the enum, with this
 * object as the listener for every item. Each click comes back to actionPerformed, which matches
 * the action-command string and calls into the chart panel to edit properties, export, print,
 * switch axis types, zoom or restore automatic ranges.
 */
package gaia.cu1.tools.graphics.ui;

import com.lowagie.text.DocumentException;

import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.util.JFreeChartCustomizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;

/**
 * Pop-up menu with export, print, axis type, zoom and auto range actions
 * for a chart panel.
 */
public class GtPopUpMenu extends JPopupMenu implements ActionListener {

	private static final long serialVersionUID = 8242253802722291807L;
	
	/**
	 * The panel whose chart every action reads and changes; it is set once in the constructor and
	 * never replaced.
	 */
	private ChartPanel cPanel;
	
    /**
     * Each constant pairs a menu label with a distinct action-command string. Labels repeat across
     * groups, with "Both axes" used five times, so dispatch must use the command string and never
     * the label.
     */
    private enum PopupMenuCommands {

        EXPORT("Export", "save_as") {
            String toolTip() {return "Save the plot in various formats (PDF, PNG, JPG, etc)";}
        },
        PRINT("Print", "creat_print_job") {
            String toolTip() {return "Create print job";}
        },
        PROPERTIES("Properties", "edit_properties") {
            String toolTip() {return "Edit chart properties";}
        },
        LOG_BOTH("Both axes", "log_both") {
            String toolTip() {return "Set both axes to logarithmic";}
        },
        LOG_DOMAIN("Domain axis", "log_domain") {
            String toolTip() {return "Set domain axis to logarithmic";}
        },
        LOG_RANGE("Range axis", "log_range") {
            String toolTip() {return "Set range axis to logarithmic";}
        },
        LIN_BOTH("Both axes", "lin_both") {
            String toolTip() {return "Set both axes to linear";}
        },
        LIN_DOMAIN("Domain axis", "lin_domain") {
            String toolTip() {return "Set domain axis to linear";}
        },
        LIN_RANGE("Range axis", "lin_range") {
            String toolTip() {return "Set range axis to linear";}
        },
        ZOOM_IN_BOTH("Both axes", "zoom_in_both") {
            String toolTip() {return "Zoom in along both axes";}
        },
        ZOOM_IN_DOMAIN("Domain axis", "zoom_in_domain") {
            String toolTip() {return "Zoom in along domain axis";}
        },
        ZOOM_IN_RANGE("Range axis", "zoom_in_range") {
            String toolTip() {return "Zoom in along range axis";}
        },
        ZOOM_OUT_BOTH("Both axes", "zoom_out_both") {
            String toolTip() {return "Zoom out along both axes";}
        },
        ZOOM_OUT_DOMAIN("Domain axis", "zoom_out_domain") {
            String toolTip() {return "Zoom out along domain axis";}
        },
        ZOOM_OUT_RANGE("Range axis", "zoom_out_range") {
            String toolTip() {return "Zoom out along range axis";}
        },
        ZOOM_RESET_BOTH("Both axes", "reset_both") {
            String toolTip() {return "Automatically set range for both axes";}
        },
        ZOOM_RESET_DOMAIN("Domain axis", "reset_domain") {
            String toolTip() {return "Automatically set range for domain axis";}
        },
        ZOOM_RESET_RANGE("Range axis", "reset_range") {
            String toolTip() {return "Automatically set range for range axis";} 
        };

        /**
         * Text shown on the menu item, and also the value returned by toString.
         */
        private String label;
        /**
         * Action-command string stored on the item and compared in actionPerformed; each constant
         * has its own.
         */
        private String cString;

        PopupMenuCommands(String lab, String command) {
            this.label = lab;
            this.cString = command;
        }

        @Override
        public String toString() {
            return label;
        }
        
        abstract String toolTip();
        
        public String commandString() {
            return cString;
        }

        /**
         * Makes one item with this constant's label, command and tooltip, registers the given
         * listener and appends the item to a top-level popup.
         */
        void addToMenu(JPopupMenu theMenu, ActionListener menuOwner) {
            JMenuItem item = new JMenuItem(this.toString());
            item.addActionListener( menuOwner);
            item.setActionCommand( this.commandString() );
            item.setToolTipText( toolTip());
            theMenu.add(item);
        }

        /**
         * Same steps as the popup overload, but appends to a submenu; both are needed because the
         * two targets are reached through different parameter types.
         */
        void addToMenu(JMenu theMenu, ActionListener menuOwner) {
            JMenuItem item = new JMenuItem(this.toString());
            item.addActionListener( menuOwner);
            item.setActionCommand( this.commandString() );
            item.setToolTipText( toolTip());
            theMenu.add(item);
        }
    }

    public GtPopUpMenu(ChartPanel panel) {
    	super();
    	cPanel = panel;
        buildPopUp();
    }

    /**
     * Passes the label to the JPopupMenu superclass before building the same items as the no-label
     * constructor.
     */
    public GtPopUpMenu(ChartPanel panel, String label) {
        super(label);
        cPanel = panel;
        buildPopUp();
    }
    
    /**
     * The order of the calls is the order shown on screen: properties, export and print, each
     * followed by a separator, then the axis-type, zoom and auto-range submenus. In each submenu
     * the "Both axes" item comes first, then a separator, then the domain and range items.
     */
    private void buildPopUp() {
        
        PopupMenuCommands.PROPERTIES.addToMenu(this, this);
        this.addSeparator();
        
        PopupMenuCommands.EXPORT.addToMenu(this, this);
        this.addSeparator();
        
        PopupMenuCommands.PRINT.addToMenu(this, this);
        this.addSeparator();
        
        final JMenu logAxisMenu = new JMenu("Axis type logarithmic");
        PopupMenuCommands.LOG_BOTH.addToMenu(logAxisMenu, this);
        logAxisMenu.addSeparator();
        PopupMenuCommands.LOG_DOMAIN.addToMenu(logAxisMenu, this);
        PopupMenuCommands.LOG_RANGE.addToMenu(logAxisMenu, this);
        this.add(logAxisMenu);
        
        final JMenu linAxisMenu = new JMenu("Axis type linear");
        PopupMenuCommands.LIN_BOTH.addToMenu(linAxisMenu, this);
        linAxisMenu. addSeparator();
        PopupMenuCommands.LIN_DOMAIN.addToMenu(linAxisMenu, this);
        PopupMenuCommands.LIN_RANGE.addToMenu(linAxisMenu, this);
        this.add(linAxisMenu);
        this.addSeparator();
        
        final JMenu zoomInMenu = new JMenu("Zoom in");
        PopupMenuCommands.ZOOM_IN_BOTH.addToMenu(zoomInMenu, this);
        zoomInMenu. addSeparator();
        PopupMenuCommands.ZOOM_IN_DOMAIN.addToMenu(zoomInMenu, this);
        PopupMenuCommands.ZOOM_IN_RANGE.addToMenu(zoomInMenu, this);
        this.add(zoomInMenu);
      
        final JMenu zoomOutMenu = new JMenu("Zoom out");
        PopupMenuCommands.ZOOM_OUT_BOTH.addToMenu(zoomOutMenu, this);
        zoomOutMenu.addSeparator();
        PopupMenuCommands.ZOOM_OUT_DOMAIN.addToMenu(zoomOutMenu, this);
        PopupMenuCommands.ZOOM_OUT_RANGE.addToMenu(zoomOutMenu, this);
        this.add(zoomOutMenu);
        this.addSeparator();
       
        final JMenu zoomResetMenu = new JMenu("Auto range");
        PopupMenuCommands.ZOOM_RESET_BOTH.addToMenu(zoomResetMenu, this);
        zoomResetMenu.addSeparator();
        PopupMenuCommands.ZOOM_RESET_DOMAIN.addToMenu(zoomResetMenu, this);
        PopupMenuCommands.ZOOM_RESET_RANGE.addToMenu(zoomResetMenu, this);
        this.add(zoomResetMenu);

    }

	/**
	 * Opens a save dialog offering JPEG, PNG and PDF filters and writes the chart in the format of
	 * whichever filter is selected when the user approves.
	 */
	private void export() throws IOException, DocumentException {
		final JFileChooser fileChooser = new JFileChooser();
		
        final FileNameExtensionFilter jpegFilter = new FileNameExtensionFilter("JPEG image file", "jpg");
        fileChooser.addChoosableFileFilter(jpegFilter);
        
        final FileNameExtensionFilter pngFilter = new FileNameExtensionFilter("PNG image file", "png");
        fileChooser.addChoosableFileFilter(pngFilter);
        
        final FileNameExtensionFilter pdfFilter = new FileNameExtensionFilter("Portable document format file", "pdf");
        fileChooser.addChoosableFileFilter(pdfFilter);
        
       	// Any result other than approval writes nothing.
       	int option = fileChooser.showSaveDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
        	String filename = fileChooser.getSelectedFile().getPath();
        	// The format follows the selected filter, not the typed name. If the accept-all filter
        	// is still selected, no branch matches and no file is written.
        	if (fileChooser.getFileFilter().equals(pngFilter)) {
    			// The suffix test is case-sensitive, so "plot" becomes "plot.png" and "plot.PNG"
    			// becomes "plot.PNG.png".
    			if (!filename.endsWith(".png"))
    				filename = filename + ".png";
    			// The image size is the panel's current on-screen width and height in pixels. For
    			// example, an 800 by 600 panel produces an 800 by 600 PNG.
    			ChartUtilities.saveChartAsPNG(new File(filename), cPanel.getChart(), cPanel.getWidth(), cPanel.getHeight());
    		}
    		else if (fileChooser.getFileFilter().equals(jpegFilter)) {
    			if (!filename.endsWith(".jpg"))
    				filename = filename + ".jpg";
    			ChartUtilities.saveChartAsJPEG(new File(filename), cPanel.getChart(), cPanel.getWidth(), cPanel.getHeight());
    		}
    		else if (fileChooser.getFileFilter().equals(pdfFilter)) {
    			if (!filename.endsWith(".pdf"))
    				filename = filename + ".pdf";
    			// PDF output goes through the plotter helper instead of ChartUtilities and may
    			// throw DocumentException. That exception, like IOException, is passed on to
    			// actionPerformed.
    			JFreeChartPlotter.writeChartAsPdf(new File(filename), cPanel.getChart(), cPanel.getWidth(), cPanel.getHeight());
    		}
    	}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands are compared in a fixed chain of string tests. A command that matches none of
		// them does nothing.
		String command = e.getActionCommand();
		// The zoom centre defaults to -1, -1 and is replaced by the panel's anchor point when one
		// is set. That anchor is read before dispatch, so all zoom commands use the same point.
		double screenX = -1., screenY = -1;
		if (cPanel.getAnchor() != null) {
			screenX = cPanel.getAnchor().getX();
	        screenY = cPanel.getAnchor().getY();
		}
	        
		if (command.equals(PopupMenuCommands.PROPERTIES.commandString()))
        	cPanel.doEditChartProperties();
        else if (command.equals(PopupMenuCommands.EXPORT.commandString())) {
			// Failures are printed and reported to the user, not rethrown, so they never leave the event handler.
			try {
				export();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				JOptionPane.showMessageDialog(cPanel, "Could not export the chart: " + ioe.getMessage(), "Export failed", JOptionPane.ERROR_MESSAGE);
			} catch (DocumentException de) {
				de.printStackTrace();
				JOptionPane.showMessageDialog(cPanel, "Could not export the chart: " + de.getMessage(), "Export failed", JOptionPane.ERROR_MESSAGE);
			}
        }
        else if (command.equals(PopupMenuCommands.PRINT.commandString()))
        	cPanel.createChartPrintJob();
        else if (command.equals(PopupMenuCommands.LOG_BOTH.commandString())) {
        	// All axis-type commands call getXYPlot, which assumes the chart's plot is an XYPlot.
        	// The domain axis is replaced first. Only then is the range axis read and replaced,
        	// and each new axis is built from the axis that is current at that moment.
        	LogarithmicAxis logAxis = JFreeChartCustomizer.makeLogAxis(cPanel.getChart().getXYPlot().getDomainAxis());
        	cPanel.getChart().getXYPlot().setDomainAxis(logAxis);
        	logAxis = JFreeChartCustomizer.makeLogAxis(cPanel.getChart().getXYPlot().getRangeAxis());
        	cPanel.getChart().getXYPlot().setRangeAxis(logAxis);
        }
        else if (command.equals(PopupMenuCommands.LOG_DOMAIN.commandString())) {
        	// Only the domain axis changes; the range axis is left as it was.
        	LogarithmicAxis logAxis = JFreeChartCustomizer.makeLogAxis(cPanel.getChart().getXYPlot().getDomainAxis());
        	cPanel.getChart().getXYPlot().setDomainAxis(logAxis);
        }
        else if (command.equals(PopupMenuCommands.LOG_RANGE.commandString())) {
        	// Only the range axis changes; the domain axis is left as it was.
        	LogarithmicAxis logAxis = JFreeChartCustomizer.makeLogAxis(cPanel.getChart().getXYPlot().getRangeAxis());
        	cPanel.getChart().getXYPlot().setRangeAxis(logAxis);
        }
        else if (command.equals(PopupMenuCommands.LIN_BOTH.commandString())) {
        	// Mirrors the logarithmic case. The current domain axis and then the current range
        	// axis are each passed to the helper, which returns a NumberAxis that replaces it on
        	// the plot.
        	NumberAxis linAxis = JFreeChartCustomizer.makeLinAxis(cPanel.getChart().getXYPlot().getDomainAxis());
        	cPanel.getChart().getXYPlot().setDomainAxis(linAxis);
        	linAxis = JFreeChartCustomizer.makeLinAxis(cPanel.getChart().getXYPlot().getRangeAxis());
        	cPanel.getChart().getXYPlot().setRangeAxis(linAxis);
        }
        else if (command.equals(PopupMenuCommands.LIN_DOMAIN.commandString())) {
        	// Only the domain axis is rebuilt as a linear axis.
        	NumberAxis linAxis = JFreeChartCustomizer.makeLinAxis(cPanel.getChart().getXYPlot().getDomainAxis());
        	cPanel.getChart().getXYPlot().setDomainAxis(linAxis);
        }
        else if (command.equals(PopupMenuCommands.LIN_RANGE.commandString())) {
        	// Only the range axis is rebuilt as a linear axis.
        	NumberAxis linAxis = JFreeChartCustomizer.makeLinAxis(cPanel.getChart().getXYPlot().getRangeAxis());
        	cPanel.getChart().getXYPlot().setRangeAxis(linAxis);
        }
        else if (command.equals(PopupMenuCommands.ZOOM_IN_BOTH.commandString()))
        	cPanel.zoomInBoth(screenX, screenY);
        else if (command.equals(PopupMenuCommands.ZOOM_IN_DOMAIN.commandString()))
        	cPanel.zoomInDomain(screenX, screenY);
        else if (command.equals(PopupMenuCommands.ZOOM_IN_RANGE.commandString()))
        	cPanel.zoomInRange(screenX, screenY);
        else if (command.equals(PopupMenuCommands.ZOOM_OUT_BOTH.commandString()))
        	cPanel.zoomOutBoth(screenX, screenY);
        else if (command.equals(PopupMenuCommands.ZOOM_OUT_DOMAIN.commandString()))
        	cPanel.zoomOutDomain(screenX, screenY);
        else if (command.equals(PopupMenuCommands.ZOOM_OUT_RANGE.commandString()))
        	cPanel.zoomOutRange(screenX, screenY);
        else if (command.equals(PopupMenuCommands.ZOOM_RESET_BOTH.commandString()))
        	cPanel.restoreAutoBounds();
        else if (command.equals(PopupMenuCommands.ZOOM_RESET_DOMAIN.commandString()))
        	cPanel.restoreAutoDomainBounds();
        else if (command.equals(PopupMenuCommands.ZOOM_RESET_RANGE.commandString()))
        	cPanel.restoreAutoRangeBounds();
	}

}
