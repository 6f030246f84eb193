/*
 * Stand-in for the HMI board on the bus (240x128 touch LCD, four LEDs, beeper), which cannot be
 * had here: a plain Swing window shows the picture twice the size with the four LEDs below it,
 * and a mouse click on the picture is a touch. Beeps and the display settings are printed.
 */
package ch.bruker.bfb.nodetree.node;

import ch.bruker.jac.config.JacDefinitions;
import ch.bruker.util.BUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SpecificBfbHmiNode implements SpecificBfbHmiNodeIfc, GenericNodeIfc {

	private static final int WIDTH = 240;
	private static final int HEIGHT = 128;
	private static final int SCALE = 2;
	private static final int LED_ROW = 40; // [px] below the picture
	private static final int LED_COUNT = 4;
	private static final int FLASH_INTERVAL = 500; // [ms]
	private static final String BIS = "PRODUCT_ID=HMI-STAND-IN\nECL=00\nSERIAL_NUMBER=0\nNAME=BFB HMI (stand-in window)\n";

	private final Color[] ledColors = new Color[LED_COUNT];
	private final JacDefinitions.HmiLedState[] ledStates = new JacDefinitions.HmiLedState[LED_COUNT];
	private volatile BufferedImage picture;
	private volatile TouchListener touchListener;
	private volatile boolean flashOn;
	private JPanel panel;

	public SpecificBfbHmiNode() {
		for (int i = 0; i < LED_COUNT; i++) {
			ledColors[i] = Color.BLACK;
			ledStates[i] = JacDefinitions.HmiLedState.OFF;
		}
		SwingUtilities.invokeLater(this::createWindow);
	}

	private void createWindow() {
		panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintBoard(g);
			}
		};
		panel.setPreferredSize(new Dimension(WIDTH * SCALE, HEIGHT * SCALE + LED_ROW));
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int x = e.getX() / SCALE;
				int y = e.getY() / SCALE;
				TouchListener listener = touchListener;
				if (listener != null && x < WIDTH && y < HEIGHT) {
					listener.touched(x, y);
				}
			}
		});
		new Timer(FLASH_INTERVAL, e -> {
			flashOn = !flashOn;
			panel.repaint();
		}).start();
		JFrame frame = new JFrame("HMI board (stand-in)");
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
	}

	private void paintBoard(Graphics g) {
		BufferedImage p = picture;
		if (p != null) {
			g.drawImage(p, 0, 0, WIDTH * SCALE, HEIGHT * SCALE, null);
		}
		synchronized (ledColors) {
			for (int i = 0; i < LED_COUNT; i++) {
				boolean lit = ledStates[i] == JacDefinitions.HmiLedState.ON
						|| (ledStates[i] == JacDefinitions.HmiLedState.FLASH && flashOn);
				// the board's colours are dim (components up to 80), so they are brightened
				Color c = ledColors[i];
				g.setColor(lit ? new Color(Math.min(255, 3 * c.getRed()), Math.min(255, 3 * c.getGreen()), Math.min(255, 3 * c.getBlue())) : Color.DARK_GRAY);
				g.fillOval(60 + i * 100, HEIGHT * SCALE + 10, 20, 20);
			}
		}
	}

	private void repaint() {
		if (panel != null) {
			panel.repaint();
		}
	}

	@Override
	public String getBis() {
		return BIS;
	}

	@Override
	public void setTouchListener(TouchListener listener) {
		touchListener = listener;
	}

	@Override
	public void setPicture(BufferedImage picture) {
		BufferedImage copy = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = copy.createGraphics();
		g.drawImage(picture, 0, 0, null);
		g.dispose();
		this.picture = copy;
		SwingUtilities.invokeLater(this::repaint);
	}

	@Override
	public void setLed(int index, Color onColor, JacDefinitions.HmiLedState state) {
		synchronized (ledColors) {
			ledColors[index] = onColor;
			ledStates[index] = state;
		}
		SwingUtilities.invokeLater(this::repaint);
	}

	@Override
	public void beep(int mode) {
		BUtil.println("HMI beep " + mode);
	}

	@Override
	public void setOrientation(int orientation) {
		BUtil.println("HMI orientation " + orientation);
	}

	@Override
	public void setDimTimeout(int seconds) {
		BUtil.println("HMI dim timeout " + seconds + " s");
	}

	@Override
	public void setContrast(int contrast) {
		BUtil.println("HMI contrast " + contrast);
	}

	@Override
	public void setBrightness(int brightness) {
		BUtil.println("HMI brightness " + brightness);
	}
}
