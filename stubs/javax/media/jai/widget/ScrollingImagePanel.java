// Stand-in for the imaging library's ScrollingImagePanel (not served): shows an image in a scroll
// pane of the given size.
package javax.media.jai.widget;

import java.awt.Dimension;

import javax.media.jai.RenderedOp;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ScrollingImagePanel extends JScrollPane {
	public ScrollingImagePanel(RenderedOp image, int width, int height) {
		super(new JLabel(new ImageIcon(image.image)));
		setPreferredSize(new Dimension(width, height));
	}
}
