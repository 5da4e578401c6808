// Stand-in for the imaging library's RenderedOp (not served): a decoded image.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {
	public BufferedImage image;

	public RenderedOp(BufferedImage image) {
		this.image = image;
	}
}
