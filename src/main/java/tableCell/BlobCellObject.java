package tableCell;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one blob cell's metadata and stream; size -1 marks a null value.
 */
public class BlobCellObject
{
	public long size=0;
	public String column_name="";
	public String type="";
	public InputStream in=null;
	public boolean isNull=false;
	public BlobCellObject(String column_name,String type,long size,boolean isNull,InputStream in)
	{
		this.column_name=column_name;
		this.type=type;
  	this.isNull=isNull;
 	 	this.size=size;
 	 	
 	 	this.in=in;
		// A null cell always ends up with size -1, whatever size was passed.
		if (this.isNull)
			this.size=-1;
	}
	
	/**
	 * The whole value. The stream is read once and closed, and then holds the bytes again, so
	 * each later view reads the same value.
	 */
	public byte[] readBytes() throws IOException
	{
		byte[] ba=in.readAllBytes();
		in.close();
		in=new ByteArrayInputStream(ba);
		return ba;
	}

	public String toString()
	{
		if (isNull || size==-1)
			return "";
		else
		{
			// Types other than file, long varchar, clob and nclob are labelled BLOB.
			if (this.type.equalsIgnoreCase("file"))
				return "<FILE> "+size;
			else if (this.type.equalsIgnoreCase("long varchar") || this.type.equalsIgnoreCase("clob"))
				return "<CLOB> "+size;
			else if (this.type.equalsIgnoreCase("nclob")) 
				return "<NCLOB> "+size;
			else 
			    return "<BLOB> "+size;
		}
	}

}
