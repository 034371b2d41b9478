/*
 * Sprite for one grid cell that draws one of seven jewel images centred in its bounds, plus a
 * green outline while selected or hovered. The images are loaded once into static arrays shared by
 * every jewel, and setType picks the large or small set from the cell size.
 */
package jewel.view;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.util.Rect;

public class Jewel extends Sprite {
	public static Image[] smallImages, largeImages;
	public static int GREEN = 0xff00, GRAY = 0x2c2c2c;
	
	private int type;
	private boolean selected, hovered;
	
	private Image image;
	private int imageOffsetX, imageOffsetY;
	
	/**
	 * Returns at once after the first load, so each image is read only once however many jewels
	 * are built.
	 */
	public static void loadImages() throws IOException {
		if (smallImages != null) return;
		smallImages = new Image[7];
		for (int i = 0; i < smallImages.length; ++i)
			smallImages[i] = Image.createImage("/graphics/Dia" + i + "_s.png");
		largeImages = new Image[7];
		for (int i = 0; i < largeImages.length; ++i)
			largeImages[i] = Image.createImage("/graphics/Dia" + i + "_b.png");		
	}
	
	public Jewel(int width, int height, int type) throws IOException {
		if (smallImages == null || largeImages == null)
			loadImages();
		
		bounds = new Rect(- 1, - 1, width, height);
		setType(type);
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		// Valid types are 0..6, the length of the image arrays.
		if (type < 0 || type >= largeImages.length)
			throw new IllegalArgumentException("invalid jewel type");
		this.type = type;
		// the large images are used only when they fit into the bounds
		image =
			bounds.width < largeImages[0].getWidth() - 2 ||
			bounds.height < largeImages[0].getHeight() - 2 ?
				smallImages[type] :
				largeImages[type];
		// Half the cell size, because paint anchors the image at its centre.
		imageOffsetX = bounds.width / 2;
		imageOffsetY = bounds.height / 2;
		dirty = true;
	}
	
	/**
	 * Copies only type, bounds and selection, and picks the image and offsets for them. Hovered
	 * keeps its old value.
	 */
	public void copyFrom(Jewel other) {
		bounds.set(other.bounds.left, other.bounds.top, other.bounds.width, other.bounds.height);
		setType(other.type);
		selected = other.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		dirty = true;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
		dirty = true;
	}
	
	public boolean isHovered() {
		return hovered;
	}

	public void paint(Graphics g) {
		g.drawImage(image, bounds.left + imageOffsetX, bounds.top + imageOffsetY, Graphics.VCENTER | Graphics.HCENTER);
		
		// Selected and hovered share the same green outline, so they look alike.
		if (selected || hovered) {
			g.setColor(GREEN);
			g.drawRect(bounds.left, bounds.top, bounds.width, bounds.height);
		}
		// Clears the dirty flag after drawing.
		super.paint(g);
	}

}
