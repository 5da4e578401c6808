// Stand-in for the imaging library's JAI class (not served): create(format, stream) decodes the
// stream with javax.imageio's reader for that format name and fails when it can't.
package javax.media.jai;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JAI {
	public static RenderedOp create(String format, InputStream stream) {
		Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(format);
		if (!readers.hasNext())
			throw new IllegalArgumentException("no reader for " + format);
		ImageReader reader = readers.next();
		try (ImageInputStream in = ImageIO.createImageInputStream(stream)) {
			reader.setInput(in);
			return new RenderedOp(reader.read(0));
		} catch (IOException | RuntimeException e) {
			throw new IllegalArgumentException("not a " + format + " image: " + e.getMessage(), e);
		} finally {
			reader.dispose();
		}
	}
}
