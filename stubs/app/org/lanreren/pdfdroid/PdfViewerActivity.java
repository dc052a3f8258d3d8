/*
 * FILECONTENT takes priority over FILEPATH, and a path is only shown as text, never opened.
 */
package org.lanreren.pdfdroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for the PDF renderer activity that ShowBinaryFile opens; no renderer is rebuilt. It
 * shows the FILECONTENT lines, or else the FILEPATH it was given, as plain text.
 */
public class PdfViewerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] lines = getIntent().getStringArrayExtra("FILECONTENT");
		TextView text = new TextView(this);
		if (lines != null)
			text.setText(String.join("\n", lines));
		else
			text.setText(getIntent().getStringExtra("FILEPATH"));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
