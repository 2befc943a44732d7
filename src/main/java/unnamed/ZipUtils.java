package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	/**
	 * Zips a single file or a whole directory tree into zipFileName and returns that name. It
	 * throws if inPath is neither a file nor a directory.
	 */
	public static String zipPath(String inPath, String zipFileName) throws Exception{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;
		
		try {
			File f = new File(inPath);
			
			if(!f.isFile() && !f.isDirectory())
				throw new Exception("not found");
			
			fos = new FileOutputStream(zipFileName);
			bos = new BufferedOutputStream(fos);
			zos = new ZipOutputStream(bos);
			// Deflate level 8 on the 0 to 9 scale.
			zos.setLevel(8);
			
			addToZip(f, zos);
			
			// Writes the remaining deflated data and the zip central directory before the streams
			// are closed.
			zos.finish();
		}
		finally {
			if(zos != null) zos.close();
			if(bos != null) bos.close();
			if(fos != null) fos.close();
		}
		
		return zipFileName;
	}
	
	public static void addToZip(File f, ZipOutputStream zos) throws IOException {
		BufferedInputStream fis = null;
		
		if(f.isDirectory()) {
			// A directory named .metadata, in any letter case, is skipped with all its contents.
			if(f.getName().equalsIgnoreCase(".metadata"))
				return;

			File[] list = f.listFiles();

			for(int i=0; i<list.length; i++) {
				addToZip(list[i], zos);
			}
		}
		else {
			try {
				String alt;
				String s = f.getPath();
				Log.d(LogTags.TAG, s);
				StringTokenizer st = new StringTokenizer(s, "/");
				alt = st.toString();

				// The entry name is the last segment of the path
				int depth = st.countTokens();
				// For "/sdcard/x/log.txt" there are three tokens, and the loop leaves alt as
				// "log.txt".
				while(depth-- != 0)
					alt = st.nextToken();
				
				String entryName = alt;
				
				fis = new BufferedInputStream(new FileInputStream(f));
				ZipEntry ze = new ZipEntry(entryName);
				// The entry keeps the file's modification time.
				ze.setTime(f.lastModified());
				zos.putNextEntry(ze);
				
				byte[] b = new byte[2048];
				int cnt = 0;
				
				// Copies the file in 2048-byte chunks until read returns -1.
				while((cnt = fis.read(b, 0, b.length)) != -1) {
					zos.write(b, 0, cnt);
				}
				
				zos.closeEntry();
			}
			finally {
				if(fis != null) fis.close();
			}
		}
	}
	
}
