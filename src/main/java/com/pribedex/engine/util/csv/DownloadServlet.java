/*
 * Streams a file from a configured download directory to the browser as an attachment. doGet reads
 * the directory from the downloadPath entry of /WEB-INF/system.properties on each request,
 * resolves fileName inside it and copies the file byte by byte to the response. toUtf8String
 * encodes the name for the Content-disposition header, and a missing or out-of-directory file gets
 * a 404.
 */
package com.pribedex.engine.util.csv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DownloadServlet extends HttpServlet
{

	private Logger logger = Logger.getLogger(DownloadServlet.class);
	
	public void destroy()
	{
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String path = "/WEB-INF/system.properties";
		// If the properties resource is missing, input is null and Properties.load throws before
		// any download starts.
		InputStream input = request.getSession().getServletContext().getResourceAsStream(path);
		Properties p = new Properties();
		p.load(input);
		input.close();
		String downloadPath = p.getProperty("downloadPath");

		String filePath = null;
		String fileName = null;
		String contentType = null;
		filePath = request.getParameter("filePath");
		if (filePath == null)
			filePath = "";
		fileName = request.getParameter("fileName");
		if (fileName == null)
			fileName = "";
		contentType = request.getParameter("contentType");
		if (contentType == null)
			contentType = "unknow";

		FileInputStream in = null;
		ServletOutputStream sout = null;
		try
		{
		    filePath = downloadPath;
		    logger.info("File download path: "+filePath+"/"+fileName);
			// check the file's exists or not, and that it stays inside the download directory
			File f = new File(filePath + "/" + fileName);
			// Canonical paths resolve ".." and links, so a fileName such as ../other.txt lands
			// outside the directory and fails the prefix test; appending the separator also
			// rejects a sibling directory whose name merely starts with the same text.
			if (f.exists() && f.getCanonicalPath().startsWith(new File(filePath).getCanonicalPath() + File.separator))
			{

				response.setContentType(contentType+ "; charset=UTF-8");
				// Characters above 255 are percent-encoded by toUtf8String; all others pass into
				// the header unchanged.
				response.setHeader("Content-disposition", "attachment; filename=" + toUtf8String(fileName));
				sout = response.getOutputStream();
				in = new FileInputStream(filePath + "/" + fileName);
				sout.flush();
				int aRead = 0;
				while ((aRead = in.read()) != -1 & in != null)
				{
					sout.write(aRead);
				}
				sout.flush();
			}else{
			   logger.info("File not found on the path: "+filePath+"/"+fileName);
			   response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		} catch (FileNotFoundException e)
		{

			e.printStackTrace();
			logger.info("Download servlet exception!  "+e.getMessage());
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			response.getOutputStream().print("File not found!");
		}finally{
			try{
				if(in!=null){
					in.close();
				}
				if(sout!=null){
					sout.close();
				}		
			}catch(Exception e){
				e.printStackTrace();
				logger.info("download file error"+e.getMessage());
			}
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{

	}

	/**
	 * Keeps each char from 0 to 255 as is and replaces every other char with its UTF-8 bytes in
	 * %XX form; for example U+0100 encodes to the bytes C4 80 and yields %C4%80.
	 */
	public String toUtf8String(String s)
	{
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c >= 0 && c <= 255)
			{
				sb.append(c);
			} else
			{
				byte[] b;
				try
				{
					b = Character.toString(c).getBytes("utf-8");
				} catch (Exception ex)
				{
					System.out.println(ex);
					b = new byte[0];
				}
				for (int j = 0; j < b.length; j++)
				{
					int k = b[j];
					// Java bytes are signed, so byte 0xC4 arrives as -60; adding 256 gives 196,
					// which prints as C4.
					if (k < 0)
						k += 256;
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();
	}

	public void init() throws ServletException
	{
		logger.info("init downloadservlet servlet"); 
	}

}
