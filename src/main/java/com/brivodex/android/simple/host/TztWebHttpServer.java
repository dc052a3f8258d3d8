package com.brivodex.android.simple.host;

/**
 * The viewer host that hands a downloaded file on to Config.showBinaryFile (also known as
 * ViewerHost).
 */
public class TztWebHttpServer {
}
