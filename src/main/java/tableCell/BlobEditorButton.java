/*
 * Shows a BLOB table cell as a borderless button labelled with the cell's size text, and opens a
 * View popup menu on each click. The menu offers the value as plain text, as an image decoded by
 * JAI in one of four formats, and, when the main frame flags Windows, as a temporary file of a
 * chosen type passed to WebBrowser.displayURL. Every viewer reads the cell through
 * BlobCellObject.readBytes, which leaves a fresh in-memory stream behind, so one cell can be
 * opened repeatedly. Menu items reach the public handlers by method name through ReflectionAction,
 * so those names must not change.
 */
package tableCell;

import com.sun.media.jai.codec.ByteArraySeekableStream;

import dbaut.DbaObject;
import dbaut.GuiUt;
import dbaut.comp.DbaMenu;
import dbaut.comp.DbaMenuItem;
import dbaut.locale.LocaleManager;
import dbaut.resource.DBAResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.widget.ScrollingImagePanel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import queryAnalyzer.AsTableModel;
import queryAnalyzer.QueryFrame;

public class BlobEditorButton extends JButton implements BlobEditorButtonInterface
{
	private DBAResourceBundle res = new DBAResourceBundle("resource.jsqltool",LocaleManager.getLocale());
	private BlobCellObject object  = null;
	private BlobEditor editor = null;
	private JTable table = null;
	private AsTableModel model = null;

	/**
	 * In each row, index 1 is the text given to the menu item and compared with the action command
	 * in image_actionPerformed, and index 2 is the JAI operation name passed to JAI.create to
	 * decode that format.
	 */
	private Object[] images=
	{
		new String[] {"BMP","bmp image","BMP"},
		new String[] {"JPG","jpg image","JPEG"},
		new String[] {"GIF","gif image","GIF"},
		new String[] {"TIF","tif image","TIFF"},
	};

	/**
	 * In each row, index 0 is the menu item text and the key matched in tmpfile_actionPerformed,
	 * index 1 gives the mnemonic by its first character, and index 2 becomes the file extension,
	 * so "pdf document" yields a temporary file ending in ".PDF".
	 */
	private Object[] tmpfiles=
	{
		new String[] {"html","H","html"},
		new String[] {"word document","W","DOC"},
		new String[] {"pdf document","P","PDF"},
		new String[] {"rtf document","R","RTF"},
		new String[] {"wav audio","U","WAV"},
		new String[] {"avi vedio","V","AVI"},
	};

	public BlobEditorButton()
	{
		try
		{
		    jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setTableAndModel(JTable table,AsTableModel model)
	{
		this.table = table;
		this.model = model;
	}

	public void setEditor(BlobEditor editor)
	{
		this.editor = editor;
	}

	public BlobCellObject getValue()
	{
		return this.object;
	}

	public void setValue(BlobCellObject object)
	{
		this.object=object;
		// A null value keeps whatever text the button showed before.
		if(object!=null)
		{
			this.setText(object.toString());
		}
	}

	private void jbInit() throws Exception
	{
		this.setBorder(null);

		this.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				this_mouseClicked(e);
			}
		});
	}

	/**
	 * The menu is rebuilt on every click, so it reflects the current cell; for an SQL NULL cell it
	 * is still shown but disabled as a whole.
	 */
	void this_mouseClicked(MouseEvent e)
	{
		JPopupMenu menu = new JPopupMenu();
		DbaMenu viewer_menu = new DbaMenu("view",'v');

		DbaMenuItem text =
			new DbaMenuItem("text", 't',
				new dbaut.comp.ReflectionAction(this,"text_actionPerformed"));

		DbaMenuItem tmp=null;
		String[] t = null;
		for (int i=0;i<images.length;i++)
		{
			t=(String[])images[i];
			viewer_menu.add(new DbaMenuItem(t[1],t[1].charAt(0),
				new dbaut.comp.ReflectionAction(this,"image_actionPerformed")));
		}

		viewer_menu.addSeparator();
		viewer_menu.add(text);

		// Temporary-file viewers are offered only when the main frame flags Windows.
		if (QueryFrame.frame.isWindows==true)
		{
			for (int i=0;i<tmpfiles.length;i++)
			{
				t=(String[])tmpfiles[i];
				viewer_menu.add(new DbaMenuItem(t[0],t[1].charAt(0),
					new dbaut.comp.ReflectionAction(this,"tmpfile_actionPerformed")));
			}
		}

		if (object.isNull==false)
		{
			viewer_menu.setEnabled(true);
		}
		else
		{
			viewer_menu.setEnabled(false);
		}
		menu.add(viewer_menu);

		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	public void text_actionPerformed(ActionEvent e)
	{
		String title=null;
		InputStream in=null;
		byte[] ba=null;

		try
		{
			if (object.in!=null)
			{
			    title="column: "+object.column_name;
				in=object.in;

				// readBytes swaps object.in for an in-memory copy, so in still refers to the
				// original stream, which the catch passes to DbaObject.close if reading fails.
				ba=object.readBytes();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			DbaObject.close(in);

			GuiUt.showErrorDlg(queryAnalyzer.QueryFrame.frame,ex.getMessage(),null);
		}

		// Nothing to show when the cell has no stream or reading it failed.
		if (ba==null) return;

		JScrollPane panel = new JScrollPane();
		// The bytes are decoded with the platform default charset.
		JTextArea area = new JTextArea(new String(ba));
		area.setEditable(false);
		panel.getViewport().add(area);

		JDialog dlg = new JDialog(queryAnalyzer.QueryFrame.frame,title,false);
		dlg.getContentPane().add(panel);
		dlg.setSize(400,300);
		dlg.show();
	}

	public void image_actionPerformed(ActionEvent e)
	{
		String s = e.getActionCommand();
		String[] t = null;

		for (int i=0;i<images.length;i++)
		{
			t=(String[])images[i];
			if (s.equals(t[1]))
			{
				showImage(t[2]);
				return;
			}
		}
	}

	private void showImage(String type)
	{
		String title=null;
		RenderedOp op=null;

		try
		{
			if (object.in!=null)
			{
			    title=object.column_name;
				InputStream in=null;
				byte[] ba=null;
				ByteArraySeekableStream bass=null;

				// Read and decode errors are reported here with the exception message and leave op
				// null; failures while building the panel or dialog fall to the outer catch, which
				// shows the localized fail_to_show_as_image message filled in with the format.
				try
				{
					in=object.in;

					ba=object.readBytes();

					bass=new ByteArraySeekableStream(ba);
					op = JAI.create(type,bass);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					DbaObject.close(in);
					dbaut.GuiUt.showErrorDlg(queryAnalyzer.QueryFrame.frame,ex.getMessage(),null);
				}
			}

			// Returns both when the cell has no stream and when decoding failed.
			if (op==null) return;

			ScrollingImagePanel display = new ScrollingImagePanel(op,400,300);

			JDialog dlg = new JDialog(queryAnalyzer.QueryFrame.frame,title);
			dlg.getContentPane().add(display);
			dlg.setSize(400,300);
			dlg.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String s = res.getString("fail_to_show_as_image");

			s = GuiUt.mapStringForProperty(s,type);

			GuiUt.showErrorDlg(QueryFrame.frame,s,null);
		}
	}

	public void tmpfile_actionPerformed(ActionEvent e)
	{
		String s = e.getActionCommand();
		String[] t = null;

		for (int i=0;i<tmpfiles.length;i++)
		{
			t=(String[])tmpfiles[i];
			if (s.equals(t[0]))
			{
				showTempFile(t[2]);
				return;
			}
		}
	}

	private void showTempFile(String ext)
	{
		if (object.isNull==false)
		{
			try
			{
				// The "_temp" suffix keeps the prefix at least three characters long, as
				// File.createTempFile requires, even for an empty column name; the bytes are
				// written in full before the path is handed to the viewer.
				File f=File.createTempFile(object.column_name+"_temp", "."+ext);
				java.nio.file.Files.write(f.toPath(), object.readBytes());
				System.out.println("save as temp file "+f.getPath());
				dbaut.WebBrowser.displayURL(queryAnalyzer.QueryFrame.frame, f.getPath());
			}
			catch (Exception e)
			{
					dbaut.GuiUt.showErrorDlg(queryAnalyzer.QueryFrame.frame,e.getMessage(),null);
			}
		}
	}
}
