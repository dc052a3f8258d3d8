/*
 * Shows a downloaded binary file to the user, and all of the work happens in the constructor. For
 * types P, T and V the bytes are saved through OperatSdcard and then opened from storage. For H
 * and 0 the bytes are decoded into text lines and handed straight to the viewer. A failure along
 * either path ends in a modal error dialog posted to the UI thread.
 */
package org.lanreren.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.base.BytesCodec;
import com.brivodex.android.simple.host.TztWebHttpServer;
import com.brivodex.android.simple.tool.Log;

import java.util.Properties;

import org.lanreren.pdfdroid.PdfViewerActivity;

public class ShowBinaryFile {
    TztWebHttpServer server;

    Properties parms;

    public ShowBinaryFile(TztWebHttpServer server, byte[] databytes,
                          String sourcePath, String urlpath, String fileType) {
        this.server = server;
        boolean dealimagefile=false;
        try {
            // fileType is compared with equals, so a null fileType throws here; the catch below
            // turns that into the error dialog.
            if (fileType.equals("P") || fileType.equals("T")||fileType.equals("V")) {
                dealimagefile = saveTempleFiles(databytes, sourcePath);
                // .EXE files are never opened and are reported as failed
                if (urlpath.toUpperCase().endsWith(".EXE")) dealimagefile = false;
                if (dealimagefile) {
                    try {
                        // The open path is rebuilt from sourcePath as given, under the /sdcard
                        // prefix added in onOpenTempleFiles.
                        onOpenTempleFiles(this.server,
                                "/tztsoft" + AppContext.config.suffix + sourcePath, fileType,
                                null);
                    } catch (Exception ignore) {
                        dealimagefile = false;
                    }
                }
            } else if (fileType.equals("H") || fileType.equals("0")) {
                // 解析字符串内容，并且返回内容值map
                String[] list = onDealBinaryData(databytes);
                if (list != null) {
                    // Set before opening; a failure while opening ends in the error dialog
                    // below.
                    dealimagefile=true;
                    onOpenTempleFiles(server, "/tztsoft" + AppContext.config.suffix
                                    + sourcePath, fileType, list);
                }
            }
        } catch (Exception ex) {
            dealimagefile = false;
        }
        if(!dealimagefile){
            ShowError(server);
        }
    }

    /**
     * Posts a dialog that cannot be cancelled to the UI thread, so this can be called from any
     * thread. Its single button has an empty listener and only closes the dialog.
     */
    public void ShowError(TztWebHttpServer server) {
        AppContext.activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.activity);
                builder.setTitle("提示信息");
                builder.setMessage("文件下载失败或不支持的文件格式。");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    /**
     * Uppercases the whole text, then splits it on CRLF, so lines ending in a bare LF stay joined.
     * Null or empty input gives null, which makes the constructor show the error.
     */
    public String[] getValueMap(String stringValue) {
        String[] linkContent=null;
        if (AppUtil.isEmpty(stringValue)) return linkContent;
        stringValue = stringValue.toUpperCase();
        linkContent = stringValue.split("\r\n");
        return linkContent;
    }

    public String[] onDealBinaryData(byte[] filedata) {
        if (filedata == null) return null;
        return getValueMap(BytesCodec.decodeString(filedata, 0, filedata.length));
    }

    /**
     * Builds an intent by type. P and T open PdfViewerActivity with the file path under "/sdcard",
     * H and 0 pass the text lines as FILECONTENT, and V asks any app that can play video/mp4. U
     * and other types start nothing. An exception while building the intent shows the error
     * dialog, while one from startActivity reaches the caller.
     */
    public void onOpenTempleFiles(TztWebHttpServer server, String sourcePath,
                                  String fileType, String[] datafile) {
        String sPathPre = "/sdcard";
        if (AppUtil.isEmpty(fileType))
            fileType = "";

        Intent intent = null;
        try {
            if (fileType.equals("P") || fileType.equals("T")) {
                Uri uri = Uri.parse("file://" + sPathPre + sourcePath);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClass(AppContext.activity,PdfViewerActivity.class);
                intent.putExtra("FILEPATH", "/" + sPathPre + sourcePath);
                intent.putExtra("FILETYPE", fileType);
            } else if (fileType.equals("H") || fileType.equals("0")) {
                intent = new Intent();
                intent.setClass(AppContext.activity, PdfViewerActivity.class);
                intent.putExtra("FILETYPE", fileType);
                intent.putExtra("FILECONTENT", datafile);

            } else if (fileType.equals("U")) {

            } else if (fileType.equals("V")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + sPathPre + sourcePath), "video/mp4");
            }

        } catch (Exception e) {
            ShowError(server);
        }
        if (intent != null)
            AppContext.activity.startActivity(intent);
    }

    /**
     * The OperatSdcard constructor creates the cache folders from sourcePath before the mount
     * check below.
     */
    public boolean saveTempleFiles(byte[] input, String sourcePath) {
        boolean dealimagefile=false;
        if (input == null)
            return dealimagefile;
        OperatSdcard sdcard = new OperatSdcard(sourcePath);
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                sdcard.saveStringFile(input, 0, input.length);
            }
            // This line runs whether or not storage is mounted, so an unmounted card still returns
            // true with nothing written. Only an exception from saveStringFile, such as for a path
            // outside the cache root, gives false.
            dealimagefile=true;
        }catch(Exception e){
            Log.log("Connector", Log.stackTraceOf(e));
        }
        return dealimagefile;
    }
}
