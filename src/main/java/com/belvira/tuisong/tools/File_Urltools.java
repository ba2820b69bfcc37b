/*
 * Resolves the app's storage folders and converts between content or file URIs and File objects.
 * getFILEURL and createfile replace the external-storage defaults with the app's internal files
 * directory. uriToFileApiQ copies content URIs into the cache directory, with isInsideDir keeping
 * the copy inside it. uriToFile finds paths through queries, and getUriFromFile picks a URI form
 * by SDK level.
 */
package com.belvira.tuisong.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class File_Urltools {
	public static final String FILEURL2=Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ens2/";
	/**
	 * Starts on external storage, but getFILEURL replaces any value containing ".ens" with the
	 * internal files directory on first use, so callers receive the internal path.
	 */
	private static String FILEURL=Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ens/";
	/**
	 * Stays under external storage until createfile moves it to mu/ inside the internal files
	 * directory.
	 */
	public static String muBanPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/mu/";
	/**
	 * 当前存放文件路径
	 * @return
	 */
	public static String getFILEURL(){
		if (FILEURL==null||FILEURL.contains(".ens")){
			FILEURL = YtlAppliction.getInstance().getBaseContext().getFilesDir().getAbsolutePath() + "/";
		}
		return FILEURL;
	}
	public static void createfile(){
		File filesDir = YtlAppliction.getInstance().getBaseContext().getFilesDir();
		FILEURL = filesDir.getAbsolutePath() + "/";
		muBanPath = filesDir.getAbsolutePath() + "/mu/";
		File rootFile=new File(FILEURL);
		if (!rootFile.exists()) {
			rootFile.mkdir();
		}
	}

	/**
	 * 根据uri将对应的文件复制到App自己的缓存目录中，再根据缓存目录的地址生成文件返回。
	 * 针对Android 29以上版本进行处理
	 * @param mContext
	 * @param uri
	 * @return
	 */
	@RequiresApi(api = Build.VERSION_CODES.Q)
	public static File uriToFileApiQ(Context mContext, Uri uri) {
		// file URIs become a File from their path, and content URIs are copied into the cache
		// directory. Any other scheme, and any failed copy, returns null, and a failed copy may
		// leave a partial file behind.
		File file = null;
		if (uri == null) {
			return file;
		}
		//android10以上转换
		if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
			file = new File(uri.getPath());
		} else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			//把文件复制到沙盒目录
			ContentResolver contentResolver = mContext.getContentResolver();
			// Fallback name built from the MIME type; MimeTypeMap returns null for unknown types,
			// which gives "uritofile.null".
			String displayName = "uritofile."
					+ MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
			DebugLog.E_Z(uri.getEncodedPath());
			try {
				// The last segment of the decoded path replaces the fallback name; a decode
				// failure is rethrown unchecked.
				String str = StringTool.decode(uri.getEncodedPath());
				if (str!=null&&str.contains("/")){
					String[] arrst = str.split("/");
					displayName = arrst[arrst.length-1];
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			InputStream is = null;
			BufferedOutputStream bos = null;
			try {
				is = contentResolver.openInputStream(uri);
				if (is != null) {
					File cacheDir = mContext.getCacheDir();
					File cache = new File(cacheDir.getAbsolutePath() , displayName);
					// A name such as "../x" resolves outside the cache directory, so the
					// MIME-based name is used instead.
					if (!isInsideDir(cacheDir, cache)) {
						displayName = "uritofile."
								+ MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
						cache = new File(cacheDir.getAbsolutePath() , displayName);
					}
					bos = new BufferedOutputStream(new FileOutputStream(cache));
					byte[] buffer = new byte[1024];
					int len = is.read(buffer);
					while (len != -1) {
						bos.write(buffer, 0, len);
						len = is.read(buffer);
					}
					file = cache;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return file;
	}
	/**
	 * Compares canonical paths with a trailing separator, so a sibling such as cache2 is not taken
	 * as inside cache, and the directory does not count as inside itself.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
	/**
	 * Sizes the buffer from available() and reads once, so the result holds only what that single
	 * read returned; it gives null on any exception or a null stream.
	 */
	private static byte[] readContentResolverBytes(Context context,Uri uri){
		ContentResolver resolver = context.getContentResolver();
		try {
			InputStream in = resolver.openInputStream(uri) ;
			if (in != null) {
				byte[] bytes = new byte[in.available()];
				in.read(bytes);
				return bytes;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	/**
	 * For file URIs the decoded path is matched against MediaStore image rows; a match only prints
	 * the image's content URI, and the File is built from the path. For content URIs the DATA
	 * column of the first row gives the path. Other schemes, or no path, give null.
	 */
	public static File uriToFile(Uri uri, Context ctx) {
		File file = null;
		if ("file".equals(uri.getScheme())) {

			String path = null;
			int image_id=0;
			String uriPath = uri.getEncodedPath();
			if (uriPath != null) {
				path = Uri.decode(uriPath);
				ContentResolver cr = ctx.getContentResolver();
				StringBuffer buff = new StringBuffer();
				buff.append("(")
						.append(MediaStore.Images.ImageColumns.DATA)
						.append("=")
						.append("?")
						.append(")");
				Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
						buff.toString(), new String[]{path}, null);
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					image_id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				}
				cur.close();
				if (image_id != 0) {
					Uri u = Uri.parse("content://media/external/images/media/" + image_id);
					System.out.println("temp uri is :" + u);
				}
			}

			if (path != null) {
				file = new File(path);
			}
		} else if ("content".equals(uri.getScheme())) {
			String path=null;

			String[] filePathColumn= { MediaStore.Images.Media.DATA };

			Cursor cursor= ctx.getContentResolver().query(uri, filePathColumn, null, null, null);
			if (cursor.moveToFirst()){
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(columnIndex);
			}
			cursor.close();
			if (path != null) {
				file = new File(path);
			}
		}
		return file;
	}
	public static Uri getUriFromFile(Context context, File file) {
		Uri fileUri = null;
		if (context == null || file == null) {
			throw new NullPointerException();
		}
		// Below API 30, a FileProvider URI is used from API 24 on and a file URI before that.
		if (Build.VERSION.SDK_INT < 30){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				fileUri = FileProvider.getUriForFile(context.getApplicationContext(),
						"com.zieda.fileprovider", file);
			} else {
				fileUri = Uri.fromFile(file);
			}
		}else {
			// From API 30 the URI names a folder: the file's parent, unless the file is itself a
			// directory. A folder under the external root R becomes a documents-provider URI, so
			// R/Download/a.xml gives ...document/primary:Download. R itself lacks the trailing
			// slash and gets a file URI.
			String pathdata = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
            String pathfile = file.getAbsolutePath();
			if (file.isDirectory()){
                pathfile = file.getAbsolutePath();
            }else
            if(file.getParent()!=null){
                pathfile = file.getParent();
            }
            DebugLog.E_Z(pathfile);
			if (pathfile.contains(pathdata)) {
                pathfile = pathfile.replace(pathdata, "content://com.android.externalstorage.documents/document/primary:");
                DebugLog.E_Z("=="+pathfile);
                fileUri = Uri.parse(pathfile);
            }else {
                fileUri = Uri.fromFile(file);
            }
		}
		return fileUri;
	}
}
