/*
 * Offers the same cell button without image viewing: a click pops up a View menu with a text
 * viewer and, when the main frame flags Windows, temporary-file viewers for several document and
 * media types. Each viewer reads the value through BlobCellObject.readBytes, which keeps the bytes
 * readable for later views. The handlers are bound by method name through ReflectionAction, so
 * their names must stay as they are.
 */
package tableCell;

import dbaut.DbaObject;
import dbaut.GuiUt;
import dbaut.comp.DbaMenu;
import dbaut.comp.DbaMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import queryAnalyzer.AsTableModel;
import queryAnalyzer.QueryFrame;

public class BlobEditorNoJAIButton extends JButton implements BlobEditorButtonInterface

{
	private BlobCellObject object  = null;
	private BlobEditor editor = null;
	private JTable table = null;
	private AsTableModel model = null;

	/**
	 * Index 0 is the menu text and the key matched in tmpfile_actionPerformed, index 1 gives the
	 * mnemonic by its first character, and index 2 is the temporary file's extension.
	 */
	private Object[] tmpfiles=
	{
		new String[] {"html","H","html"},
		new String[] {"word document","H","DOC"},
		new String[] {"pdf document","P","PDF"},
		new String[] {"rtf document","R","RTF"},
		new String[] {"wav audio","U","WAV"},
		new String[] {"avi vedio","V","AVI"},
	};

	public BlobEditorNoJAIButton()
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
		// A null value keeps the old button text.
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

	void this_mouseClicked(MouseEvent e)
	{
		JPopupMenu menu = new JPopupMenu();
		DbaMenu viewer_menu = new DbaMenu("View",'v');

		DbaMenuItem text =new DbaMenuItem("text", 't',
				new dbaut.comp.ReflectionAction(this,"text_actionPerformed"));

		viewer_menu.add(text);

		String[] t = null;

		if (QueryFrame.frame.isWindows==true)
		{
			for (int i=0;i<tmpfiles.length;i++)
			{
				t=(String[])tmpfiles[i];
				viewer_menu.add(new DbaMenuItem(t[0],t[1].charAt(0),
					new dbaut.comp.ReflectionAction(this,"tmpfile_actionPerformed")));
			}
		}

		// An SQL NULL cell still gets the menu, but it is disabled.
		if (object.isNull==false)
			viewer_menu.setEnabled(true);
		else
			viewer_menu.setEnabled(false);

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

				// readBytes replaces object.in with an in-memory copy, so in keeps the original
				// stream for the catch to close.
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

	public void tmpfile_actionPerformed(ActionEvent e)
	{
		String s = e.getActionCommand();
		String[] t = null;

		for (int i=0;i<tmpfiles.length;i++)
		{
			t=(String[])tmpfiles[i];
			// A command that matches no row does nothing.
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
				// The "_temp" suffix satisfies createTempFile's three-character minimum prefix
				// even for an empty column name, and the extension comes from index 2 of the
				// chosen row.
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
