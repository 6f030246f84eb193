/*
 * Keeps child components at absolute offsets, paints them in the order they were added and hands a
 * touch to the last added child under it. add and the removals take LOCK and call changed(), while
 * paint and touched rely on HmiController holding LOCK when it calls them.
 */
package ch.bruker.jac.hmidriver;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * A container placing its components at absolute positions; later ones are drawn over earlier
 * ones and get the touch first.
 */
public class HmiPanel extends HmiComponent {

	private final List<HmiComponent> components = new ArrayList<HmiComponent>();

	public HmiPanel(int width, int height) {
		super(width, height, VAlignment.LEFT);
	}

	public void add(HmiComponent component, int x, int y) {
		synchronized (LOCK) {
			component.x = x;
			component.y = y;
			component.parent = this;
			components.add(component);
			changed();
		}
	}

	public boolean contains(HmiComponent component) {
		synchronized (LOCK) {
			return components.contains(component);
		}
	}

	public void remove(HmiComponent component) {
		synchronized (LOCK) {
			if (components.remove(component)) {
				component.parent = null;
				changed();
			}
		}
	}

	public void removeAll() {
		synchronized (LOCK) {
			for (HmiComponent component : components) {
				component.parent = null;
			}
			components.clear();
			changed();
		}
	}

	@Override
	protected void paint(Graphics graphics) {
		for (HmiComponent component : components) {
			// Each child gets a Graphics translated to its x,y and clipped to its size, so it
			// draws from 0,0 and cannot paint over its neighbours.
			Graphics g = graphics.create(component.x, component.y, component.getWidth(), component.getHeight());
			try {
				component.paint(g);
			}
			finally {
				g.dispose();
			}
		}
	}

	@Override
	Runnable touched(int x, int y) {
		for (int i = components.size() - 1; i >= 0; i--) {
			HmiComponent component = components.get(i);
			if (component.contains(x, y)) {
				// Coordinates become relative to the child: a child at 10,20 touched at 15,25
				// receives 5,5.
				return component.touched(x - component.x, y - component.y);
			}
		}
		return null;
	}
}
