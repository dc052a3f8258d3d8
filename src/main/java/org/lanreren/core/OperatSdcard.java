/*
 * Caches a file fetched by URL under an app folder on external storage and reads it back. The
 * constructor maps the URL onto a folder under ALBUM_PATH, creating folders as it goes. It also
 * sets saveName, fileSuffix, bImage and FILE_PATH, which every later call uses, so each instance
 * is tied to one URL. doSaveToSdcard downloads the bytes, moves a four-byte trailer into
 * checkKeyStr and writes the rest either as a PNG image or as raw bytes. getImageFile and
 * getTextFile read the saved file, falling back to what the last download kept in memory.
 */
package org.lanreren.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.tool.Log;
import com.tztEncrypt;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public class OperatSdcard {
	/**
	 * Root folder: external storage, then "/tztsoft", the configured suffix and a slash. It is set
	 * once and is the base that isInsideAlbum checks paths against.
	 */
	private final String ALBUM_PATH;
	private final String TAG = "OperatSdcard";
	private String checkKeyStr, saveName, fileSuffix, sourcePath, UrlPath;
	public String sourceParam;
	/**
	 * Starts equal to ALBUM_PATH and gains one "segment/" for each URL folder in checkUrl;
	 * FILE_PATH+saveName is the cache file that every read and write uses.
	 */
	private String FILE_PATH;
	private Bitmap bitmap;
	private final String checkKeyName = "tztfilelist.txt";
	private byte[] textbyte;
	public boolean bImage = false;

	private final String[] textSuffix = { "HTML", "HTM", "JS", "CSS" };

	public OperatSdcard(String path) {
		ALBUM_PATH = Environment.getExternalStorageDirectory()
				+ "/tztsoft"+AppContext.config.suffix + "/";
		FILE_PATH=ALBUM_PATH;
		checkUrl(path);
	}

	private void checkUrl(String path) {
		String temp = path.trim().toLowerCase(), showName;
		int noffset = temp.indexOf("?");
		if (noffset >= 0) {
			UrlPath = temp.substring(0, noffset);
			sourceParam = temp.substring(noffset + 1);
		} else {
			UrlPath = temp;
			sourceParam = "";
		}
		if (AppUtil.isEmpty(UrlPath))
			return;
		String[] strpathArry = UrlPath.split("/");
		if (strpathArry.length > 0)
			saveName = strpathArry[strpathArry.length - 1];
		else
			return;
		if (AppUtil.isEmpty(saveName))
			return;
		showName = saveName;
		// Cuts at each dot in turn so only the text after the last dot remains: "x.tar.gz" gives
		// "gz", and a name with no dot keeps the whole name as its suffix.
		noffset = showName.indexOf(".");
		while (noffset >= 0) {
			showName = showName.substring(noffset + 1);
			noffset = showName.indexOf(".");
		}
		fileSuffix = showName.toUpperCase();
		IsGetImageFile(fileSuffix);
		int offset = 0;
		// For http or ftp URLs, indices 0 to 2 hold the scheme, the empty part between the slashes
		// and the host, so the loop starts at index 3. Other paths start at index 1, after the
		// empty part before the leading slash.
		if (UrlPath.startsWith("http") || UrlPath.startsWith("ftp"))
			offset = 2;
		File tempFile = new File(FILE_PATH);
		if (!tempFile.exists())
			tempFile.mkdir();
		this.sourcePath = "/";
		// mkdir makes one level only, so each folder is created right after its parent in this
		// order. The last segment is the file name and is not made a folder. sourcePath leaves out
		// the first folder segment, which FILE_PATH keeps.
		for (int i = offset + 1; i < strpathArry.length - 1; i++) {
			FILE_PATH =FILE_PATH+ strpathArry[i] + "/";
			if(i>offset + 1)
				this.sourcePath=this.sourcePath+ strpathArry[i] + "/";
			tempFile = new File(FILE_PATH);
			// Folders that resolve outside ALBUM_PATH, for example through "..", are not created.
			if (!tempFile.exists() && isInsideAlbum(tempFile))
				tempFile.mkdir();
		}
		this.sourcePath=sourcePath+ saveName;
		Log.log(TAG, "sourcePath=" + this.sourcePath);
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. Requiring the separator
	 * after the base stops a sibling such as ".../tztsoftX" from matching ".../tztsoft". Any I/O
	 * error counts as outside.
	 */
	private boolean isInsideAlbum(File file) {
		try {
			String base = new File(ALBUM_PATH).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			// stops at the first child that cannot be deleted
			for (int i = 0; i < children.length && deleteFile(children[i]); i++) {
			}
			// A folder is removed only once it is empty, because File.delete fails on a non-empty
			// folder; a child left behind makes this return false.
			return dir.delete();
		}
		return true;
	}

	private static boolean deleteFile(File f) {
		if (f.isFile()) {
			return f.delete();
		} else {
			return deleteDir(f);
		}
	}

	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Copies the whole stream into memory in BUFFER_SIZE chunks until the end of the stream; the
	 * stream is left open.
	 */
	public byte[] InputStream2Byte(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[BUFFER_SIZE];
		int rc = 0;
		while ((rc = is.read(buff, 0, BUFFER_SIZE)) != -1) {
			bos.write(buff, 0, rc);
		}
		return bos.toByteArray();
	}

	public String InputStream2String(InputStream in) throws IOException {
		return InputStream2String(in, null);
	}

	public String InputStream2String(InputStream in, String charsetName)
			throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int length = 0;
		while ((length = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
			result.write(buffer, 0, length);
		}
		// Under ISO-8859-1 each byte maps to one char, so String2InputStream turns the result back
		// into exactly the same bytes.
		return new String(result.toByteArray(), "ISO-8859-1");
	}

	/**
	 * Any suffix other than HTML, HTM, JS or CSS counts as an image, including an empty one: "CSS"
	 * gives false, while "PNG" or "PDF" gives true. The result is also stored in bImage, which
	 * chooses how doSaveToSdcard saves the file.
	 */
	public boolean IsGetImageFile(String filesuffix) {
		bImage = true;
		if (!AppUtil.isEmpty(fileSuffix)) {
			for (int i = 0; i < textSuffix.length; i++) {
				if (fileSuffix.equals(textSuffix[i])) {
					bImage = false;
					break;
				}
			}
		}
		return bImage;
	}

	public InputStream String2InputStream(String filestr)
			throws UnsupportedEncodingException {
		return new ByteArrayInputStream(filestr.getBytes("ISO-8859-1"));
	}

	public InputStream byte2InputStream(byte[] buff) {
		return new ByteArrayInputStream(buff);
	}

	public String byte2String(byte[] buff) throws IOException {
		return InputStream2String(byte2InputStream(buff));
	}

	public void checkFileAndList(String url) {
	}

	public boolean checkFileExists() {
		File zipFile = new File(FILE_PATH+saveName);
		if (zipFile != null && zipFile.exists()) {
			return true;
		}
		return false;
	}

	public boolean deleteFile(String path) {
		return false;
	}

	/**
	 * The downloaded body is the content followed by a four-byte trailer. For a 10-byte body,
	 * bytes 6 to 9 go through Packet into checkKeyStr and bytes 0 to 5 become textbyte. A body
	 * under four bytes, a non-200 response or any exception leaves the cache untouched, and
	 * nothing is reported to the caller.
	 */
	public synchronized void doSaveToSdcard(String url) {
		try {
			InputStream in = getFileStream(url);
			if (in == null)
				return;
			byte[] net_data = InputStream2Byte(in);
			if (net_data == null || net_data.length < 4)
				return;
			// 获取校验数据
			byte[] keybuff = new byte[4];
			System.arraycopy(net_data, net_data.length - keybuff.length,
					keybuff, 0, keybuff.length);
			Packet packet = new Packet(0, 0, null);
			this.checkKeyStr = packet.readValue(packet.unpack(keybuff, 0, keybuff.length)) + "";

			// 获取真实文件内容
			this.textbyte = new byte[net_data.length - 4];
			System.arraycopy(net_data, 0, this.textbyte, 0,
					this.textbyte.length);
			if (in != null) {
				try {
					// Images are decoded and re-encoded as PNG, so the file holds PNG data
					// whatever the source format was; other content is written byte for byte.
					if (bImage) {
						bitmap = BitmapFactory
								.decodeStream(byte2InputStream(this.textbyte));
						saveImageFile(bitmap);
					} else
						saveStringFile(this.textbyte, 0, this.textbyte.length);
					Log.log(TAG, "save file success");
				} catch (IOException e) {
					Log.log(TAG, "save file fail");
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Reads ALBUM_PATH/tztfilelist.txt, passes its bytes through tztEncrypt.c and decodes the
	 * result as UTF-8. If the file is missing, the whole ALBUM_PATH tree is deleted and "" is
	 * returned; a read or decode error also gives "".
	 */
	public String getCheckKeyFile() {
		String savepath = ALBUM_PATH + checkKeyName;
		File fileKey = new File(savepath);
		byte[] fileBuf;
		String content = "";
		if (!fileKey.exists()) {
			this.deleteFile(new File(ALBUM_PATH));
			return content;
		} else {
			try {
				FileInputStream fo = new FileInputStream(savepath);
				fileBuf = new byte[fo.available()];
				fo.read(fileBuf);
				fo.close();
				content = EncodingUtils.getString(tztEncrypt.c(fileBuf),
						"UTF-8");
			} catch (Exception e) {

			}
		}

		return content;
	}

	public String getFileExt() {
		return this.fileSuffix;
	}

	/**
	 * Returns the response body only for HTTP 200 and null for any other status; the connection
	 * attempt is limited to 5 seconds.
	 */
	public InputStream getFileStream(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * Prefers the saved file. Only when it is absent does it re-encode the bitmap kept by the last
	 * doSaveToSdcard, and it returns null if neither exists or opening fails.
	 */
	public InputStream getImageFile() {
		File filtest = new File(FILE_PATH+saveName);
		if (filtest.exists()) {
			try {
				return new FileInputStream(new File(FILE_PATH+saveName));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (bitmap != null) {
				return this.Bitmap2InputStream(bitmap);
			}
		}
		return null;

	}

	public InputStream getTextFile() {
		return getTextFileInputStream(FILE_PATH+saveName, true);

	}

	/**
	 * Reads the whole file and returns its bytes after passing them through tztEncrypt.c; returns
	 * null when the file is missing or any step throws.
	 */
	public synchronized byte[] getTextFileBytes(String filePath) {
		byte[] fileBuf = null;
		File fileKey = new File(filePath);
		FileInputStream fo;
		try {
			if (fileKey.exists()) {
				fo = new FileInputStream(filePath);
				fileBuf = new byte[fo.available()];
				fo.read(fileBuf);
				fileBuf = tztEncrypt.c(fileBuf);
				fo.close();
				fo = null;
			}

		} catch (FileNotFoundException e) {
			fileBuf = null;
		} catch (Exception ignore) {
			fileBuf = null;
		}
		return fileBuf;
	}

	/**
	 * Does the same read as getTextFileBytes but returns a stream. With bfile true and no file on
	 * disk, it falls back to textbyte from the last download, also passed through tztEncrypt.c;
	 * otherwise it returns null.
	 */
	public InputStream getTextFileInputStream(String filePath, boolean bfile) {
		InputStream in = null;
		byte[] fileBuf;
		File fileKey = new File(filePath);
		if (fileKey.exists()) {
			FileInputStream fo;
			try {
				fo = new FileInputStream(filePath);
				fileBuf = new byte[fo.available()];
				fo.read(fileBuf);
				fileBuf = tztEncrypt.c(fileBuf);
				fo.close();
				fo = null;
				in = byte2InputStream(fileBuf);
				return in;
			} catch (FileNotFoundException e) {

			} catch (Exception ignore) {

			}
		} else if (bfile) {
			if (this.textbyte != null) {
				try {
					in = byte2InputStream(tztEncrypt.c(this.textbyte));
					return in;
				} catch (Exception ignore) {

				}
			}
		}
		return in;
	}

	public boolean isImage() {
		return bImage;
	}

	/**
	 * Unlike InputStream2Byte, this closes the input stream once it has been read to the end.
	 */
	public byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * Uses the same path check and write steps as saveStringFile. PNG is lossless, so the quality
	 * value 80 does not change the output.
	 */
	public synchronized void saveImageFile(Bitmap bitmap) throws IOException {
		File myCaptureFile = new File(FILE_PATH+saveName);
		if (!isInsideAlbum(myCaptureFile))
			throw new IOException("invalid file path: " + sourcePath);
		File dirFile = new File(FILE_PATH);
		if (!dirFile.exists())
			dirFile.mkdir();
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Writes data from offset for length bytes to FILE_PATH+saveName, replacing any existing file.
	 * The containment check runs first, so a path that escapes ALBUM_PATH throws IOException and
	 * nothing is written.
	 */
	public synchronized void saveStringFile(byte[] data, int offset, int length)
			throws IOException {
		File myCaptureFile = new File(FILE_PATH+saveName);
		if (!isInsideAlbum(myCaptureFile))
			throw new IOException("invalid file path: " + sourcePath);
		File dirFile = new File(FILE_PATH);
		if (!dirFile.exists())
			dirFile.mkdir();
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bos.write(data, offset, length);
		bos.flush();
		bos.close();
	}

	/**
	 * Chunk size used by the stream copies above.
	 */
	final int BUFFER_SIZE = 4096;
}
