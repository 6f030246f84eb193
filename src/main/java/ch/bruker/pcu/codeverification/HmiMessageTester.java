/*
 * Draws PCU status and error messages into an off-screen paint buffer using the HMI font, and
 * prints a console warning for each message that would wrap onto more lines than allowed. main
 * must build the buffer first, because every check measures text with that buffer's font metrics.
 * It then checks the FSM state descriptions, every PcuErr message and the turbo pump messages, and
 * draws them one below another. The static field top is the shared vertical cursor: each print
 * method moves it down, and the final window and the saved image are sized from it. Error codes
 * are also checked for the form E plus four digits and for strictly rising numbers.
 */
package ch.bruker.pcu.codeverification;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.hmidriver.HmiComponent;
import ch.bruker.jac.hmidriver.HmiPaintBuffer;
import ch.bruker.pcu.logic.feature.prodigy.PcuControlFeature;
import ch.bruker.pcu.logic.feature.prodigy.PcuErr;
import ch.bruker.pcu.logic.feature.prodigy.turbopumpcomm.TurboPumpComm;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * HmiMessageTester is a Test class written to instantiate a graphics 
 * environment in order to estimate the real size the Prodigy Status Error 
 * messages will take.
 * 
 * The goal is to keep the messages as short as possible, IF only 1 line can be used.
 *
 * The tool checks all Enumeration values (PcuErr.values()) and visualizes the
 * potentially Screen usage exceed. (Resulting Action description too large etc)
 * 
 * This test also verifies the correct automatic assignment of the Error Code, 
 * to be checked for uniqueness and increasing error Numbers. (This is important!)
 */
public class HmiMessageTester {
	
	/** How many lines a message with the Status bar text size can be */
	static final int MAXIMAL_STATUS_MESSAGE_LINES = 1;
	
	/** Maximal width of a message line in pixels (the Clear button is 236 wide) */
	static final int MAXIMAL_MESSAGE_WIDTH = 220;

	/** How many lines an error message may take */
	static final int MAXIMAL_MESSAGE_LINES = 3;
	
	/** This is because we use Marken as HMI font */
	static final String HMI_FONT_TYPE = "MARKEN__.ttf";
	
	static final float HMI_FONT_SIZE = 8;
	
	
	/** This is the test string which should define the width of the Clear Button (It will, when "constructed" by the buffer size. */
	static final String WIDE_TEST_TIMESTAMP = 	   "2012_05_26 21:34";
																	  

	/**
	 * Width in pixels of the buffer, the panel and the saved image; the text margins sit 10 pixels
	 * inside it, so right is 230.
	 */
	static final int HMI_WIDTH = 240;
	
	/**
	 * Stays null until createGraphicsBufferForErrorMessages runs, so every print and check method
	 * depends on that call having succeeded first.
	 */
	static HmiPaintBuffer buffer;
	/**
	 * Baseline y of the next drawn text; it only grows, starting at 25.
	 */
	static int top = 25;
	static final int left = 10;
	static final int right = HMI_WIDTH - 10;
	

	/**
	 * Each action gets its own row 15 pixels below the previous one, drawn as its code followed by
	 * its description.
	 */
	private static void printAllResultingActions() {
		for (PcuErr.ResultingAction action : PcuErr.ResultingAction.values()) {
			top += 15;															
			buffer.getGraphics().drawString(""+action.actionCode+"   "+action.hmiDescription, left, top);
		}
	}

	private static void printUserMessage(String userMessage) {
	    top += 15;
		String[] lines = userMessage.split("\n");
		for (String line : lines) {									
			buffer.getGraphics().drawString(line, left, top);
			top+=10;		
		}	
	}
		
	/**
	 * Draws a rounded frame like the clear button with the hint right-aligned on the first
	 * baseline. For a frame starting at top t, the box spans y t+4 to t+38 and the baselines fall
	 * at t+15, t+25, t+35 and t+45, so three lines fit inside and a fourth falls below it.
	 */
	private static void printErrorButton(String userMessage) {
		final int INSETS = 1;
		final int ROUND_X = 8;
		final int ROUND_Y = 12;
		int w = 236;
		int h = 36;
		top += 3;
	    buffer.getGraphics().drawRoundRect(INSETS, top+INSETS, w-2*INSETS, h-2*INSETS, ROUND_X, ROUND_Y);	
	    top += 12;
		FontMetrics fm = buffer.getGraphics().getFontMetrics();
		// Right-aligns the hint so that it ends at x 230.
		buffer.getGraphics().drawString("(Press to Clear)", right-fm.stringWidth("(Press to Clear)"), top);
	    
		String[] lines = userMessage.split("\n");
		for (String line : lines) {									
			buffer.getGraphics().drawString(line, left, top);
			top+=10;		
		}	
	}

	
	/**
	 * Uses a strict comparison, so the first of several equally wide descriptions wins; the result
	 * stays null if no description is wider than 0 pixels.
	 */
	private static PcuErr.ResultingAction findTheWidestActionCode() {
		FontMetrics fm = buffer.getGraphics().getFontMetrics();
		PcuErr.ResultingAction widestAction = null;
		int actionWidth = 0;
		for (PcuErr.ResultingAction action : PcuErr.ResultingAction.values()) {
			if (fm.stringWidth(action.hmiDescription) > actionWidth) {
				actionWidth = fm.stringWidth(action.hmiDescription);
				widestAction = action;
			}
		}
		return widestAction;
	} 

	
	/**
	 * @return true, when the message exeeds the maximal LINE NUMBER
	 */
	private static boolean checkHMIMessageSize(String message, int maximalMessageLines) {
		// Simulates word wrapping: each "\n" line counts once, and a further line is counted
		// whenever appending the next word would exceed 220 pixels. For example, with 100 pixel
		// words and a 3 pixel space, "w1 w2 " reaches 206, and adding w3 gives 306, so one source
		// line counts as two. A single word wider than 220 pixels also adds a line even at the
		// start of a line.
		FontMetrics fm = buffer.getGraphics().getFontMetrics();
		String[] predefinedLines = message.split("\n");
		int effectiveLineNumber = predefinedLines.length;
		for (String predefinedLine : predefinedLines) {
			String[] words = predefinedLine.split(" ");
			String effectiveLine = new String();
			for (String nextword : words) {
				int fw = fm.stringWidth(effectiveLine+nextword);
				if (fw > MAXIMAL_MESSAGE_WIDTH) {
					effectiveLineNumber++;
					effectiveLine = "";
				}
				effectiveLine += nextword+" ";
			}
		}
		// The check fails only when the count is strictly above the limit, so 3 lines against a
		// limit of 3 pass.
		if (effectiveLineNumber > maximalMessageLines) {
			return true;
		} else
			return false;
	}
	
	
	/**
	 * Builds the turbo pump message from the code, a newline and the code's description, applies
	 * the same wrap count as checkHMIMessageSize against MAXIMAL_MESSAGE_LINES, and prints a
	 * warning instead of returning a result.
	 */
	private static void checkHMITPMessageSize(String tpErrorCode) {
		FontMetrics fm = buffer.getGraphics().getFontMetrics();
		PcuErr pcuErr = PcuErr.TurboPump_Error;
		String dynamicHMIDescription = tpErrorCode + "\n" + TurboPumpComm.getErrorDescription(tpErrorCode); 
		String message = pcuErr.getHMImessage(dynamicHMIDescription, WIDE_TEST_TIMESTAMP);
		String[] predefinedLines = message.split("\n");
		int effectiveLineNumber = predefinedLines.length;
		for (String predefinedLine : predefinedLines) {
			String[] words = predefinedLine.split(" ");
			String effectiveLine = new String();
			for (String nextword : words) {
				int fw = fm.stringWidth(effectiveLine+nextword);
				if (fw > MAXIMAL_MESSAGE_WIDTH) {
					effectiveLineNumber++;
					effectiveLine = "";
				}
				effectiveLine += nextword+" ";
			}
		}
		if (effectiveLineNumber > MAXIMAL_MESSAGE_LINES)
			System.out.println(pcuErr.toString()+" ("+pcuErr.getHMImessage(dynamicHMIDescription, WIDE_TEST_TIMESTAMP) + ")"+" exeeds the MAXIMAL HMI MESSAGE SIZE!");
	}

	/**
	 * Starts below zero so that E0000 is accepted as the first code. Codes out of order do not
	 * update previousErrorNumber, so for E0010, E0005, E0007 both later codes are reported against
	 * 10.
	 */
	private static void checkErrorNumberFormatAndUniqueness() {
        int previousErrorNumber = -1;
		for (PcuErr pcuErr : PcuErr.values()) {
			// The three checks run independently, so one bad code can produce several warnings.
			if (pcuErr.errorCode.charAt(0) != 'E') 
				System.out.println(pcuErr.toString()+" ("+pcuErr.errorCode+"): does not start with the letter 'E'");
			if (pcuErr.errorCode.length() != 5)
				System.out.println(pcuErr.toString()+" ("+pcuErr.errorCode+"): does not consist of 5 letters");
			if (!pcuErr.errorCode.matches("E\\d\\d\\d\\d"))
				System.out.println(pcuErr.toString()+" ("+pcuErr.errorCode+"): does not contain the 4 digits");   	
			else {
				// This is reached only after the pattern matched, so substring(1) is exactly four
				// digits and parseInt cannot fail.
				int errorNumber = Integer.parseInt(pcuErr.errorCode.substring(1));
				if (errorNumber <= previousErrorNumber)
					System.out.println(pcuErr.toString()+" ("+pcuErr.errorCode+"): " +
							"The error number ("+errorNumber+") is smaller or equal to the previous error Number (" +
							previousErrorNumber+")");
				else
					previousErrorNumber = errorNumber;
			};
		}
	}
	
	@SuppressWarnings("unused")
	public static void main(String[] args) {

		
		
		// If the font or buffer cannot be created, nothing is checked or drawn.
		try {
			HmiMessageTester.createGraphicsBufferForErrorMessages();
		} catch (Exception e) {
			System.out.println("Could not create the Font. (Or the Graphics Buffer) Error Message Tester Failed!");
			return;
		}
		
		
		System.out.println("--- Checking Prodigy Status Strings ---");
		// The feature is constructed only to read the valid entries of the FSM state parameter;
		// the TreeMap returns them in ascending key order.
		Configuration config = new Configuration();
		PcuControlFeature pcuControlFeature = new PcuControlFeature(config);
		SimpleEnumParameter pcuFsmStateParam = (SimpleEnumParameter)pcuControlFeature.pcuModules.pcuFsmState.getParameter();
		TreeMap<Integer, String> statusEntries = pcuFsmStateParam.getListOfValidEntries();
		for (String stateDescription : statusEntries.values()) {
			String stateDescriptionLine = "State: "+stateDescription;
			HmiMessageTester.printUserMessage(stateDescriptionLine);
			// Status text must fit on a single line.
			if (HmiMessageTester.checkHMIMessageSize(stateDescriptionLine, MAXIMAL_STATUS_MESSAGE_LINES))
				System.out.println(stateDescriptionLine+": exeeds the MAXIMAL HMI MESSAGE SIZE!");
		}
		
		System.out.println("--- Checking Prodigy Error Codes and Strings ---");
		// Each error message is tested with the widest action description, so any shorter action
		// also fits.
		PcuErr.ResultingAction widestAction = HmiMessageTester.findTheWidestActionCode();
		HmiMessageTester.checkErrorNumberFormatAndUniqueness();
		for (PcuErr pcuErr : PcuErr.values()) {
			if (HmiMessageTester.checkHMIMessageSize(pcuErr.getHMImessage(widestAction, WIDE_TEST_TIMESTAMP), MAXIMAL_MESSAGE_LINES))
				System.out.println(pcuErr.toString()+" ("+pcuErr.errorCode+widestAction.actionCode + ") exeeds the MAXIMAL HMI MESSAGE SIZE!");
		}
		
		/* TurboPump Dynamic Errormessage Checker */
		for (String errorCode : TurboPumpComm.errorCodeMap.keySet()) {
			HmiMessageTester.checkHMITPMessageSize(errorCode);
		}
		
		HmiMessageTester.printAllResultingActions();
		
		/*--- Button Error MessageTester */
		for (PcuErr pcuErr : PcuErr.values()) {
			// Uses the same widest action and sample timestamp as the size check above, so what is
			// seen matches what was measured.
			String errorMessage = pcuErr.getHMImessage(widestAction, HmiMessageTester.WIDE_TEST_TIMESTAMP);
			HmiMessageTester.printErrorButton(errorMessage);
		}
		
		/* TurboPump Dynamic Errormessage BUTTON TESTER */
		for (String tpErrCode : TurboPumpComm.errorCodeMap.keySet()) {
			// Builds the same dynamic description as checkHMITPMessageSize.
			String dynamicHmiDescription = tpErrCode + "\n" + TurboPumpComm.getErrorDescription(tpErrCode); 
			String screenMessage = PcuErr.TurboPump_Error.getHMImessage(dynamicHmiDescription, HmiMessageTester.WIDE_TEST_TIMESTAMP);
			HmiMessageTester.printErrorButton(screenMessage);
		}
		
		System.out.println("--- Checking Completed ---");
		
		// Visualization Part
		HmiMessageTester.visualizeGraphicsBuffer();
		
		
	}

	/**
	 * The font resource is looked up relative to HmiComponent, and try-with-resources closes the
	 * stream. The buffer is a fixed 30000 pixels tall, so drawing below that is lost. The font is
	 * set on the graphics so that the metrics used in the checks reflect the HMI font.
	 */
	private static void createGraphicsBufferForErrorMessages() throws FontFormatException, IOException {
		Font font;
		try (InputStream in = HmiComponent.class.getResourceAsStream(HMI_FONT_TYPE)) {
			font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(HMI_FONT_SIZE);
		}
		buffer = new HmiPaintBuffer(HMI_WIDTH, 30000, font);
		buffer.getGraphics().setFont(font);		
	}

	private static void visualizeGraphicsBuffer() {
		JFrame frame = new JFrame();
		frame.setTitle("HmiMessageTester");
		frame.pack();			
		frame.setSize(HMI_WIDTH+25, 625);												  	
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);					
		frame.setVisible(true);

		// Paints the whole buffer at the origin; the panel's height, derived from top, limits how
		// far the view can scroll.
		JPanel panel = new JPanel(false) {
			private static final long serialVersionUID = 1L;
			public void paint(Graphics g) {
				super.paint(g);
				g.drawImage(buffer, 0, 0, null);
			}
		};
		panel.setSize(HMI_WIDTH, top+15);
		// The extra 35 pixels beyond the used height leave room below the last message when
		// scrolled to the end.
		panel.setPreferredSize(new Dimension(HMI_WIDTH, top+15+35));
		panel.setVisible(true);

		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setSize(HMI_WIDTH+18, 500);
		scrollPane.setPreferredSize(new Dimension(HMI_WIDTH+18, 500));
		frame.add("Center", scrollPane);
		scrollPane.setVisible(true);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.getVerticalScrollBar().setUnitIncrement(45);

		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});	

		// The save image is taken once at this point, so later drawing would not appear in saved
		// files.
		prepareSaveImage();
		
		
		final JComboBox formats = new JComboBox(getFormats());
		formats.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JComboBox cb = (JComboBox) e.getSource();
						String format = (String) cb.getSelectedItem();
						// Index 0 is the "Save as..." placeholder and never triggers a save; the
						// box is reset to it after every choice.
						if (cb.getSelectedIndex()>0) {
							File saveFile = new File("savedimage." + format);
							JFileChooser chooser = new JFileChooser();
							chooser.setSelectedFile(saveFile);
							int rval = chooser.showSaveDialog(cb);
							if (rval == JFileChooser.APPROVE_OPTION) {
								saveFile = chooser.getSelectedFile();
								try {
									// Writes the prepared copy rather than the buffer itself;
									// format is a lowercase writer name from getFormats.
									ImageIO.write(biFiltered, format, saveFile);
								} catch (IOException ex) {
									System.out.println("Could not save the image: " + ex.getMessage());
								}
							}
						}
						System.out.println("test");
						cb.setSelectedIndex(0);
					}
				});
		formats.setVisible(true);
		frame.add("South", formats);		
		
		frame.pack();

	}
	
	/**
	 * The image the save action writes, filled in by prepareSaveImage.
	 */
	private static BufferedImage biFiltered= null;
	public static void prepareSaveImage() {
		// The image is redrawn into a TYPE_INT_RGB image only when the buffer has another type.
		// The copy is cut to the used height (top).
		biFiltered = HmiMessageTester.buffer;
		if (buffer.getType() != BufferedImage.TYPE_INT_RGB) {
            // The copy is as tall as top, for example 240 by 4000 when top is 4000; when the
            // buffer already is TYPE_INT_RGB, it is used as is at its full 30000 pixel height.
            BufferedImage bi2 = new BufferedImage(HMI_WIDTH, HmiMessageTester.top, BufferedImage.TYPE_INT_RGB);
            Graphics big = bi2.getGraphics();
            big.drawImage(buffer, 0, 0, null);
            biFiltered = bi2;
        }
	}
	
	public static String[] getFormats() {
	    String formatNames[] = ImageIO.getWriterFormatNames();
	    TreeSet<String> formatSet = new TreeSet<String>();
	    // Uppercase 'S' sorts before every lowercase name, so this entry always lands at index 0,
	    // which the save listener skips.
	    formatSet.add("Save as...");	// to prevent the save later if this option is selected!
	    for (String s : formatNames) {
	      // Lowercasing merges names that differ only in case, such as "JPG" and "jpg", into one
	      // entry.
	      formatSet.add(s.toLowerCase());
	    }
	    return formatSet.toArray(new String[0]);
	}
	

}
