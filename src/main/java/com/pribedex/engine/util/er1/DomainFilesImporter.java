/*
 * Loads a zipped data-model export into the MT03 metadata tables and copies its subject diagram
 * images to a per-model image folder. importData drives everything in a fixed order. It extracts
 * the zip under tempDir and looks up the model id in M03_ER1. It then parses the HTML diagram
 * pages to fill the shared subImageMap and coordsMap. Next it runs six CSV imports on one
 * non-autocommit engine, and copies the images before committing. The importers read both maps, so
 * the HTML parsing has to come before them.
 */
package com.pribedex.engine.util.er1;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.util.csv.CSVReader;
import com.pribedex.engine.util.db.DBUtil;
import com.pribedex.engine.util.file.FileUtil;
import com.pribedex.tap.system.query.QueryException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class DomainFilesImporter {
	private static final Logger logger = Logger.getLogger(DomainFilesImporter.class);
	/**
	 * Each CSV name is resolved as tempDir + er1name + "/" + name, so the zip must unpack into a
	 * top-level folder named like the zip file without its extension.
	 */
	private static final String SUBJECT_FILE = "1_Subject.csv";	
	private static final String ENTITY_FILE = "2_Entity.csv";	
	private static final String ATTRIBUTE_FILE = "3_Attribute.csv";	
	private static final String SUB_ENT_RELA_FILE = "4_Sub_Ent_Rela.csv";	
	private static final String ATTR_RELA_FILE = "5_Attr_Rela.csv";	
	private static final String ENT_LDM_RELA_FILE = "6_ENT_LDM_RELA.csv";
	private static final String COMP_FILE_NAME = "Components.htm";
	private static final String MODEL_FILE_PATH = "model/";
	private static final String IMG_FILE_PATH = MODEL_FILE_PATH+"images/";
	private File zipFile;
	private String tempDir;
	private String er1name;
	private String er1id;
	private String imgDir;
	/**
	 * Maps each subject name to an inner map from entity display name to its "x1,y1,x2,y2"
	 * rectangle string; getImageFilename fills it and importSubEntRela reads it.
	 */
	private Map coordsMap;
	/**
	 * Maps each subject name to its diagram jpeg file name; only subjects whose page named an
	 * image are present.
	 */
	private Map subImageMap;
	/**
	 * Constructor with the full path of zip file and the temp dir path. 
	 * @param filepath
	 * @param tempDir String the temporary directory, System.getProperty("java.io.tmpdir")
	 * if tempDir is null,
	 */
	public DomainFilesImporter(String filepath, String tempDir, String imgDir) {
		// The file name must contain a dot, or the substring below throws; for example
		// "DW_LDM.ZIP" gives er1name "DW_LDM".
		this.zipFile = new File(filepath);
		this.er1name = zipFile.getName().substring(0,zipFile.getName().lastIndexOf('.'));
		if (tempDir != null) {
			this.tempDir = tempDir;
		} else {
			this.tempDir = System.getProperty("java.io.tmpdir");
		}
		// A trailing slash is forced because later paths and resolveEntryFile build file names by
		// plain concatenation with this prefix.
		if (!this.tempDir.endsWith("/")) {
			this.tempDir = this.tempDir + "/";
		}
		// imgDir must be non-null, since endsWith is called on it unconditionally.
		this.imgDir = imgDir;
		if (!this.imgDir.endsWith("/")) {
			this.imgDir = this.imgDir + "/";
		}
		// Stays null until importData finds the model row; every inserted row and the image folder
		// name use it.
		this.er1id = null;
		coordsMap = new HashMap();
		subImageMap =  new HashMap();
	}
	
	/**
	 * Looks up the id of the currently valid er1 with the given name.
	 * @param er1name String
	 * @return er1id
	 */
	private String getEr1Id(String er1name) {
		String er1id = null;
		// Single quotes are doubled so a name like O'X stays inside the SQL literal; only rows
		// whose validity window contains the current time qualify.
		String sql = new StringBuffer("SELECT ER1ID, START_DT, ER1NAME, ER1PROJECTNAME, ER1CREATEDATE, ER1NOTE, END_DT FROM M03_ER1 " 
						+ "WHERE ER1NAME = '")
						.append(er1name.replaceAll("'", "''")).append("' ")
						.append("AND START_DT <= CURRENT_TIMESTAMP(0) ")
						.append("AND END_DT > CURRENT_TIMESTAMP(0)").toString();
		List datas = DBUtil.executeQuery(sql);
		// When several rows match, the first returned row's ER1ID is used; no match leaves the
		// result null.
		if (datas != null && datas.size() > 0) {
			er1id = (String) ((Map)datas.get(0)).get("ER1ID");
		}
		return er1id;
	}
	
	/**
	 * Extract zip file into specified folder.
	 * @param zipfile File,the zip file to be extracted.
	 * @param descDir String,path of the folder where zipfile to be extracted. 
	 */
	private void extractFile(File zipfile, String descDir) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipfile);
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry)entries.nextElement()); 
				String zipEntryName = entry.getName(); 
				if(entry.isDirectory()) { 
					File entryDir = resolveEntryFile(descDir, zipEntryName);
					if (!entryDir.exists()) {
						entryDir.mkdirs();
					}
				} else {
					
					in =  zf.getInputStream(entry);
					// Parent folders are created first because zip archives may list a file
					// before, or without, its directory entry.
					resolveEntryFile(descDir, zipEntryName).getParentFile().mkdirs();
					out = new FileOutputStream(resolveEntryFile(descDir, zipEntryName));
					byte[] buf1 = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read reports no more data.
					while((len = in.read(buf1)) > 0) { 
						out.write(buf1,0,len); 
					}
					out.close(); 
					out = null;
					in.close();
					in = null; 
				} 
			}
		} catch (IOException ze) { 
			logger.error(ze, ze); 
			throw ze;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (zf != null) {
				zf.close();
			}
		}
	}
	
	/**
	 * Resolves a zip entry name against the extraction folder, making sure
	 * the resulting file lies inside that folder.
	 */
	private static File resolveEntryFile(String descDir, String zipEntryName) throws IOException {
		// Canonical paths resolve ".." and links, so the check compares real locations rather than
		// the raw entry text.
		String basePath = new File(descDir).getCanonicalPath();
		File target = new File(descDir + zipEntryName);
		String targetPath = target.getCanonicalPath();
		// The separator suffix stops a sibling folder from passing: with base "/tmp/x", the target
		// "/tmp/xy/a" fails because it does not start with "/tmp/x/".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			// An entry such as "../a.csv" ends up outside the base, and this exception aborts the
			// whole extraction, making importData return false.
			throw new IOException("Zip entry is outside of the target directory: " + zipEntryName);
		}
		return target;
	}
	
	private Map getSubjectImageMap() {
		Map subImgMap =  new HashMap();
		String compFilePath = new StringBuffer(tempDir).append(er1name).append('/').append(MODEL_FILE_PATH).append(COMP_FILE_NAME).toString();
		BufferedReader reader = null;
		try {
			String line = null;
			// Group 1 is the linked page name and group 2 the subject name up to the first '/'. A
			// subject name holding characters other than word characters, '.', '|' or whitespace
			// does not match and gets no image or coordinates.
			Pattern p = Pattern.compile("<A HREF = ([\\w|\\d]+\\.htm) TARGET=REPWINDOW><FONT FACE=Arial SIZE=2>([\\w|\\.|\\s]+)/.*");
			reader =  new BufferedReader(new FileReader(compFilePath));
			while ((line=reader.readLine()) != null) {
				Matcher macher = p.matcher(line);
				if(macher.matches()) {
					String htmlFilename = macher.group(1);
					String subName = macher.group(2);
					// Besides returning the image name, this call records the subject's
					// coordinates in coordsMap, even when no image is found.
					String imageFilename = getImageFilename(htmlFilename, subName);
					if (imageFilename != null)
						subImgMap.put(subName, imageFilename);
				}
			}
			return subImgMap;
		} catch(Exception e) {
			logger.error(e, e);
		} finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					logger.error(e, e);
				}
			}
		}
		return subImgMap;
	}
	
	private String getImageFilename(String htmlFilename, String subName) {
		String imageFilename = null;
		String htmlFilePath = new StringBuffer(tempDir).append(er1name).append('/').append(MODEL_FILE_PATH).append(htmlFilename).toString();
		BufferedReader reader = null;
		try {
			String line = null;
			// p1 captures the diagram jpeg name; if several IMG lines match, the last one wins.
			Pattern p1 = Pattern.compile("<P><IMG src='images/([\\w|\\d]+\\.jpeg)' usemap ='#mapdiagram'>.*");
			// p2 records each AREA rectangle under its alt text; a repeated alt value keeps the
			// later coordinates.
			Pattern p2 = Pattern.compile("<AREA HREF=.*? alt='(\\S+)' shape='rect' coords='(\\d+,\\d+,\\d+,\\d+)'>.*");
			Map coords = new HashMap();
			reader =  new BufferedReader(new FileReader(htmlFilePath));
			while ((line=reader.readLine()) != null) {
				Matcher macher1 = p1.matcher(line);
				if(macher1.matches()) {
					imageFilename = macher1.group(1);
				}
				Matcher macher2 = p2.matcher(line);
				if (macher2.matches()) {
					String entDispName = macher2.group(1);
					String entCoords = macher2.group(2);
					coords.put(entDispName, entCoords);
				}
			}
			// Only reached when the whole page was read; a missing page leaves no coordinates
			// entry, so its entities get an empty location later.
			coordsMap.put(subName, coords);
			return imageFilename;
		} catch(Exception e) {
			logger.error(e, e);
		} finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					logger.error(e, e);
				}
			}
		}
		return imageFilename;
	}
	
	
	/**
	 * import subject acording to the 1_Subject.csv file.
	 * @param engine
	 * @throws IOException
	 * @throws QueryException
	 */
	private void importSubject(DBQueryEngine engine) throws IOException, QueryException {
		String filename = new StringBuffer(tempDir).append(er1name).append('/').append(SUBJECT_FILE).toString();
		logger.info(new StringBuffer("subjectFile=").append(filename).toString());
		List paramV = new ArrayList();
		CSVReader reader = new CSVReader(new FileReader(filename));
		List datas = null;
		try {
			datas = reader.readAll();
		} finally {
			reader.close();
		}
		// Row 0 is the CSV header and is skipped. The same pattern applies in every importer
		// below.
		for(int i=1; i <datas.size(); i++) {
			String[] data = (String[])datas.get(i);
			Vector v = new Vector();
			v.add(er1id);
			v.add(data[0]);
			v.add(data[1]);
			// Looks up the image by subject name; a subject without an image is stored with an
			// empty PicName.
			String imgFilename = (String)subImageMap.get(data[0]);
			if (imgFilename != null)
				v.add(imgFilename);
			else
				v.add("");
			paramV.add(v);
		}
		String sql = "INSERT INTO MT03_SUBJECT(ERwinID, SubjectName,SubjectDefinition,PicName) VALUES (?, ?, ?, ?)";
		if (paramV.size() > 0) {
			// The DELETE has no condition, so it clears rows for every ERwinID, not just this
			// model. It runs only when the CSV has at least one data row, so a header-only file
			// leaves the table untouched. It shares the transaction with the inserts, so a later
			// failure rolls it back.
			DBUtil.execute(engine, "DELETE MT03_SUBJECT");
			DBUtil.executeBatchForSameSql(engine, sql, paramV);
		}
	}
	
	/**
	 * import entity according to 2_Entity.csv file.
	 * @param engine
	 * @throws IOException
	 * @throws QueryException
	 */
	private void importEntity(DBQueryEngine engine) throws IOException, QueryException {
		String filename = new StringBuffer(tempDir).append(er1name).append('/').append(ENTITY_FILE).toString();
		logger.info(new StringBuffer("entityFile=").append(filename).toString());
		List paramV = new ArrayList();
		CSVReader reader = new CSVReader(new FileReader(filename));
		List datas = null;
		try {
			datas = reader.readAll();
		} finally {
			reader.close();
		}
		for(int i=1; i <datas.size(); i++) {
			// Each row needs at least seven columns. Column 6 is bound before column 5 to match
			// the INSERT column order of EntityPhysicName then Logical_Only.
			String[] data = (String[])datas.get(i);
			Vector v = new Vector();
			v.add(er1id);
			v.add(data[0]);//EntityName
			v.add(data[1]);//EntityDefinition
			v.add(data[2]);//EntityNote1
			v.add(data[3]);//EntityNote2
			v.add(data[4]);//EntityNote3
			v.add(data[6]);//EntityPhysicName
			v.add(data[5]);//Logical_Only
			paramV.add(v);
		}
		String sql = "INSERT INTO MT03_ENTITY(ERwinID, EntityName,EntityDefinition,EntityNote1, EntityNote2, EntityNote3, EntityPhysicName, Logical_Only) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		if (paramV.size() > 0) {
			DBUtil.execute(engine, "DELETE MT03_ENTITY");
			DBUtil.executeBatchForSameSql(engine, sql, paramV);
		}
	}
	
	/**
	 * import attribute acording to 3_Attribute.csv file.
	 * @param engine
	 * @throws IOException
	 * @throws QueryException
	 */
	private void importAttribute(DBQueryEngine engine) throws IOException, QueryException {
		String filename = new StringBuffer(tempDir).append(er1name).append('/').append(ATTRIBUTE_FILE).toString();
		logger.info(new StringBuffer("attributeFile=").append(filename).toString());
		List paramV = new ArrayList();
		CSVReader reader = new CSVReader(new FileReader(filename));
		List datas = null;
		try {
			datas = reader.readAll();
		} finally {
			reader.close();
		}
		int order = 0;
		String lastEntName = null;
		for(int i=1; i <datas.size(); i++) {
			String[] data = (String[])datas.get(i);
			String entName = data[0];
			// The order counter resets whenever the entity name differs from the previous row, so
			// it numbers consecutive runs only. Rows A, A, B, A get 1, 2, 1, 1, and the CSV must
			// list each entity's attributes together.
			if (entName.equals(lastEntName)) {
				order++;
			} else {
				lastEntName = entName;
				order = 1;
			}
			Vector v = new Vector();
			v.add(er1id);
			v.add(data[0]);//[0]EntityName
			v.add(data[1]);//[1]AttrName
			v.add(data[3]);//[2]AttrDefinition
			v.add(data[4]);//[3]AttrNote
			v.add(order+"");//[4]LogicOrder will be generated by the program.
			v.add(order+"");//[5]PhysicOrder will be generated by the program.
			v.add(data[2]);//[6]DataType
			v.add(data[7]);//[7]PhysicName
			v.add(data[6]);//[8]PK
			v.add(data[5]);//[9]Logical_Only
			paramV.add(v);
		}
		// There are eleven placeholders plus a literal empty AttrComment, matching the eleven
		// vector elements in order. DataType comes from column 2, IsPK from column 6 and
		// Logical_Only from column 5.
		String sql = "INSERT INTO MT03_ATTRIBUTE(ERwinID, EntityName,AttrName,AttrDefinition, AttrNote, LogicOrder, PhysicOrder, AttrComment, DataType, PhysicName, IsPK, Logical_Only) VALUES (?, ?, ?, ?, ?, ?, ?, '', ?, ?, ?, ?)";
		if (paramV.size() > 0) {
			DBUtil.execute(engine, "DELETE MT03_ATTRIBUTE");
			DBUtil.executeBatchForSameSql(engine, sql, paramV);
		}
	}
	
	/**
	 * import subject-entity relations according to 4_Sub_Ent_Rela.csv file,
	 * with the entity locations taken from the subject diagrams.
	 * @param engine
	 * @throws IOException
	 * @throws QueryException
	 */
	private void importSubEntRela(DBQueryEngine engine) throws IOException, QueryException {
		String filename = new StringBuffer(tempDir).append(er1name).append('/').append(SUB_ENT_RELA_FILE).toString();
		logger.info(new StringBuffer("subEntRelaFile=").append(filename).toString());
		List paramV = new ArrayList();
		CSVReader reader = new CSVReader(new FileReader(filename));
		List datas = null;
		try {
			datas = reader.readAll();
		} finally {
			reader.close();
		}
		for(int i=1; i <datas.size(); i++) {
			String[] data = (String[])datas.get(i);
			String subName = data[0];
			String entName = data[1];
			String location = null;
			// The location comes from the subject's diagram page, keyed by the entity name as it
			// appears in the AREA alt text; any miss stores an empty string.
			Map coords =(Map) coordsMap.get(subName);
			if (coords != null) {
				location = (String)coords.get(entName);
			} 
			if (location == null) {
				location = "";
			}
			Vector v = new Vector();
			v.add(er1id);
			v.add(subName);
			v.add(entName);
			v.add(location);
			paramV.add(v);
		}
		String sql = "INSERT INTO MT03_SUB_ENT_RELA(ERwinID, SubjectName,EntityName,Location) VALUES (?, ?, ?, ?)";
		if (paramV.size() > 0) {
			DBUtil.execute(engine, "DELETE MT03_SUB_ENT_RELA");
			DBUtil.executeBatchForSameSql(engine, sql, paramV);
		}
	}
	
	/**
	 * import attribute relations according to 5_Attr_Rela.csv file.
	 * @param engine
	 * @throws IOException
	 * @throws QueryException
	 */
	private void importAttrRela(DBQueryEngine engine) throws IOException, QueryException {
		String filename = new StringBuffer(tempDir).append(er1name).append('/').append(ATTR_RELA_FILE).toString();
		logger.info(new StringBuffer("attrRelaFile=").append(filename).toString());
		List paramV = new ArrayList();
		CSVReader reader = new CSVReader(new FileReader(filename));
		List datas = null;
		try {
			datas = reader.readAll();
		} finally {
			reader.close();
		}
		for(int i=1; i <datas.size(); i++) {
			String[] data = (String[]) datas.get(i);
			Vector v = new Vector();
			v.add(er1id);
			// The CSV column order differs from the table. Parent entity comes from column 2,
			// parent attribute from 4, sub entity from 0, sub attribute from 3 and the description
			// from column 1.
			v.add(data[2]);
			v.add(data[4]);
			v.add(data[0]);
			v.add(data[3]);
			v.add(data[1]);
			paramV.add(v);
		}
		
		String sql = "INSERT INTO MT03_ATTR_RELA(ERwinID, ParEntityName,ParAttrName,SubEntityName, SubAttrName, Rela_Desc) VALUES (?, ?, ?, ?, ?, ?)";
		if (paramV.size() > 0) {
			DBUtil.execute(engine, "DELETE MT03_ATTR_RELA");
			DBUtil.executeBatchForSameSql(engine, sql, paramV);
		}
	}
	
	/**
	 * import entity-LDM relations according to 6_ENT_LDM_RELA.csv file.
	 * @param engine
	 * @throws IOException
	 * @throws QueryException
	 */
	private void importEntLdmRela(DBQueryEngine engine) throws IOException, QueryException {
		String filename = new StringBuffer(tempDir).append(er1name).append('/').append(ENT_LDM_RELA_FILE).toString();
		logger.info(new StringBuffer("entLdmRelaFile=").append(filename).toString());
		List paramV = new ArrayList();
		CSVReader reader = new CSVReader(new FileReader(filename));
		List datas = null;
		try {
			datas = reader.readAll();
		} finally {
			reader.close();
		}
		for(int i=1; i <datas.size(); i++) {
			String[] data = (String[])datas.get(i);
			Vector v = new Vector();
			v.add(er1id);
			v.add(data[0]);
			v.add(data[1]);
			paramV.add(v);
		}
		String sql = "INSERT INTO MT03_ENT_LDM_RELA(ERwinID, EntityName,LDMSub_CName) VALUES (?, ?, ?)";
		if (paramV.size() > 0) {
			DBUtil.execute(engine, "DELETE MT03_ENT_LDM_RELA");
			DBUtil.executeBatchForSameSql(engine, sql, paramV);
		}
	}
	
	/**
	 * Copy subject image files to the image directory of the er1,
	 * then delete the extracted temporary files.
	 * @throws IOException
	 */
	private void copyFiles() throws IOException{
		// Images go into a folder named by the model id under imgDir, created on first use.
		File targetDir = new File(imgDir+er1id);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		Set keys = subImageMap.keySet();
		Iterator iterator = keys.iterator();
		while(iterator.hasNext()) {
			// Iterates subjects but copies by image file name; each file is read from the
			// extracted model/images folder.
			String imgFilename = (String)subImageMap.get(iterator.next());
			File sourceFile = new File(tempDir+er1name+'/'+IMG_FILE_PATH+imgFilename);
			File targetFile = new File(targetDir,imgFilename);
			FileUtil.copyFile(sourceFile, targetFile);
		}
		// Removes the whole extracted tree. It runs only after every copy succeeded, since a copy
		// failure throws first.
		FileUtil.deleteDirTree(tempDir+er1name);
	}

	public boolean importData() {
		boolean b = false;
		try {
			// Extraction failure ends the import with false before any database work starts.
			extractFile(zipFile, tempDir);
		} catch (Exception e1) {
			logger.error(e1, e1);
			return b;
		} 
		// The model name in M03_ER1 is the upper-cased zip name with ".ZIP" replaced by ".ER1", so
		// "dw_ldm.zip" is looked up as "DW_LDM.ER1".
		String er1Filename = (zipFile.getName().toUpperCase()).replaceAll("\\.ZIP", ".ER1");
		er1id = getEr1Id(er1Filename);
		logger.info(new StringBuffer("er1Id=").append(er1id).toString());
		if (er1id == null)
			return b;
		// Must run before the importers, because importSubject reads subImageMap and
		// importSubEntRela reads the coordsMap it fills.
		subImageMap = getSubjectImageMap();

		DBQueryEngine engine = null;
		try {
			engine = DBUtil.createQueryEngine();
			// With autocommit off, the six deletes and batch inserts form one transaction,
			// committed only after the image copy also succeeds.
			engine.setAutoCommit(false);
			importSubject(engine);
			importEntity(engine);
			importAttribute(engine);
			importSubEntRela(engine);
			importAttrRela(engine);
			importEntLdmRela(engine);
			copyFiles();
			engine.commit();
			b = true;
		} catch (Exception e) {
			logger.error(e,e);
			try {
				if (engine != null)
					engine.rollback();
			} catch (Exception e1) {
				logger.error(e1, e1);
			}
		} finally {
			// The engine is released whether the import committed or rolled back.
			if (engine != null)
				engine.removeDB();
		}
		return b;
	}

 
 public static void main(String args[])
 {

  try
  {
	  // Runs one import against fixed local Windows paths for the zip, temp and image folders; the
	  // boolean result is discarded.
	  DomainFilesImporter importer = new DomainFilesImporter("D:\\Home\\ACME_MDS\\40App\\41WebApp\\acmeworkspace\\engineejb\\er1file\\DW_LDM.ZIP",
				"D:\\Home\\ACME_MDS\\40App\\41WebApp\\acmeworkspace\\engineejb\\er1file\\temp\\", 
				"D:\\Home\\ACME_MDS\\40App\\41WebApp\\acmeworkspace\\engineejb\\er1file\\img\\");
		importer.importData();
	} catch (Exception e) {
		logger.error(e, e);
	} 
 }
}
